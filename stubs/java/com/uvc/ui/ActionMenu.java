// Stand-in for the host client: a menu titled from a resource bundle. Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.uvc.module.ModuleActionComponentsInterface;
import com.uvc.module.ModuleActionComponentsInterface.ParentType;
import com.uvc.utils.LocaleUtils;

public class ActionMenu extends JMenu {
	/** topLevel (a host look option) is not needed here. */
	public ActionMenu(String bundle, String key, String command, boolean topLevel) {
		super(LocaleUtils.getString(bundle, key));
		setActionCommand(command);
	}

	/** Lets the module update the items each time the menu opens. */
	public void addMenuListener(final ModuleActionComponentsInterface module) {
		addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				module.updateUIMainMenu(ActionMenu.this, ParentType.DEFAULT);
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
	}
}
