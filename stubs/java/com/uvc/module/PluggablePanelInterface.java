// Stand-in for the host client: a page the host shows in its dialogs (e.g. the preference dialog). Not part of the File Store module.
package com.uvc.module;

import javax.swing.ImageIcon;

public interface PluggablePanelInterface {
	enum IconType { SMALL, LARGE }

	String getTitle();

	ImageIcon getIcon(IconType type);

	boolean isModified();

	boolean doOk(boolean okClicked);
}
