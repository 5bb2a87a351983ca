// Stand-in for the host client: a folder row of a TreeTable (text, children, parent, icon). Not part of the File Store module.
package com.uvc.gui.treetable;

import com.uvc.gui.table.NodeIcon;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class TreeTableNode {
	private final Object userObject;
	private TreeTableNode parent;
	private final List children = new ArrayList();
	public NodeIcon icon;
	public int itemType;
	public int access;

	/** The node is not added to the parent's children; the caller does that. */
	public TreeTableNode(Object userObject, TreeTableNode parent) {
		this.userObject = userObject;
		this.parent = parent;
	}

	public List getChildren() {
		return children;
	}

	public TreeTableNode getParentNode() {
		return parent;
	}

	public void setParentNode(TreeTableNode p) {
		parent = p;
	}

	public Icon getIcon() {
		return icon;
	}

	/** Nodes whose children load on opening do not exist in the stand-in. */
	public boolean isOpenable() {
		return false;
	}

	/** True when n is a strict ancestor of this node. */
	public boolean isDescendantOf(TreeTableNode n) {
		for (TreeTableNode p = parent; p != null; p = p.getParentNode()) {
			if (p == n) {
				return true;
			}
		}
		return false;
	}

	public String toString() {
		return String.valueOf(userObject);
	}
}
