// Stand-in for the host client: the tree model behind a TreeTable, with columns per node. Not part of the File Store module.
package com.uvc.gui.treetable;

import java.util.Comparator;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Inner nodes are TreeTableNodes; leaves may be any object (a ModelLeaf). Subclasses give the
 * columns and the cell values.
 */
public abstract class TreeTableModel implements TreeModel {
	private final TreeTableNode root;
	private final EventListenerList listeners = new EventListenerList();

	public TreeTableModel(TreeTableNode root) {
		this.root = root;
	}

	public abstract int getColumnCount();

	public abstract String getColumnName(int column);

	public abstract Class getColumnClass(int column);

	public abstract Object getCellValue(Object node, int column);

	public abstract boolean isCellEditable(Object node, int column);

	public abstract void setCellValue(Object value, Object node, int column);

	public Object getRoot() {
		return root;
	}

	public Object getChild(Object parent, int index) {
		return ((TreeTableNode) parent).getChildren().get(index);
	}

	public int getChildCount(Object parent) {
		return parent instanceof TreeTableNode ? ((TreeTableNode) parent).getChildren().size() : 0;
	}

	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeTableNode) parent).getChildren().indexOf(child);
	}

	/** Cells are edited through setCellValue, never through the tree. */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}

	/** Listeners are told last-added first, as DefaultTreeModel does. */
	public void fireStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
		TreeModelListener[] ls = listeners.getListeners(TreeModelListener.class);
		for (int i = ls.length - 1; i >= 0; i--) {
			ls[i].treeStructureChanged(e);
		}
	}

	/**
	 * Sorts the children of every node by the cell value of column (order 0 ascending, 1
	 * descending). With foldersFirst, TreeTableNodes come before leaves and are ordered by
	 * folderOrder.
	 */
	public void sortBy(int column, int order, boolean caseSensitive, boolean foldersFirst, int folderOrder) {
		Comparator<Object> cmp = (a, b) -> {
			boolean fa = a instanceof TreeTableNode, fb = b instanceof TreeTableNode;
			if (foldersFirst && fa != fb) {
				return fa ? -1 : 1;
			}
			int r = compare(getCellValue(a, column), getCellValue(b, column), caseSensitive);
			if (r == 0) {
				r = compare(a.toString(), b.toString(), caseSensitive);
			}
			return (foldersFirst && fa ? folderOrder : order) == 0 ? r : -r;
		};
		sortChildren(root, cmp);
	}

	private void sortChildren(TreeTableNode node, Comparator<Object> cmp) {
		List children = node.getChildren();
		children.sort(cmp);
		for (Object child : children) {
			if (child instanceof TreeTableNode) {
				sortChildren((TreeTableNode) child, cmp);
			}
		}
	}

	/** Nulls first; Comparable values of one class by compareTo, anything else by its text. */
	private static int compare(Object x, Object y, boolean caseSensitive) {
		if (x == null || y == null) {
			return x == y ? 0 : (x == null ? -1 : 1);
		}
		if (!(x instanceof String) && x instanceof Comparable && x.getClass() == y.getClass()) {
			return ((Comparable) x).compareTo(y);
		}
		return caseSensitive ? x.toString().compareTo(y.toString()) : x.toString().compareToIgnoreCase(y.toString());
	}
}
