// Stand-in for the host client: a label showing a busy icon. Not part of the File Store module.
package com.uvc.gui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class BusyIndicator extends JLabel {
	private BusyIndicator(Icon icon) {
		super(icon);
	}

	/** small (a host look option) is not needed here. */
	public static JComponent create(Object icon, boolean small) {
		return new BusyIndicator((Icon)icon);
	}
}
