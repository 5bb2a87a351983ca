// Stand-in for the host client: a dialog with a banner text on top and OK / Cancel below. Not part of the File Store module.
package com.uvc.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.uvc.utils.LocaleUtils;

/** Subclasses put their content into getContentPane() at BorderLayout.CENTER. */
public class BannerDialog extends JDialog
{
	private boolean confirmed;

	public BannerDialog(Frame parent, boolean modal, Object icon, String title, String banner, DialogOptions options)
	{
		super(parent, title, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JLabel bannerLabel = new JLabel(banner, icon instanceof Icon ? (Icon)icon : null, JLabel.LEADING);
		bannerLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getContentPane().add(bannerLabel, BorderLayout.NORTH);

		JButton okButton = new JButton(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "OK"));
		okButton.addActionListener(e -> confirmSelection());
		JButton cancelButton = new JButton(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Cancel"));
		cancelButton.addActionListener(e -> close());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
	}

	/** Called by OK; subclasses check their input and return false to keep the dialog open. */
	public boolean confirmSelection()
	{
		setConfirmed(true);
		close();
		return true;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public void setConfirmed(boolean confirmed)
	{
		this.confirmed = confirmed;
	}

	public void close()
	{
		dispose();
	}

	/** Shows the dialog over parent; task (may be null) runs on the event thread once the dialog has closed. */
	public void showDialog(Component parent, Runnable task, boolean center)
	{
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e)
			{
				removeWindowListener(this);
				if (task != null)
					task.run();
			}
		});
		pack();
		if (center)
			setLocationRelativeTo(parent);
		setVisible(true);
	}
}
