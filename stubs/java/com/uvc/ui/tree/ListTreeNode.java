// Stand-in for the host client: a plain tree node for list-like trees. Not part of the File Store module.
package com.uvc.ui.tree;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ListTreeNode extends DefaultMutableTreeNode {
	public ListTreeNode(String text) {
		super(text);
	}

	/** The caller adds the child nodes itself; the list and the last two arguments are not used by the stand-in. */
	public ListTreeNode(Object userObject, List children, Object a, Object b) {
		super(userObject);
	}
}
