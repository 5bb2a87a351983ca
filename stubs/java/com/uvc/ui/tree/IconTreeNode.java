// Stand-in for the host client: a tree node with an icon, and the renderer that shows it. Not part of the File Store module.
package com.uvc.ui.tree;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class IconTreeNode extends DefaultMutableTreeNode {
	private Icon icon;

	public IconTreeNode(Object userObject) {
		super(userObject);
	}

	/** The last two arguments are not used by the stand-in. */
	public IconTreeNode(Object userObject, Icon icon, Object a, Object b) {
		super(userObject);
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}

	/** Sorts the children by their text, ignoring case, and their children too. */
	public static void sortChildren(IconTreeNode node) {
		List<TreeNode> children = Collections.list(node.children());
		children.sort((a, b) -> a.toString().compareToIgnoreCase(b.toString()));
		node.removeAllChildren();
		for (TreeNode child : children) {
			node.add((MutableTreeNode) child);
			if (child instanceof IconTreeNode) {
				sortChildren((IconTreeNode) child);
			}
		}
	}

	/** Shows an IconTreeNode's text and icon. */
	public static class CellRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof IconTreeNode && ((IconTreeNode) value).getIcon() != null) {
				setIcon(((IconTreeNode) value).getIcon());
			}
			return this;
		}
	}
}
