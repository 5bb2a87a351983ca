// Stand-in for the host client: a menu item driven by an action. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class ActionMenuItem extends JMenuItem {
	public ActionMenuItem(Action action) {
		super(action);
	}

	/** The flag (a host look option) is not needed here. */
	public ActionMenuItem(Action action, boolean flag) {
		super(action);
	}
}
