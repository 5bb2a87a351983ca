// Stand-in for the host client: a toolbar button with an icon from the icon loader. Not part of the File Store module.
package com.uvc.ui;

import com.uvc.gui.icons.IconLoader;

import javax.swing.JButton;

public class ToolbarButton extends JButton {
	public void setIconName(String name) {
		setIcon(IconLoader.getIcon(name));
	}
}
