/*
 * Reloads the file tree in two steps. run fetches nodes and their count from the model while
 * online. runSwingUpdate replaces the root's children with them, reapplies sorting, reloads the
 * tree and updates the record count. When offline, run loads nothing, so the tree is emptied, a
 * notice is shown and the count stays 0.
 */
package FileShare;

import com.uvc.ui.MessageBox;
import com.uvc.ui.SwingTask;
import com.uvc.utils.LocaleUtils;

import java.util.ArrayList;

class TreeRefreshTask implements SwingTask
{
private ArrayList loadedNodes;
private int loadedCount;
final FileSharePanel owner;

	TreeRefreshTask(FileSharePanel filesharepanel)
	{
		owner = filesharepanel;
		loadedNodes = null;
	}

	public void run()
	{
		if (!owner.globalPool.isWorkingOffline())
		{
			// One load at a time, so the count read is this load's
			synchronized (owner.treeModel)
			{
				loadedNodes = owner.treeModel.loadTasks(owner.mainPanel.getViewType());
				loadedCount = owner.treeModel.getTaskCount();
			}
		}
	}

	public void runSwingUpdate()
	{
		owner.treeModel.getRootNode().getChildren().clear();
		// View type 10 hides the root handles and is also passed on to sortBy.
		owner.attachmentTable.getTree().setShowsRootHandles(owner.mainPanel.getViewType() != 10);

		if (loadedNodes != null)
		{
			owner.treeModel.getRootNode().getChildren().addAll(loadedNodes);
		}

		if (owner.globalPool.isWorkingOffline())
		{
			MessageBox.show(owner,
				LocaleUtils.getString("Resources/LocaleInfo", "ModuleNotAvailableOffline"),
				LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"), 1, false);
		}

		// An open cell editor is cancelled before the tree is reloaded.
		if ((owner.attachmentTable.isEditing()))
		{
			owner.attachmentTable.getCellEditor().cancelCellEditing();
		}

		// A sort column of -1 means unsorted, so the loaded order is kept.
		if (owner.tableHeader.getSortColumn() != -1)
		{
			owner.treeModel.sortBy(owner.tableHeader.getSortColumn(), owner.tableHeader.getSortOrder(), false,
					owner.mainPanel.getViewType() == 10, owner.tableHeader.getSortOrder());
		}
		owner.reloadTree(false);
		owner.loadingOverlay.setVisible(false);
		owner.attachmentTable.setCursor(null);
		owner.mainPanel.updateActionStates();
		// The count is the one of the load whose rows are now shown.
		owner.messageLabel.setText(Integer.toString(loadedCount) + ' '
			+ LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Record(s)_found"));
	}		
}
