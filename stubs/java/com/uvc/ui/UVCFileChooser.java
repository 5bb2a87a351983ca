// Stand-in for the host client: the host's file chooser, a plain JFileChooser. Not part of the File Store module.
package com.uvc.ui;

import java.awt.Component;

import javax.swing.JFileChooser;

/** Approving fires "ApproveSelection" (with this chooser as source) to the ActionListeners, as JFileChooser does. */
public class UVCFileChooser extends JFileChooser
{
	private UVCFileChooser(String directory)
	{
		super(directory);
	}

	/** A new chooser each time, so listeners added by one caller never see another's choice. */
	public static UVCFileChooser getInstance(Component parent, boolean open)
	{
		return new UVCFileChooser(null);
	}

	public static UVCFileChooser getInstance(Component parent, boolean open, String directory)
	{
		return new UVCFileChooser(directory);
	}

	public void showUVCOpenDialog(Component parent)
	{
		showOpenDialog(parent);
	}

	public void showUVCSaveDialog(Component parent, boolean confirmOverwrite)
	{
		showSaveDialog(parent);
	}
}
