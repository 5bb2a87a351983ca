// Stand-in for the host client: plain cell renderer of a TreeTable (text, formatted dates, row colour). Not part of the File Store module.
package com.uvc.gui;

import com.uvc.gui.treetable.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TreeTableCellRenderer extends DefaultTableCellRenderer {
	private final TreeTable table;
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	public TreeTableCellRenderer(TreeTable table) {
		this.table = table;
	}

	public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// the unselected background is reset per row, then set to the row colour if it has one
		setBackground(null);
		super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
		Color color = table.getRowColor(row);
		if (color != null && !isSelected) {
			setBackground(color);
		}
		return this;
	}

	protected void setValue(Object value) {
		setText(value instanceof Date ? dateFormat.format((Date) value) : value == null ? "" : value.toString());
	}
}
