// Stand-in for the host client: a module header with a title and a search area. Not part of the File Store module.
package com.uvc.ui.controls;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.uvc.ui.TitlePanel;

public class HeaderPanel extends JPanel {
	private final TitlePanel titlePanel = new TitlePanel();
	private final JPanel searchPanel = new JPanel(new BorderLayout());

	public HeaderPanel() {
		super(new BorderLayout());
		searchPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 6));
		add(searchPanel, BorderLayout.EAST);
	}

	/** The caller places the title panel. */
	public TitlePanel getTitlePanel() {
		return titlePanel;
	}

	public JPanel getSearchPanel() {
		return searchPanel;
	}
}
