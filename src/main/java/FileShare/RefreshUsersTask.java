package FileShare;

import com.uvc.ui.SwingTask;

/**
 * run loads the users and folders of the current view, and runSwingUpdate marks the data as loaded
 * and rebuilds the folder tree from them.
 */
class RefreshUsersTask implements SwingTask
{
final MainPanel panel;

	RefreshUsersTask(MainPanel mainPanel)
	{
		panel = mainPanel;
	}

	public void run()
	{
		panel.loadUserInfoList();
	}

	public void runSwingUpdate()
	{
		panel.dataLoaded = true;
		panel.rebuildTree();
	}
}
