// Stand-in for the host client: a scroll pane that paints a fill color (and an optional image) behind its view.
// Not part of the File Store module.
package ui.scroll;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class OverlayScrollPane extends JScrollPane {
	private Image image;

	protected JViewport createViewport() {
		return new JViewport() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (image != null)
					g.drawImage(image, 0, 0, this);
			}
		};
	}

	/** The view is made transparent so the background shows through; mode is not needed here. */
	public void setBackgroundImage(Image image, int mode, JComponent view) {
		this.image = image;
		view.setOpaque(false);
		repaint();
	}

	public void setFillColor(Color color) {
		getViewport().setBackground(color);
	}

	/** Overlay components may lie over the viewport. */
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}
}
