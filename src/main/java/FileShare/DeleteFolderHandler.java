package FileShare;

import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.GroupFolderData;
import com.uvc.ui.DialogResultListener;

import shared.folders.FolderUpdater;

/**
 * Answer to the delete-folder confirmation. On yes the folder is deleted on the server, and the
 * folders are reloaded and announced as after any other folder update.
 */
class DeleteFolderHandler implements DialogResultListener
{
final MainPanel panel;
final GroupFolderData folderData;

	DeleteFolderHandler(MainPanel mainPanel, GroupFolderData folder)
	{
		panel = mainPanel;
		folderData = folder;
	}

	public void onEvent(int eventKey, int eventRet)
	{
		if (eventRet != 0)
		{
			return;
		}

		if (FolderUpdater.delete(panel.globalPool, folderData))
		{
			panel.userData.reloadGroupFolders();
			panel.refreshScreen(RefreshType.UPDATEPREFFOLDERS, null);
			panel.userData.fireGroupFoldersChanged();
		}
	}
}
