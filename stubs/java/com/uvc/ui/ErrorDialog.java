// Stand-in for the host client: an error box that may be raised from any thread. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.uvc.gui.MessageDialog;

public class ErrorDialog
{
	/** Shows the message on the event thread; the detail text is for the log only. */
	public ErrorDialog(Frame parent, String message, String detail, String title, int type)
	{
		System.err.println(detail);
		SwingUtilities.invokeLater(() -> MessageDialog.showMessage(parent, message, title, JOptionPane.ERROR_MESSAGE, true));
	}
}
