// Stand-in for the host client: a Transferable that starts a real AWT drag and is the application's
// drag object while the drag lasts. Not part of the File Store module.
package com.uvc.gui.dnd;

import com.uvc.core.AbstractApplication;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.image.BufferedImage;

public abstract class DragTransferable implements Transferable {
	protected final AbstractApplication application;

	public DragTransferable(AbstractApplication application) {
		this.application = application;
	}

	/**
	 * Drags this transferable with the image under the cursor at hotspot where the platform draws
	 * drag images. origin and glassPane are not needed for that.
	 */
	public void startDrag(DragGestureEvent e, Component source, BufferedImage image, Point origin, Point hotspot,
			Component glassPane) {
		DragSourceAdapter listener = new DragSourceAdapter() {
			public void dragDropEnd(DragSourceDropEvent ev) {
				application.setDragObject(null);
			}
		};
		application.setDragObject(this);
		try {
			if (image != null && DragSource.isDragImageSupported()) {
				e.startDrag(null, image, new Point(-hotspot.x, -hotspot.y), this, listener);
			} else {
				e.startDrag(null, this, listener);
			}
		} catch (InvalidDnDOperationException ex) {
			// another drag is still running
			application.setDragObject(null);
		}
	}
}
