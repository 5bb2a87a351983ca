// Stand-in for the host client: shared icons. Not part of the File Store module.
package com.uvc.gui;

import javax.swing.ImageIcon;

import com.uvc.gui.icons.IconLoader;

public class Icons {
	public static final ImageIcon BUSY = IconLoader.getIcon("Busy");
}
