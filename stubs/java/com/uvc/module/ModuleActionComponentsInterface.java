// Stand-in for the host client: how a module hands its menus and toolbar items to the host. Not part of the File Store module.
package com.uvc.module;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;

public interface ModuleActionComponentsInterface {
	enum LoadingPhase { PHASE1, PHASE2 }

	enum ParentType { MENUBAR, VIEW, MAIN_TOOLBAR, DEFAULT }

	/** A list of com.uvc.data.ModuleActionComponentData. */
	List setupMainMenuItems(LoadingPhase phase);

	List setupToolbarItems(LoadingPhase phase);

	void updateUIMainMenu(JMenu menu, ParentType type);

	void setupQuickLinks(JPanel panel, int i);
}
