// Stand-in for the host client: a viewport whose background can be painted. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Color;

import javax.swing.JViewport;

public class ThemedViewport extends JViewport {
	public void setBackgroundPainted(boolean painted, Color color) {
		setOpaque(painted);
		setBackground(color);
	}
}
