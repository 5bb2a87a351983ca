// Stand-in for the host client: renderer of a description column; the full text shows as the tooltip. Not part of the File Store module.
package com.uvc.gui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DescriptionCellRenderer implements TableCellRenderer {
	private final TableCellRenderer renderer;

	public DescriptionCellRenderer(TableCellRenderer renderer) {
		this.renderer = renderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof JComponent) {
			((JComponent) c).setToolTipText(value == null || value.toString().isEmpty() ? null : value.toString());
		}
		return c;
	}
}
