// Stand-in for the host client: loads /Icons/<name>.png from the classpath, or gives a blank 16x16 icon.
// Not part of the File Store module.
package com.uvc.gui.icons;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class IconLoader {
	public static ImageIcon getIcon(String name) {
		URL url = IconLoader.class.getResource("/Icons/" + name + ".png");
		return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
