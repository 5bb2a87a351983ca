// Stand-in for the host client: a one-pixel line on the chosen sides. Not part of the File Store module.
package com.uvc.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class SideBorder implements Border {
	private final boolean top, left, bottom, right;
	private final Color color;

	/** A null color paints in the look's shadow color. */
	public SideBorder(boolean top, boolean left, boolean bottom, boolean right, Color color) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.color = color;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		g.setColor(color != null ? color : UIManager.getColor("controlShadow"));
		if (top)
			g.fillRect(x, y, w, 1);
		if (left)
			g.fillRect(x, y, 1, h);
		if (bottom)
			g.fillRect(x, y + h - 1, w, 1);
		if (right)
			g.fillRect(x + w - 1, y, 1, h);
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(top ? 1 : 0, left ? 1 : 0, bottom ? 1 : 0, right ? 1 : 0);
	}

	public boolean isBorderOpaque() {
		return false;
	}
}
