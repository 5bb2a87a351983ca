// Stand-in for the host client: a radio menu item driven by an action. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

public class ActionRadioMenuItem extends JRadioButtonMenuItem {
	public ActionRadioMenuItem(Action action) {
		super(action);
	}
}
