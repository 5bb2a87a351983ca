// Stand-in for the host client: the preference page listing the user's folders to add, rename and remove. Not part of the File Store module.
package panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.utils.LocaleUtils;

import model.UserPreferenceData;
import shared.folders.FolderUpdater;

/** Changes stay pending (on copies of the folders) until save(true). */
public class GroupFolderPanel extends JPanel
{
	private static final String BUNDLE = "Resources/MainPackage/LocaleInfo";

	private final int userCode;
	private final GroupFolderData.RecordType type;
	private final RefreshScreenInterface listener;
	private final AbstractApplication application;
	private final DefaultListModel<GroupFolderData> listModel = new DefaultListModel<>();
	private final JList<GroupFolderData> list = new JList<>(listModel);
	private final List<GroupFolderData> added = new ArrayList<>();
	private final List<GroupFolderData> renamed = new ArrayList<>();
	private final List<GroupFolderData> removed = new ArrayList<>();
	private JDialog parentDialog;

	public GroupFolderPanel(int userCode, GroupFolderData.RecordType type, RefreshScreenInterface listener, AbstractApplication application)
	{
		super(new BorderLayout(5, 5));
		this.userCode = userCode;
		this.type = type;
		this.listener = listener;
		this.application = application;

		for (GroupFolderData f : userData().getGroupFolderData(type, false))
			if (f.getUserCode() == userCode)
				listModel.addElement(new GroupFolderData(f));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
		buttons.add(button("Add", e -> addFolder()));
		buttons.add(button("Rename", e -> renameFolder()));
		buttons.add(button("Remove", e -> removeFolder()));
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private UserPreferenceData userData()
	{
		return (UserPreferenceData)application.getUserPreferenceData();
	}

	private JButton button(String key, java.awt.event.ActionListener action)
	{
		JButton b = new JButton(LocaleUtils.getString(BUNDLE, key));
		b.addActionListener(action);
		return b;
	}

	private String askName(String initial)
	{
		String name = (String)JOptionPane.showInputDialog(parentDialog, LocaleUtils.getString(BUNDLE, "Folder_Name"),
				LocaleUtils.getString(BUNDLE, "Folders"), JOptionPane.PLAIN_MESSAGE, null, null, initial);
		return name == null || name.trim().isEmpty() ? null : name.trim();
	}

	/** A new top-level folder. */
	private void addFolder()
	{
		String name = askName("");
		if (name == null)
			return;
		GroupFolderData f = new GroupFolderData(0, userCode, 0, name, type);
		added.add(f);
		listModel.addElement(f);
	}

	private void renameFolder()
	{
		GroupFolderData f = list.getSelectedValue();
		if (f == null)
			return;
		String name = askName(f.getDescription());
		if (name == null)
			return;
		f.setDescription(name);
		// New folders all have code 0 and so equal each other: they are told apart by identity
		if (added.stream().noneMatch(x -> x == f) && !renamed.contains(f))
			renamed.add(f);
		list.repaint();
	}

	private void removeFolder()
	{
		GroupFolderData f = list.getSelectedValue();
		if (f == null)
			return;
		listModel.remove(list.getSelectedIndex());
		renamed.remove(f);
		if (!added.removeIf(x -> x == f))
			removed.add(f);
	}

	public void setParentDialog(JDialog dialog)
	{
		parentDialog = dialog;
	}

	public boolean isModified()
	{
		return !added.isEmpty() || !renamed.isEmpty() || !removed.isEmpty();
	}

	/** With okClicked, sends the pending changes to the server and tells the module. */
	public Object save(boolean okClicked)
	{
		if (!okClicked || !isModified())
			return null;
		for (GroupFolderData f : removed)
			FolderUpdater.delete(application.getGlobalPool(), f);
		for (GroupFolderData f : renamed)
			FolderUpdater.update(application.getGlobalPool(), f, false, true);
		for (GroupFolderData f : added)
			FolderUpdater.update(application.getGlobalPool(), f, true, true);
		added.clear();
		renamed.clear();
		removed.clear();
		userData().reloadGroupFolders();
		userData().fireGroupFoldersChanged();
		listener.refreshScreen(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS, null);
		return null;
	}
}
