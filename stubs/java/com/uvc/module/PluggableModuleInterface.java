// Stand-in for the host client: what the host calls on a loaded module. Not part of the File Store module.
package com.uvc.module;

import java.util.Properties;

import com.uvc.core.ApplicationInterface.PluggablePanelType;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.services.UserPreferenceDataInterface.StoreType;

public interface PluggableModuleInterface extends RefreshScreenInterface {
	enum LayoutType { NORMAL, DUALVIEW }

	enum PreferencePanelType { NORMAL, PRINTING }

	String getTitle();

	void initialize();

	void cleanup();

	void uninstallModule();

	boolean canCloseAndExit();

	void saveUserProperties(StoreType type);

	void refreshCache(int msgType, int msgCode, String[] msgFields);

	void reconnectNotify();

	void updatePreferences();

	void setupTheme(Properties properties, boolean flag, boolean flag1);

	void screenLayoutChanged(LayoutType layout, boolean flag);

	void onWakeupFromSystray();

	ModuleActionComponentsInterface getModuleActionComponentsInterface();

	PluggableModulePanelInterface getModulePanel();

	PluggablePanelInterface[] getPluggablePanels(PluggablePanelType type);

	PluggablePanelInterface[] getPreferencePanels(PreferencePanelType type);

	PluggablePanelInterface[] getPrintingPreferencePanels();
}
