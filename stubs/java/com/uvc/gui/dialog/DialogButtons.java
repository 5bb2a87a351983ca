// Stand-in for the host client: button sets of a PropertiesDialog. Not part of the File Store module.
package com.uvc.gui.dialog;

public enum DialogButtons
{
	CLOSE
}
