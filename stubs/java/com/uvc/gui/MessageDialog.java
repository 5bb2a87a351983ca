// Stand-in for the host client: message and question boxes on JOptionPane. Not part of the File Store module.
package com.uvc.gui;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.uvc.ui.DialogResultListener;

public class MessageDialog
{
	public static Frame getFrameForComponent(Component c)
	{
		return JOptionPane.getFrameForComponent(c);
	}

	/** Asks the question (message may be an Object[] of texts and components), then hands the answer (0 = yes/OK) to the listener. */
	public static void showQuestion(Component parent, Object message, String title, int optionType, int messageType,
			int eventKey, DialogResultListener listener, boolean modal)
	{
		int answer = JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
		listener.onEvent(eventKey, answer);
	}

	public static void showConfirmDialog(Component parent, String message, String title, int optionType, int messageType,
			int eventKey, DialogResultListener listener, boolean modal)
	{
		showQuestion(parent, message, title, optionType, messageType, eventKey, listener, modal);
	}

	public static void showMessage(Component parent, String message, String title, int type, boolean modal)
	{
		JDialog dialog = new JOptionPane(message, type).createDialog(parent, title);
		dialog.setModal(modal);
		dialog.setVisible(true);
	}

	public static void show(Component parent, String message, String title, int type)
	{
		showMessage(parent, message, title, type, true);
	}
}
