// Stand-in for the host client: the text, icon and row colour a tree row shows. Not part of the File Store module.
package com.uvc.ui.tree;

import java.awt.Color;

import javax.swing.Icon;

public class TreeItem {
	private final String text;
	private final TreeItemStyle style;

	/** The third argument is not used by the stand-in. */
	public TreeItem(String text, TreeItemStyle style, Object data) {
		this.text = text;
		this.style = style;
	}

	public String getText() {
		return text;
	}

	public Icon getIcon() {
		return style.icon;
	}

	public Color getColor() {
		return style.color;
	}

	public String toString() {
		return text;
	}
}
