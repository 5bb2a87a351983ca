// Stand-in for the host client: desktop helpers (root panes, native icons, small widget factories). Not part of the File Store module.
package com.uvc.swingext;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import com.uvc.ui.UVCFileChooser;

public class SwingPluggableExtensions
{
	/** The root pane of c's window, or c itself when it has none. */
	public Component getGlassPaneParent(Component c)
	{
		JRootPane root = SwingUtilities.getRootPane(c);
		return root != null ? root : c;
	}

	public Icon getNativeFileIcon(File file, int size)
	{
		return FileSystemView.getFileSystemView().getSystemIcon(file, size, size);
	}

	public static JToggleButton createToggleButton(Action action)
	{
		return new JToggleButton(action);
	}

	public static JScrollPane createScrollPane()
	{
		return new JScrollPane();
	}

	/** Lets the user pick a directory; on approve the listener gets "ApproveSelection" with the chooser as source. */
	public static void showDirectoryChooser(String directory, Component parent, String approveText, String title,
			ActionListener listener, Component glass)
	{
		UVCFileChooser chooser = UVCFileChooser.getInstance(parent, false, directory);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setDialogTitle(title);
		chooser.addActionListener(listener);
		chooser.showDialog(glass, approveText);
	}
}
