// Stand-in for the host client: a scroll pane whose viewport background can be painted. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Color;

import javax.swing.JScrollPane;

public class ThemedScrollPane extends JScrollPane {
	public void setBackgroundPainted(boolean painted, Color color) {
		getViewport().setOpaque(painted);
		getViewport().setBackground(color);
	}
}
