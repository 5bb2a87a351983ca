// Stand-in for the host client: the Attachment menu / popup items. Not part of the File Store module.
package shared.attachments;

import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.uvc.utils.LocaleUtils;

import common.attachment.Attachment;

/** Each item fires its command as the very String literal below (the module compares with ==). */
public class AttachmentActions
{
	public JMenuItem attachItem;
	private final ArrayList<JComponent> menuItems = new ArrayList<>();
	private final ArrayList<JMenuItem> fileItems = new ArrayList<>();
	private final JMenuItem locationItem;
	private final ActionListener listener;

	public AttachmentActions(ActionListener listener, boolean b)
	{
		this.listener = listener;
		attachItem = item("Attach", "AttachAction");
		menuItems.add(new JPopupMenu.Separator());
		fileItems.add(item("Open", "OpenAction"));
		fileItems.add(item("Print", "PrintAction"));
		fileItems.add(locationItem = item("Open_file_location", "FolderAction"));
		menuItems.add(new JPopupMenu.Separator());
		fileItems.add(item("Save", "SaveAction"));
		fileItems.add(item("Download", "DownloadAction"));
		fileItems.add(item("Email", "EMailAction"));
		menuItems.add(new JPopupMenu.Separator());
		fileItems.add(item("Remove", "DeleteAction"));
		fileItems.add(item("Properties", "PropertiesAction"));
	}

	private JMenuItem item(String key, String command)
	{
		JMenuItem item = new JMenuItem(LocaleUtils.getString("Resources/MainPackage/LocaleInfo", key));
		item.setActionCommand(command);
		item.addActionListener(listener);
		menuItems.add(item);
		return item;
	}

	/** Attach first, then the file items. */
	public ArrayList getMenuItems()
	{
		return menuItems;
	}

	/** The file items are enabled when at least one file is selected; Open file location needs a local copy. */
	public void update(Attachment[] selected, boolean inbox)
	{
		boolean local = false;
		for (Attachment a : selected)
			local |= a.getLocalPath() != null;
		for (JMenuItem item : fileItems)
			item.setEnabled(item == locationItem ? local : selected.length > 0);
	}
}
