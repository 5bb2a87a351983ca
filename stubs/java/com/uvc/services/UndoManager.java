// Stand-in for the host client: the host's undo history; the stand-in keeps none. Not part of the File Store module.
package com.uvc.services;

public class UndoManager {
	public void setLastOperationNotUndoableEdit() {
	}
}
