// Stand-in for the host client: look helpers. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import com.uvc.borders.SideBorder;

public class UiUtils {
	public static Color getPanelBackground() {
		return UIManager.getColor("Panel.background");
	}

	public static Color getAlternateBackground() {
		return UIManager.getColor("List.background");
	}

	/** Draws lines on the chosen sides; the last flag (a host look option) is not needed here. */
	public static void setBorderSides(JComponent c, boolean top, boolean left, boolean bottom, boolean right, boolean flag) {
		c.setBorder(new SideBorder(top, left, bottom, right, null));
	}

	public static boolean isFlatLook() {
		return UIManager.getLookAndFeel().getName().startsWith("Flat");
	}

	public static void showPopup(JPopupMenu popup, Component c, Point p) {
		popup.show(c, p.x, p.y);
	}
}
