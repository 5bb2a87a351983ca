// Stand-in for the host client: the host's application object; builds its services and the preference dialog.
// Not part of the File Store module.
package com.uvc;

import java.awt.*;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;

import javax.swing.*;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.ModuleItemInterface;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.*;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.ui.DialogResultListener;

import common.attachment.Attachment;
import model.UserPreferenceData;

public class MainApplication extends AbstractApplication {
	private final GlobalPool globalPool = new GlobalPool();
	private final ThreadPool threadPool = new ThreadPool();
	private final Messenger messenger = new Messenger(threadPool);
	private final SwingPluggableExtensions desktopExtensions = new SwingPluggableExtensions();
	private final UndoManager undoManager = new UndoManager();
	private final UserPreferenceData userData;
	private volatile Transferable dragObject;

	/** The server reads the data folder setting (-Dfilestore.data) on first use. */
	public MainApplication() {
		userData = new UserPreferenceData(this);
	}

	public GlobalPool getGlobalPool() { return globalPool; }

	public UserPreferenceData getUserPreferenceData() { return userData; }

	public SwingPluggableExtensions getDesktopExtensions() { return desktopExtensions; }

	public ThreadPool getThreadPool() { return threadPool; }

	public Messenger getMessengerModule() { return messenger; }

	public UndoManager getUndoManager() { return undoManager; }

	public Transferable getDragObject() { return dragObject; }

	public void setDragObject(Transferable t) { dragObject = t; }

	/** No other modules are loaded: one handler that reports what it was asked to open. */
	public ModuleItemInterface[] getModuleItemHandlers(int itemType) {
		return new ModuleItemInterface[] { (item, options) -> {
			System.out.println("openItem " + itemType + " " + Arrays.toString(item.codes));
			return true;
		} };
	}

	/** No mail is sent: the recipients and attachment names are printed. */
	public BrowserInterface getBrowserInterface() {
		return (to, subject, body, attachments, flag, flag1) -> {
			StringBuilder sb = new StringBuilder("sendMail to " + to + " attachments");
			for (Object a : attachments)
				sb.append(' ').append(((Attachment) a).getFileName());
			System.out.println(sb);
		};
	}

	/** Registers a loaded module for the server's broadcasts (refreshCache). */
	public void addModule(PluggableModuleInterface module) {
		messenger.modules.add(module);
	}

	public void addMessengerListener(MessengerInterface l) {
		messenger.listeners.add(l);
	}

	public void removeMessengerListener(MessengerInterface l) {
		messenger.listeners.remove(l);
	}

	public void postRefresh(int module, int msgType, int msgCode, RefreshScreenInterface l, RefreshType type, Object info) {
		SwingUtilities.invokeLater(() -> l.refreshScreen(type, info));
	}

	/** The stand-in host shows one module, so there is nothing to switch. */
	public void modulePanelShown(PluggableModuleInterface module) {
	}

	/** Modal, one tab per panel. OK: doOk(true) on each, then onEvent(0, 0); Cancel: onEvent(0, 2). */
	public void showPreferenceDialog(Frame owner, PluggablePanelInterface[] panels, DialogResultListener handler) {
		JDialog dialog = new JDialog(owner, "Preferences", true);
		JTabbedPane tabs = new JTabbedPane();
		for (PluggablePanelInterface p : panels) {
			if (p instanceof AbstractPreferencePanel)
				((AbstractPreferencePanel) p).initialize(dialog);
			tabs.addTab(p.getTitle(), (Component) p);
		}
		int[] result = { 2 };
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			for (PluggablePanelInterface p : panels)
				p.doOk(true);
			result[0] = 0;
			dialog.dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dialog.dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.add(tabs);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		handler.onEvent(0, result[0]);
	}
}
