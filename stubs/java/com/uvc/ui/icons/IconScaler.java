// Stand-in for the host client: scales icons. Not part of the File Store module.
package com.uvc.ui.icons;

import java.awt.Image;

import javax.swing.ImageIcon;

public class IconScaler {
	public static ImageIcon scale(ImageIcon icon, int width, int height, boolean smooth) {
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, smooth ? Image.SCALE_SMOOTH : Image.SCALE_FAST));
	}
}
