// Stand-in for the host client: starts the File Store module in a window as the host does, and closes it.
// Not part of the File Store module.
package com.uvc;

import java.awt.BorderLayout;
import java.awt.event.*;
import java.util.Properties;

import javax.swing.*;

import com.uvc.data.ModuleActionComponentData;
import com.uvc.module.ModuleActionComponentsInterface.LoadingPhase;
import com.uvc.module.ModuleActionComponentsInterface.ParentType;
import com.uvc.module.PluggableModuleInterface.LayoutType;
import com.uvc.module.PluggableModuleInterface.PreferencePanelType;
import com.uvc.services.UserPreferenceDataInterface.StoreType;

import FileShare.MainPanel;

public class HostLauncher {
	public final JFrame frame = new JFrame();
	public final MainApplication application = new MainApplication();
	public final MainPanel module = new MainPanel(frame, application.getGlobalPool(), application);

	private HostLauncher() {
		application.addModule(module);
		frame.setTitle(module.getTitle());
		JMenuBar bar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		// The host's preference dialog with the module's pages; on OK the module rereads its settings
		fileMenu.add("Preferences...").addActionListener(e -> application.showPreferenceDialog(frame,
				module.getPreferencePanels(PreferencePanelType.NORMAL), (key, ret) -> {
					if (ret == 0)
						module.updatePreferences();
				}));
		bar.add(fileMenu);
		JMenu viewMenu = new JMenu("View");
		viewMenu.addChangeListener(e -> {
			if (viewMenu.isSelected()) // opening
				module.updateUIMainMenu(viewMenu, ParentType.VIEW);
		});
		bar.add(viewMenu);
		for (Object o : module.setupMainMenuItems(LoadingPhase.PHASE1)) {
			ModuleActionComponentData d = (ModuleActionComponentData) o;
			(d.getParentType() == ParentType.MENUBAR ? bar : viewMenu).add(d.getComponent());
		}
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		for (Object o : module.setupToolbarItems(LoadingPhase.PHASE1))
			toolBar.add(((ModuleActionComponentData) o).getComponent());
		frame.setJMenuBar(bar);

		// The host's theme (no colours set) goes in before initialize, which applies it
		module.setupTheme(new Properties(), false, false);
		module.initialize();
		module.screenLayoutChanged(LayoutType.NORMAL, true);
		frame.add(toolBar, BorderLayout.NORTH);
		frame.add(module.getPanel());
		module.getPanel().addComponentListener(module.getPanelListener());
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		frame.setSize(1000, 650);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		// Swing sends no componentShown to a panel that was visible before its window was: pass it on
		module.getPanelListener().componentShown(new ComponentEvent(module.getPanel(), ComponentEvent.COMPONENT_SHOWN));
	}

	/** Builds and shows the window on the EDT, then returns. */
	public static HostLauncher start() {
		HostLauncher[] h = new HostLauncher[1];
		onEdt(() -> h[0] = new HostLauncher());
		return h[0];
	}

	/** Saves the settings, cleans the module up and disposes of the window; the JVM keeps running. */
	public void close() {
		onEdt(() -> {
			module.saveUserProperties(StoreType.LOCALSTORE);
			module.saveUserProperties(StoreType.REMOTESTORE);
			application.getUserPreferenceData().getUserProperties(StoreType.LOCALSTORE).save();
			application.getUserPreferenceData().getUserProperties(StoreType.REMOTESTORE).save();
			application.getUserPreferenceData().saveSettings();
			module.cleanup();
			frame.dispose();
		});
	}

	private static void onEdt(Runnable r) {
		try {
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) {
		start().frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
	}
}
