// Stand-in for the host client: the dialog that creates or edits a File Store folder. Not part of the File Store module.
package dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.ui.dialog.BannerDialog;
import com.uvc.ui.dialog.DialogOptions;
import com.uvc.utils.LocaleUtils;

import model.UserPreferenceData;
import shared.folders.FolderUpdater;

public class FolderDialog extends BannerDialog
{
	private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";

	/** The folder saved last, so the module can select it after the tree is rebuilt. */
	public static GroupFolderData lastSavedFolder;

	private final GroupFolderData folder;
	private final int userCode;
	private final GroupFolderData.RecordType type;
	private final RefreshScreenInterface listener;
	private final AbstractApplication application;
	private final JTextField nameField = new JTextField(25);
	private final JComboBox<Object> parentCombo = new JComboBox<>();

	/** folderToEdit null means a new folder, placed by default under selectedFolder. */
	public FolderDialog(Frame parent, boolean modal, GroupFolderData folderToEdit, boolean b1, int userCode,
			GroupFolderData.RecordType type, GroupFolderData selectedFolder, ArrayList userFolders, boolean b2, int i,
			RefreshScreenInterface listener, AbstractApplication application)
	{
		super(parent, modal, null, LocaleUtils.getString(BUNDLE, folderToEdit == null ? "New_Folder" : "Edit_Folder"),
				LocaleUtils.getString(BUNDLE, "Folder_Dialog_Banner"), DialogOptions.STANDARD);
		this.folder = folderToEdit;
		this.userCode = userCode;
		this.type = type;
		this.listener = listener;
		this.application = application;

		// Parent choice: none, or any of the user's folders except the edited one and its descendants
		parentCombo.addItem(LocaleUtils.getString(BUNDLE, "(none)"));
		GroupFolderData defaultParent = folderToEdit == null ? selectedFolder : null;
		for (Object o : userFolders)
		{
			GroupFolderData f = (GroupFolderData)o;
			if (folderToEdit != null && isWithin(f, folderToEdit, userFolders))
				continue;
			parentCombo.addItem(f);
			if (folderToEdit != null && f.getFolderCode() == folderToEdit.getParentCode())
				defaultParent = f;
		}
		if (folderToEdit != null)
			nameField.setText(folderToEdit.getDescription());
		if (defaultParent != null)
			parentCombo.setSelectedItem(defaultParent);

		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(new JLabel(LocaleUtils.getString(BUNDLE, "Folder_Name")));
		fields.add(nameField);
		fields.add(new JLabel(LocaleUtils.getString(BUNDLE, "Parent_Folder")));
		fields.add(parentCombo);
		getContentPane().add(fields, BorderLayout.CENTER);
	}

	/** True when f is folder or lies below it. */
	private static boolean isWithin(GroupFolderData f, GroupFolderData folder, ArrayList folders)
	{
		for (GroupFolderData p = f; p != null; p = p.getParentFolder(folders))
			if (p.equals(folder))
				return true;
		return false;
	}

	public void showIn(Component glass, boolean b)
	{
		showDialog(glass, null, true);
	}

	/** Saves the folder on the server; an empty name or a failed save keeps the dialog open. */
	public boolean confirmSelection()
	{
		String name = nameField.getText().trim();
		if (name.isEmpty())
			return false;
		Object parent = parentCombo.getSelectedItem();
		int parentCode = parent instanceof GroupFolderData ? ((GroupFolderData)parent).getFolderCode() : 0;

		GroupFolderData saved = folder;
		boolean isNew = saved == null;
		if (isNew)
		{
			saved = new GroupFolderData(0, userCode, parentCode, name, type);
		}
		else
		{
			saved.setDescription(name);
			saved.setParentCode(parentCode);
		}
		if (!FolderUpdater.update(application.getGlobalPool(), saved, isNew, true))
			return false;

		lastSavedFolder = saved;
		UserPreferenceData userData = (UserPreferenceData)application.getUserPreferenceData();
		userData.reloadGroupFolders();
		userData.fireGroupFoldersChanged();
		setConfirmed(true);
		close();
		listener.refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, saved);
		return true;
	}
}
