// Stand-in for the host client: the visible side of a module (its panel, icon and panel listener). Not part of the File Store module.
package com.uvc.module;

import java.awt.event.ComponentListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public interface PluggableModulePanelInterface {
	enum IconType { TABVIEW, MEDIUM, SPCIALVIEW, DUALVIEW, MINIVIEW, LARGE, SMALL }

	ImageIcon getModuleIcon(IconType type);

	JPanel getPanel();

	ComponentListener getPanelListener();

	JPanel[] getDashboardPanels(boolean flag);
}
