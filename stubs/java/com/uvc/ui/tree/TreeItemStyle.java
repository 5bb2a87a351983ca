// Stand-in for the host client: colour and icon of a TreeItem. Not part of the File Store module.
package com.uvc.ui.tree;

import java.awt.Color;

import javax.swing.Icon;

public class TreeItemStyle {
	final Color color;
	final Icon icon;

	/** color may be null for the normal row colour. */
	public TreeItemStyle(Color color, Icon icon) {
		this.color = color;
		this.icon = icon;
	}
}
