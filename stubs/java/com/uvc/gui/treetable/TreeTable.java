// Stand-in for the host client: a JTable whose first column draws a JTree; the table rows are the
// tree's visible rows and the selection is shared by both. Not part of the File Store module.
package com.uvc.gui.treetable;

import com.uvc.gui.SelectableModel;
import com.uvc.gui.TreeTableCellRenderer;
import com.uvc.ui.model.ModelLeaf;
import com.uvc.ui.tree.TreeItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeTable extends JTable implements MouseListener {
	private final TreeTableModel model;
	private final Tree tree;
	/** Set while many rows expand at once; the table is told once at the end. */
	private boolean quiet;
	/** A row pressed inside a multiple selection, which is kept until the release. */
	private int pressedRow = -1;
	/** Set by a press on a selected row, whose drag keeps the selection. */
	private boolean pressedSelected;

	public TreeTable(TreeTableModel model, boolean rootVisible) {
		this.model = model;
		// registered before the tree, so the tree has taken a change in when this listener runs
		model.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { rowsChanged(); }
			public void treeNodesInserted(TreeModelEvent e) { rowsChanged(); }
			public void treeNodesRemoved(TreeModelEvent e) { rowsChanged(); }
			public void treeStructureChanged(TreeModelEvent e) { rowsChanged(); }
		});
		tree = new Tree();
		tree.setRootVisible(rootVisible);
		SharedSelection selection = new SharedSelection();
		tree.setSelectionModel(selection);
		setSelectionModel(selection.rows());
		setModel(new Rows());
		setRowHeight(getRowHeight());
	}

	/** The tree drawn in column 0; its selection is the table's selection. */
	public Tree getTree() {
		return tree;
	}

	/** 0 selects whole rows, 1 single cells; taken from the table model. */
	protected int getSelectionMode() {
		return ((SelectableModel) getModel()).getSelectionMode();
	}

	/** Finishes the set-up once the subclass is built: renderers, editors, mouse handling. */
	public void initialize() {
		setColumnSelectionAllowed(getSelectionMode() == 1);
		setDefaultRenderer(TreeNodeValue.class, tree);
		TableCellRenderer plain = new TreeTableCellRenderer(this);
		setDefaultRenderer(Object.class, plain);
		setDefaultRenderer(Date.class, plain);
		// a row without a value shows an empty cell instead of an unticked box
		TableCellRenderer check = getDefaultRenderer(Boolean.class);
		setDefaultRenderer(Boolean.class, (t, v, sel, focus, r, c) ->
				(v == null ? plain : check).getTableCellRendererComponent(t, v, sel, focus, r, c));
		DefaultCellEditor nameEditor = new DefaultCellEditor(new JTextField());
		// a double click opens the row; F2 or typing starts a rename
		nameEditor.setClickCountToStart(3);
		setDefaultEditor(TreeNodeValue.class, nameEditor);
		addMouseListener(this);
	}

	public void setShowsRootHandles(boolean show) {
		tree.setShowsRootHandles(show);
	}

	public boolean isEditingCell() {
		return isEditing();
	}

	/** Font of the table and tree (null keeps the current one), at least minSize points. */
	public void setTableFont(Font font, int minSize) {
		if (font == null) {
			font = getFont();
		}
		if (font.getSize() < minSize) {
			font = font.deriveFont((float) minSize);
		}
		setFont(font);
		tree.setFont(font);
		setRowHeight(Math.max(getFontMetrics(font).getHeight(), 16) + 2);
	}

	public void setRowHeight(int height) {
		super.setRowHeight(height);
		if (tree != null) {
			tree.setRowHeight(height);
		}
	}

	/** The node shown in a row. */
	private Object getNodeForRow(int row) {
		TreePath path = tree.getPathForRow(row);
		return path == null ? null : path.getLastPathComponent();
	}

	/** The colour of a leaf row whose TreeItem has one, else null. */
	public Color getRowColor(int row) {
		Object node = getNodeForRow(row);
		if (node instanceof ModelLeaf && ((ModelLeaf) node).getUserObject() instanceof TreeItem) {
			return ((TreeItem) ((ModelLeaf) node).getUserObject()).getColor();
		}
		return null;
	}

	/** The collapsed folder rows, one key (the text path) per line. */
	public String getCollapsedNodes() {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < tree.getRowCount(); r++) {
			TreePath path = tree.getPathForRow(r);
			if (tree.isCollapsed(r) && !model.isLeaf(path.getLastPathComponent())) {
				sb.append(key(path)).append('\n');
			}
		}
		return sb.toString();
	}

	/** Expands every folder under root except those listed by getCollapsedNodes. */
	public void setCollapsedNodes(TreeTableNode root, String value) {
		Set<String> collapsed = new HashSet<>();
		if (value != null) {
			collapsed.addAll(Arrays.asList(value.split("\n")));
		}
		List<TreePath> folders = new ArrayList<>();
		collectFolders(new TreePath(root), folders);
		quiet = true;
		// expanding a row also expands its parents, so all expansions come before the collapses
		for (TreePath p : folders) {
			if (!collapsed.contains(key(p))) {
				tree.expandPath(p);
			}
		}
		for (TreePath p : folders) {
			if (collapsed.contains(key(p))) {
				tree.collapsePath(p);
			}
		}
		quiet = false;
		rowsChanged();
	}

	private void collectFolders(TreePath path, List<TreePath> folders) {
		for (Object child : ((TreeTableNode) path.getLastPathComponent()).getChildren()) {
			if (!model.isLeaf(child)) {
				TreePath p = path.pathByAddingChild(child);
				folders.add(p);
				collectFolders(p, folders);
			}
		}
	}

	private static String key(TreePath path) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < path.getPathCount(); i++) {
			sb.append('/').append(path.getPathComponent(i));
		}
		return sb.toString();
	}

	/** Sorts the rows by a model column (order 0 ascending, 1 descending), keeping expansion and selection. */
	public void sortRows(int column, int order) {
		if (isEditing()) {
			getCellEditor().cancelCellEditing();
		}
		String collapsed = getCollapsedNodes();
		TreePath[] selected = tree.getSelectionPaths();
		model.sortBy(column, order, false, true, order);
		model.fireStructureChanged(model, new Object[] {model.getRoot()}, null, null);
		setCollapsedNodes((TreeTableNode) model.getRoot(), collapsed);
		tree.setSelectionPaths(selected);
	}

	/** The tree's rows changed: the table takes the new rows and keeps the selected nodes. */
	private void rowsChanged() {
		if (quiet) {
			return;
		}
		TreePath[] selected = tree.getSelectionPaths();
		((Rows) getModel()).fireTableDataChanged();
		tree.setSelectionPaths(selected);
	}

	/** A press on a row of a multiple selection keeps the selection, so that all of it can be dragged. */
	protected void processMouseEvent(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			pressedSelected = SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !e.isControlDown() && isRowSelected(row);
			if (pressedSelected && getSelectedRowCount() > 1) {
				pressedRow = row;
				e.consume();
			}
		} else if (e.getID() == MouseEvent.MOUSE_RELEASED && pressedRow != -1) {
			// released without a drag: the row is selected alone
			if (row == pressedRow) {
				setRowSelectionInterval(row, row);
			}
			pressedRow = -1;
		}
		super.processMouseEvent(e);
	}

	/** While a press on a selected row turns into a drag, the selection stays as it was. */
	protected void processMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_DRAGGED && pressedSelected) {
			e.consume();
		}
		super.processMouseMotionEvent(e);
	}

	/** The folder path whose handle is under the mouse in the tree column, or null. */
	private TreePath handleAt(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		int col = columnAtPoint(e.getPoint());
		if (row < 0 || col < 0 || convertColumnIndexToModel(col) != 0 || !SwingUtilities.isLeftMouseButton(e)) {
			return null;
		}
		TreePath path = tree.getPathForRow(row);
		Rectangle bounds = tree.getPathBounds(path);
		int x = e.getX() - getCellRect(row, col, false).x;
		return !model.isLeaf(path.getLastPathComponent()) && x < bounds.x ? path : null;
	}

	private void toggle(TreePath path) {
		if (tree.isExpanded(path)) {
			tree.collapsePath(path);
		} else {
			tree.expandPath(path);
		}
	}

	public void mousePressed(MouseEvent e) {
		TreePath path = handleAt(e);
		if (path != null && e.getClickCount() == 1) {
			toggle(path);
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && handleAt(e) == null) {
			int row = rowAtPoint(e.getPoint());
			if (row >= 0 && !model.isLeaf(getNodeForRow(row))) {
				toggle(tree.getPathForRow(row));
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/** The table's view of the tree: one row per visible tree row. */
	private class Rows extends AbstractTableModel implements SelectableModel {
		public int getRowCount() {
			return tree.getRowCount();
		}

		public int getColumnCount() {
			return model.getColumnCount();
		}

		public String getColumnName(int column) {
			return model.getColumnName(column);
		}

		public Class getColumnClass(int column) {
			return model.getColumnClass(column);
		}

		public Object getValueAt(int row, int column) {
			return model.getCellValue(getNodeForRow(row), column);
		}

		public boolean isCellEditable(int row, int column) {
			return model.isCellEditable(getNodeForRow(row), column);
		}

		public void setValueAt(Object value, int row, int column) {
			model.setCellValue(value, getNodeForRow(row), column);
		}

		public int getSelectionMode() {
			return 0;
		}
	}

	/** The tree's selection model; its row list is the table's selection model. */
	private class SharedSelection extends DefaultTreeSelectionModel implements ListSelectionListener {
		private boolean updating;

		SharedSelection() {
			setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			listSelectionModel.addListSelectionListener(this);
		}

		ListSelectionModel rows() {
			return listSelectionModel;
		}

		/** Tree to table. */
		public void resetRowSelection() {
			if (!updating) {
				updating = true;
				super.resetRowSelection();
				updating = false;
			}
		}

		/** Table to tree. */
		public void valueChanged(ListSelectionEvent e) {
			if (updating) {
				return;
			}
			updating = true;
			List<TreePath> paths = new ArrayList<>();
			for (int r = listSelectionModel.getMinSelectionIndex(); r >= 0 && r <= listSelectionModel.getMaxSelectionIndex(); r++) {
				if (listSelectionModel.isSelectedIndex(r) && tree.getPathForRow(r) != null) {
					paths.add(tree.getPathForRow(r));
				}
			}
			setSelectionPaths(paths.toArray(new TreePath[0]));
			updating = false;
		}
	}

	/** The tree that draws column 0, one row per table cell. */
	public class Tree extends JTree implements TableCellRenderer {
		private int visibleRow;
		private TreePath dropPath;

		Tree() {
			super(model);
			setScrollsOnExpand(false);
			setCellRenderer(new NodeRenderer());
		}

		/** The row drawn as the drop target, or null for none. */
		public void setDropPath(TreePath path) {
			dropPath = path;
		}

		public void fireTreeExpanded(TreePath path) {
			super.fireTreeExpanded(path);
			rowsChanged();
		}

		public void fireTreeCollapsed(TreePath path) {
			super.fireTreeCollapsed(path);
			rowsChanged();
		}

		/** Always as tall as the table, so that rows line up; paint shifts to the wanted row. */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, TreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			visibleRow = row;
			Color color = getRowColor(row);
			setBackground(isSelected ? table.getSelectionBackground() : color != null ? color : table.getBackground());
			return this;
		}
	}

	/** Leaves show their TreeItem (text, icon), folders their text and icon. */
	private class NodeRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean focus) {
			TreePath dropPath = ((Tree) t).dropPath;
			boolean drop = dropPath != null && dropPath.getLastPathComponent() == value;
			setBackgroundSelectionColor(TreeTable.this.getSelectionBackground());
			setTextSelectionColor(TreeTable.this.getSelectionForeground());
			setTextNonSelectionColor(TreeTable.this.getForeground());
			setBackgroundNonSelectionColor(null);
			super.getTreeCellRendererComponent(t, value, sel || drop, expanded, leaf, row, false);
			Icon icon = null;
			if (value instanceof ModelLeaf && ((ModelLeaf) value).getUserObject() instanceof TreeItem) {
				TreeItem item = (TreeItem) ((ModelLeaf) value).getUserObject();
				setText(item.getText());
				icon = item.getIcon();
			} else if (value instanceof TreeTableNode) {
				icon = ((TreeTableNode) value).getIcon();
			}
			if (icon != null) {
				setIcon(icon);
			}
			return this;
		}
	}
}
