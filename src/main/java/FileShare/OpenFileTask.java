/*
 * After the attach dialog closes, opens a multi-select file chooser for the confirmed folder. The
 * chosen files are added by a FileActionHandler with ACTION_ADD_FILES. Nothing happens when the
 * dialog was cancelled, no folder was picked, or the folder is excluded or still loading.
 */
package FileShare;

import com.uvc.ui.UVCFileChooser;

class OpenFileTask implements Runnable
{
final AttachFileDialog dialog;
final FileSharePanel owner;

	OpenFileTask(FileSharePanel fileSharePanel,	AttachFileDialog dialog1)
	{
		owner = fileSharePanel;
		dialog = dialog1;
	}

	public void run()
	{
		if (!dialog.isConfirmed())
		{
			return;
		}

		if (dialog.getSelectedNode() == null)
		{
			return;
		}

		FolderNode currentFolder = dialog.getSelectedNode();
		if (currentFolder == null)
		{
			return;
		}

		if (currentFolder.isExcluded())
		{
			return;
		}
		
		if (currentFolder.loading)
		{
			return;
		}

		UVCFileChooser fileDialog = UVCFileChooser.getInstance(owner, true);
		fileDialog.setMultiSelectionEnabled(true);
		fileDialog.addActionListener(new FileActionHandler(owner, FileActionHandler.ACTION_ADD_FILES, currentFolder));
		fileDialog.showUVCOpenDialog(owner.application.getDesktopExtensions().getGlassPaneParent(owner));
	}
}
