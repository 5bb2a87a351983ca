// Stand-in for the host client: a button drawn as a link. Not part of the File Store module.
package com.uvc.ui.controls;

import java.awt.Cursor;

import javax.swing.JButton;

public class LinkButton extends JButton {
	/** size (a host look option) is not needed here. */
	public LinkButton(ButtonStyle style, int size) {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
