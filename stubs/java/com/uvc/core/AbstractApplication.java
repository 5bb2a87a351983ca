// Stand-in for the host client: the services the host offers its modules. Not part of the File Store module.
package com.uvc.core;

import java.awt.datatransfer.Transferable;

import com.uvc.module.ModuleItemInterface;
import com.uvc.services.BrowserInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.ThreadPoolInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.swingext.SwingPluggableExtensions;

public abstract class AbstractApplication {
	public abstract GlobalPoolInterface getGlobalPool();

	public abstract UserPreferenceDataInterface getUserPreferenceData();

	public abstract SwingPluggableExtensions getDesktopExtensions();

	public abstract ThreadPoolInterface getThreadPool();

	public abstract Transferable getDragObject();

	public abstract void setDragObject(Transferable t);

	public abstract MessengerModuleInterface getMessengerModule();

	public abstract ModuleItemInterface[] getModuleItemHandlers(int itemType);

	public abstract BrowserInterface getBrowserInterface();
}
