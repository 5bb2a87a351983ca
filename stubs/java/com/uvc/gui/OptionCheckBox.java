// Stand-in for the host client: a check box for an option in a message. Not part of the File Store module.
package com.uvc.gui;

import javax.swing.JCheckBox;

public class OptionCheckBox extends JCheckBox {
	public OptionCheckBox(String text) {
		super(text);
	}
}
