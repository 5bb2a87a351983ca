// Stand-in for the host client: turns a component into a translucent drag image. Not part of the File Store module.
package com.uvc.gui.dnd;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class DragImages {
	/** The component (already sized) painted on the background colour, all at the given opacity. */
	public static BufferedImage createImage(JComponent c, Color background, float alpha) {
		BufferedImage image = new BufferedImage(Math.max(c.getWidth(), 1), Math.max(c.getHeight(), 1),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
		c.paint(g);
		g.dispose();
		return image;
	}
}
