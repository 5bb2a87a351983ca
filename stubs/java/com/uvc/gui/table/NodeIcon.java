// Stand-in for the host client: an icon drawn as a base icon with an optional overlay on top. Not part of the File Store module.
package com.uvc.gui.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class NodeIcon implements Icon {
	private final Icon overlay;
	private final Icon base;

	public NodeIcon(Icon overlay, Icon base) {
		this.overlay = overlay;
		this.base = base;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (base != null) {
			base.paintIcon(c, g, x, y);
		}
		if (overlay != null) {
			overlay.paintIcon(c, g, x, y);
		}
	}

	private Icon sized() {
		return base != null ? base : overlay;
	}

	public int getIconWidth() {
		return sized() == null ? 0 : sized().getIconWidth();
	}

	public int getIconHeight() {
		return sized() == null ? 0 : sized().getIconHeight();
	}
}
