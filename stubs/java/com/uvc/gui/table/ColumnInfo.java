// Stand-in for the host client: one column of a ColumnTableHeader (title, width, shown, renderer). Not part of the File Store module.
package com.uvc.gui.table;

import com.uvc.utils.LocaleUtils;

import javax.swing.table.TableCellRenderer;

public class ColumnInfo {
	private final String bundle;
	private final String key;
	/** Width in pixels and whether the column is shown; ColumnTableHeader keeps them current. */
	public int width;
	public boolean visible;
	/** Renderer of the column, or null for the table's default for the column class. */
	public TableCellRenderer renderer;

	/** alignment (a SwingConstants value) is not used by the stand-in. */
	public ColumnInfo(String bundle, String key, int width, int alignment, boolean visible) {
		this.bundle = bundle;
		this.key = key;
		this.width = width;
		this.visible = visible;
	}

	public String toString() {
		return LocaleUtils.getString(bundle, key);
	}
}
