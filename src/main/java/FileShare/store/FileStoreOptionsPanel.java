/*
 * Preference page that edits the download folder and the ask-where-to-save flag of a
 * UserPreferenceData. Components are built in initializeComponents, and doOk and isModified act on
 * them only once bInitialized is set. OK copies both fields into the preferences and saves them;
 * isModified compares the fields with the stored values. The page listens both to its browse
 * button and to the directory chooser it opens, telling them apart by event source.
 */
package FileShare.store;

import model.UserPreferenceData;

import com.uvc.MainApplication;
import com.uvc.gui.icons.IconLoader;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface.IconType;
import com.uvc.swingext.SwingPluggableExtensions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.ResourceLoader;

/**
 * Preference page for the two settings the module reads: the download folder and whether to ask
 * where each download is saved.
 */
public class FileStoreOptionsPanel extends AbstractPreferencePanel implements ActionListener
{
	/**
	 * Read when the fields are built, written back on OK.
	 */
	private UserPreferenceData preferences;
	private MainApplication application;

	private JTextField directoryField;
	private JCheckBox askLocationBox;

	/**
	 * Loaded per instance at construction; every label, title and chooser text comes from it.
	 */
	private ResourceBundle bundle = ResourceLoader.getBundle("Resources/LocaleInfo");

	public FileStoreOptionsPanel(UserPreferenceData preferences, MainApplication application)
	{
		this.preferences = preferences;
		this.application = application;
	}

	protected void initializeComponents()
	{
		setLayout(new BorderLayout());

		JPanel directoryPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		directoryPanel.add(new JLabel(bundle.getString("Download_Folder")));
		// Starts from the stored folder, 30 columns wide.
		directoryField = new JTextField(preferences.localDirectory, 30);
		directoryPanel.add(directoryField);
		JButton browseButton = new JButton(bundle.getString("Browse"));
		browseButton.addActionListener(this);
		directoryPanel.add(browseButton);
		add(directoryPanel, BorderLayout.NORTH);

		askLocationBox = new JCheckBox(bundle.getString("Ask_where_to_save_downloads"), preferences.askDownloadLocation);
		add(askLocationBox, BorderLayout.CENTER);

		// Applied after all children are added so each of them takes the dialog's orientation.
		applyComponentOrientation(parentDialog.getComponentOrientation());
		validate();
	}

	public boolean doOk(boolean okClicked)
	{
		// Before initialization there is nothing to save, so OK proceeds.
		if (!bInitialized || !okClicked)
			return true;

		// Both values are written before saveSettings, and true is returned so OK is never held
		// back.
		preferences.localDirectory = directoryField.getText();
		preferences.askDownloadLocation = askLocationBox.isSelected();
		preferences.saveSettings();
		return true;
	}

	public boolean isModified()
	{
		if (!bInitialized)
			return false;
		// Modified when either the folder text or the checkbox differs from what is stored.
		return !directoryField.getText().equals(preferences.localDirectory)
			|| askLocationBox.isSelected() != preferences.askDownloadLocation;
	}

	/**
	 * The browse button opens a directory chooser, whose approved folder fills the field; a cancel
	 * leaves it as it was.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// The chooser reports to this same listener because this is passed as its listener in the
		// call below.
		if (ae.getSource() instanceof JFileChooser)
		{
			if (ae.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
				directoryField.setText(((JFileChooser)ae.getSource()).getSelectedFile().getAbsolutePath());
			return;
		}
		// The field's current text is the chooser's starting folder.
		SwingPluggableExtensions.showDirectoryChooser(directoryField.getText(), this, bundle.getString("Select"),
			bundle.getString("Download_Folder"), this, application.getDesktopExtensions().getGlassPaneParent(this));
	}

	public String getTitle()
	{
		return bundle.getString("File_Store\\File_Store_Options");
	}

	public ImageIcon getIcon(IconType type)
	{
		// Only the large icon is provided, and other sizes get null.
		if (type == IconType.LARGE) {
			return IconLoader.getIcon("SpecialViewFileStoreIcon");
		}
		else {
			return null;
		}
	}
}
