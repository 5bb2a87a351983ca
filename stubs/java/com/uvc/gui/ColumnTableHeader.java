// Stand-in for the host client: a table header over ColumnInfo[] that shows/hides columns, sorts by a
// column and keeps both in the user's properties. Not part of the File Store module.
package com.uvc.gui;

import com.uvc.gui.table.ColumnInfo;
import com.uvc.gui.treetable.TreeTable;
import com.uvc.utils.PreferenceProperties;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnTableHeader extends JTableHeader {
	private final ColumnInfo[] columns;
	private PreferenceProperties props;
	private String key;
	private int sortColumn = -1;
	private int sortOrder = 0;

	public ColumnTableHeader(ColumnInfo[] columns) {
		this.columns = columns;
		setReorderingAllowed(false);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int c = columnAtPoint(e.getPoint());
				if (c >= 0 && SwingUtilities.isLeftMouseButton(e)) {
					int column = getColumnModel().getColumn(c).getModelIndex();
					sort(column, column == sortColumn ? 1 - sortOrder : 0);
				}
			}
		});
	}

	/** Takes over the table's columns: one TableColumn per shown ColumnInfo. */
	public void setTable(JTable table) {
		super.setTable(table);
		if (table != null) {
			table.setAutoCreateColumnsFromModel(false);
			setColumnModel(table.getColumnModel());
			buildColumns();
		}
	}

	public void install(JScrollPane scrollPane) {
		scrollPane.setColumnHeaderView(this);
	}

	/** -1 when the rows are not sorted. */
	public int getSortColumn() {
		return sortColumn;
	}

	/** 0 ascending, 1 descending. */
	public int getSortOrder() {
		return sortOrder;
	}

	/** Reads the widths ("-" marks a hidden column) and the sort from the section key of props. */
	public void loadColumns(PreferenceProperties props, String key) {
		this.props = props;
		this.key = key;
		String widths = props.getString(key, "Widths");
		if (widths != null) {
			String[] parts = widths.split(",");
			for (int i = 0; i < parts.length && i < columns.length; i++) {
				int w = Integer.parseInt(parts[i].trim());
				columns[i].width = Math.abs(w);
				columns[i].visible = w > 0 || i == 0;
			}
		}
		sortColumn = props.getInt(key, "SortColumn", -1);
		sortOrder = props.getInt(key, "SortOrder", 0);
		buildColumns();
	}

	public void saveColumns() {
		readWidths();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			sb.append(i == 0 ? "" : ",").append(columns[i].visible ? "" : "-").append(columns[i].width);
		}
		props.setString(key, "Widths", sb.toString());
		props.setInt(key, "SortColumn", sortColumn);
		props.setInt(key, "SortOrder", sortOrder);
	}

	/** A check item per column; the tree column cannot be hidden. */
	public void fillHeadersMenu(JMenu menu) {
		menu.removeAll();
		for (int i = 0; i < columns.length; i++) {
			final int column = i;
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(columns[i].toString(), columns[i].visible);
			item.setEnabled(i != 0);
			item.addActionListener(e -> {
				readWidths();
				columns[column].visible = item.isSelected();
				buildColumns();
				saveColumns();
			});
			menu.add(item);
		}
	}

	/** A radio item per column, then ascending and descending. */
	public void fillSortMenu(JMenu menu) {
		menu.removeAll();
		ButtonGroup byColumn = new ButtonGroup();
		for (int i = 0; i < columns.length; i++) {
			final int column = i;
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(columns[i].toString(), i == sortColumn);
			item.addActionListener(e -> sort(column, sortOrder));
			byColumn.add(item);
			menu.add(item);
		}
		menu.addSeparator();
		ButtonGroup byOrder = new ButtonGroup();
		String[] orders = {"Ascending", "Descending"};
		for (int i = 0; i < orders.length; i++) {
			final int order = i;
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(orders[i], i == sortOrder);
			item.addActionListener(e -> sort(sortColumn, order));
			byOrder.add(item);
			menu.add(item);
		}
	}

	private void sort(int column, int order) {
		sortColumn = column;
		sortOrder = order;
		saveColumns();
		if (column != -1) {
			((TreeTable) getTable()).sortRows(column, order);
		}
	}

	/** Keeps the widths the user dragged. */
	private void readWidths() {
		TableColumnModel cm = getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			columns[cm.getColumn(i).getModelIndex()].width = cm.getColumn(i).getWidth();
		}
	}

	private void buildColumns() {
		TableColumnModel cm = getColumnModel();
		while (cm.getColumnCount() > 0) {
			cm.removeColumn(cm.getColumn(0));
		}
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].visible) {
				TableColumn column = new TableColumn(i, columns[i].width, columns[i].renderer, null);
				column.setHeaderValue(columns[i].toString());
				cm.addColumn(column);
			}
		}
	}
}
