// Stand-in for the host client: window setup. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Window;

public class WindowUtils {
	public static void setupWindow(Window w, boolean pack, boolean center) {
		if (pack)
			w.pack();
		if (center)
			w.setLocationRelativeTo(w.getOwner());
	}
}
