// Stand-in for the host client: a dialog showing a properties table model. Not part of the File Store module.
package com.uvc.gui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.uvc.utils.LocaleUtils;

public class PropertiesDialog extends JDialog
{
	public PropertiesDialog(Frame parent, boolean modal, TableModel model, String title, Object icon, DialogButtons buttons)
	{
		super(parent, title, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		JButton closeButton = new JButton(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Close"));
		closeButton.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(closeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
}
