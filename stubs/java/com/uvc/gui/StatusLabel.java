// Stand-in for the host client: a status line label. Not part of the File Store module.
package com.uvc.gui;

import javax.swing.JLabel;

public class StatusLabel extends JLabel {
	/** style (a host look option) is not needed here. */
	public StatusLabel(int style) {
	}
}
