// Stand-in for the host client: shows a ListTreeNode's text, with the icon of a TreeTableNode user object. Not part of the File Store module.
package com.uvc.ui.tree;

import com.uvc.gui.treetable.TreeTableNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ListTreeCellRenderer extends DefaultTreeCellRenderer {
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (userObject instanceof TreeTableNode && ((TreeTableNode) userObject).getIcon() != null) {
			setIcon(((TreeTableNode) userObject).getIcon());
		}
		return this;
	}
}
