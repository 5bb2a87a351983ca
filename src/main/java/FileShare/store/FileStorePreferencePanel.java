/*
 * Preference page that shows the file store folders by hosting a GroupFolderPanel and passing
 * modified checks and saving on to it. The panel is built in initializeComponents, not in the
 * constructor, so doOk and isModified report nothing until bInitialized is set. doOk keeps the
 * result of the save in saveWaitObj and records whether folders changed, which isModified(int)
 * reports by category.
 */
package FileShare.store;

import model.UserPreferenceData;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.gui.icons.IconLoader;
import com.uvc.module.AbstractPreferencePanel;
import com.uvc.module.PluggablePanelInterface.IconType;

import panels.GroupFolderPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import resources.ResourceLoader;

public class FileStorePreferencePanel extends AbstractPreferencePanel implements ActionListener
{
	private UserPreferenceData preferences;
	private AbstractApplication application;
	private RefreshScreenInterface refreshListener;
	/**
	 * These flags are reported by isModified(int): id 1 for folders, id 2 for shares.
	 */
	private boolean modifiedFolders = false;
	private boolean modifiedShares = false;

	private GroupFolderPanel folderPanel;

	private ResourceBundle bundle = ResourceLoader.getBundle("Resources/LocaleInfo");

	public FileStorePreferencePanel(UserPreferenceData preferences, RefreshScreenInterface listener, AbstractApplication application)
	{
		this.preferences = preferences;
		this.application = application;
		this.refreshListener = listener;
	}

	private void initLayout()
	{
		setLayout(new BorderLayout());
	}

	protected void initializeComponents()
	{
		// Initialize layout
		initLayout();

		// Instantiate main panels
		folderPanel = new GroupFolderPanel(application.getGlobalPool().getUserIDCode(), GroupFolderData.RecordType.FILESTORE, refreshListener, application);
		add(folderPanel, BorderLayout.CENTER);

		// parentDialog must already be set when this runs, since its orientation is applied here
		// too.
		folderPanel.setParentDialog(parentDialog);

		applyComponentOrientation(parentDialog.getComponentOrientation());
		validate();
	}

	public boolean doOk(boolean okClicked)
	{
		// A page that was never shown has nothing to save, so it lets the dialog close.
		if (!bInitialized)
			return true;

		if (folderPanel != null) {
			// Folders count as modified only when OK was clicked and the panel reports changes;
			// cancel still passes through save with false.
			modifiedFolders = okClicked && folderPanel.isModified();
			saveWaitObj = folderPanel.save(okClicked);
		}

		return true;
	}

	public boolean isModified()
	{
		if (!bInitialized || folderPanel == null)
			return false;
		else {
			return folderPanel.isModified();
		}
	}

	public void actionPerformed(ActionEvent ae)
	{

	}

	public String getTitle()
	{
		return bundle.getString("File_Store\\File_Store_Folders");
	}

	public boolean isModified(int id)
	{
		if (id == 1)
			return modifiedFolders;
		else if (id == 2)
			return modifiedShares;
		else
			return false;
	}

	public ImageIcon getIcon(IconType type)
	{
		if (type == IconType.LARGE) {
			// Only the large icon type has an image; every other type gets null.
			return IconLoader.getIcon("SpecialViewFileStoreIcon");
		}
		else {
			return null;
		}
	}
}
