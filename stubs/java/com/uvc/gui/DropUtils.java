// Stand-in for the host client: drop helpers. Not part of the File Store module.
package com.uvc.gui;

import java.awt.dnd.DropTargetDropEvent;

public class DropUtils {
	public static void rejectDrop(DropTargetDropEvent e) {
		e.rejectDrop();
	}
}
