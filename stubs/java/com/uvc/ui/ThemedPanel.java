// Stand-in for the host client: a plain panel. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JPanel;

public class ThemedPanel extends JPanel {
	public ThemedPanel() {
	}

	public ThemedPanel(boolean doubleBuffered) {
		super(doubleBuffered);
	}
}
