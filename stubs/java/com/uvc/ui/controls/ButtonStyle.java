// Stand-in for the host client: button styles. Not part of the File Store module.
package com.uvc.ui.controls;

public enum ButtonStyle {
	LINK
}
