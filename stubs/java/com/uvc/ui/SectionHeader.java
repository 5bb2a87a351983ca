// Stand-in for the host client: a bold section caption. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import com.uvc.utils.LocaleUtils;

public class SectionHeader extends JLabel {
	/** small (a host look option) is not needed here. */
	public SectionHeader(boolean small, String bundle, String key) {
		super(LocaleUtils.getString(bundle, key));
		setFont(getFont().deriveFont(Font.BOLD));
		setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
	}

	/** Shows the caption above the scroll pane's view. */
	public void attachTo(JScrollPane scrollPane) {
		scrollPane.setColumnHeaderView(this);
	}
}
