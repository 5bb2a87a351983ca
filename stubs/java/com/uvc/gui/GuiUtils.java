// Stand-in for the host client: GUI helpers. Not part of the File Store module.
package com.uvc.gui;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;

import com.uvc.ui.UiUtils;
import com.uvc.utils.SystemUtils;

public class GuiUtils {
	public static Color scaleColor(Color c, float factor) {
		return new Color(Math.min(255, (int)(c.getRed() * factor)), Math.min(255, (int)(c.getGreen() * factor)),
				Math.min(255, (int)(c.getBlue() * factor)), c.getAlpha());
	}

	public static boolean useThemeBorders() {
		return UiUtils.isFlatLook();
	}

	public static boolean isDeleteKey(int keyCode) {
		return keyCode == KeyEvent.VK_DELETE || SystemUtils.isMac() && keyCode == KeyEvent.VK_BACK_SPACE;
	}

	public static void centerOnScreen(Window w, boolean pack, boolean overOwner) {
		if (pack)
			w.pack();
		w.setLocationRelativeTo(overOwner ? w.getOwner() : null);
	}
}
