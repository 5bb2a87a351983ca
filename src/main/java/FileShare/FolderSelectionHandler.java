package FileShare;

import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.tree.IconTreeNode;

import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Turns the folder tree's selection into the panel's selected users and folders. A folder node
 * selects the folder and its owner; events fired while the tree is rebuilt are ignored. The
 * selection is saved at once, so a rebuild of the tree (a refresh) selects the same node again.
 */
class FolderSelectionHandler implements TreeSelectionListener
{
final MainPanel panel;

	FolderSelectionHandler(MainPanel mainPanel)
	{
		panel = mainPanel;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		if (panel.rebuildingTree)
		{
			return;
		}

		ArrayList users = new ArrayList();
		ArrayList folders = new ArrayList();
		TreePath[] paths = panel.fileTree.getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++)
		{
			Object userObject = ((IconTreeNode)paths[i].getLastPathComponent()).getUserObject();
			UserInfoData user = null;
			if (userObject instanceof UserInfoData)
			{
				user = (UserInfoData)userObject;
			}
			else if (userObject instanceof GroupFolderData)
			{
				folders.add(userObject);
				user = panel.findUser(((GroupFolderData)userObject).getUserCode());
			}

			if (user != null && !users.contains(user))
			{
				users.add(user);
			}
		}

		panel.updateSelection(users, folders, true);
		panel.saveSelection();
		panel.refreshScreen(RefreshType.NORMAL, null);
		panel.updateActionStates();
	}
}
