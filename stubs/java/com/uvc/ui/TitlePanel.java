// Stand-in for the host client: a panel showing a title. Not part of the File Store module.
package com.uvc.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.uvc.utils.LocaleUtils;

public class TitlePanel extends JPanel {
	private final JLabel label = new JLabel();

	public TitlePanel() {
		super(new BorderLayout());
		label.setFont(label.getFont().deriveFont(Font.BOLD, label.getFont().getSize2D() + 4));
		label.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		add(label, BorderLayout.CENTER);
	}

	public void setTitle(String bundle, String key) {
		label.setText(LocaleUtils.getString(bundle, key));
	}
}
