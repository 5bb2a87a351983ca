// Stand-in for the host client: base of a preference page; its components are built when the dialog opens.
// Not part of the File Store module.
package com.uvc.module;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class AbstractPreferencePanel extends JPanel implements PluggablePanelInterface {
	protected JDialog parentDialog;
	protected boolean bInitialized;
	protected Object saveWaitObj;

	public void initialize(JDialog dialog) {
		parentDialog = dialog;
		initializeComponents();
		bInitialized = true;
	}

	protected abstract void initializeComponents();
}
