// Stand-in for the host client: a hint line shown above a scroll pane's view. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class HintLabel extends JLabel {
	/** small (a host look option) is not needed here. */
	public HintLabel(boolean small, Object icon, String text) {
		super(text, (Icon)icon, LEADING);
		setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
	}

	public void attachTo(JScrollPane scrollPane) {
		scrollPane.setColumnHeaderView(this);
	}
}
