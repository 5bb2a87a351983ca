// Stand-in for the host client: a table model that tells how rows are selected. Not part of the File Store module.
package com.uvc.gui;

public interface SelectableModel {
	/** 0: whole rows are selected, 1: single cells. */
	int getSelectionMode();
}
