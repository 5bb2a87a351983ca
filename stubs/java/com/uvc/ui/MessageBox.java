// Stand-in for the host client: a simple message box. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Component;

import com.uvc.gui.MessageDialog;

public class MessageBox
{
	public static void show(Component parent, String message, String title, int type, boolean modal)
	{
		MessageDialog.showMessage(parent, message, title, type, modal);
	}
}
