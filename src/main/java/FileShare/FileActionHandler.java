/*
 * Carries out file actions for FileSharePanel once a confirmation dialog or a file chooser
 * returns. Each constructor fills only the fields its action reads: a folder for adding files, one
 * node and a level for open, browse and attach, an array for copy, and an array with a checkbox
 * for delete. onEvent receives dialog results keyed by an action constant. actionPerformed
 * receives the chooser's approval and branches on the stored action. Results go back through the
 * owner's main panel, status bar, tree and current user.
 */
package FileShare;

import com.uvc.data.UserAvailabilityData;
import com.uvc.ui.DialogResultListener;
import com.uvc.ui.MessageBox;
import com.uvc.ui.UVCFileChooser;
import com.uvc.utils.FileUtils;
import com.uvc.utils.LocaleUtils;
import common.attachment.AttachmentFiles;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

//==============================================================================
// FileActionHandler
//==============================================================================

class FileActionHandler implements DialogResultListener, ActionListener
{
/**
 * The same constants serve as dialog result keys in onEvent and as the stored action checked in
 * actionPerformed.
 */
static final int ACTION_OPEN = 1;
static final int ACTION_DELETE = 2;
static final int ACTION_DELETE_ALL = 3;
static final int ACTION_ATTACH = 4;
static final int ACTION_BROWSE = 10;
static final int ACTION_ATTACH_NEW = 11;
static final int ACTION_ATTACH_EXISTING = 12;
static final int ACTION_ADD_FILES = 13;
static final int ACTION_COPY_TO = 14;
static final int ACTION_REFRESH = 25;
int action;
/**
 * Passed to the owner for open checks, and written into a node's fileState before a transfer.
 */
int level;
FileNode fileNode;
FileNode[] fileNodes;
JCheckBox deleteFileBox;
Object folderData;
final FileSharePanel owner;

	FileActionHandler(FileSharePanel filesharepanel, int i, Object obj)
	{
		owner = filesharepanel;
		action = i;
		folderData = obj;
	}

	FileActionHandler(FileSharePanel filesharepanel, int i, int j, FileNode filenode)
	{
		owner = filesharepanel;
		action = i;
		fileNode = filenode;
		level = j;
	}

	FileActionHandler(FileSharePanel filesharepanel, int i, FileNode afilenode[])
	{
		owner = filesharepanel;
		fileNodes = afilenode;
		action = i;
	}

	/**
	 * This constructor leaves action at 0, which matches no branch of actionPerformed; deletes are
	 * handled through the keys passed to onEvent.
	 */
	FileActionHandler(FileSharePanel filesharepanel, FileNode afilenode[], JCheckBox checkboxDeleteFile)
	{
		owner = filesharepanel;
		fileNodes = afilenode;
		deleteFileBox = checkboxDeleteFile;
	}

	FileActionHandler(FileSharePanel filesharepanel)
	{
		owner = filesharepanel;
	}

	/**
	 * An eventRet of 0 accepts the dialog. Apart from ACTION_OPEN, any other value does nothing.
	 */
	public void onEvent(int eventKey, int eventRet)
	{
		if ((eventKey == FileActionHandler.ACTION_REFRESH) && (eventRet == 0))
		{
			owner.mainPanel.showFolderDialog(true, null);
		}	
		else if (eventKey == ACTION_OPEN) 
		{
			// For open, a non-zero result checks the local copy instead of fetching the
			// attachment.
			if (eventRet == 0)
			{
				owner.checkAttachment(fileNode, false, action, level);
			}
			else
			{
				owner.verifyLocalFile(fileNode, level);
			}
		}
		else if (eventKey == ACTION_ATTACH && eventRet == 0)
		{
			owner.checkAttachment(fileNode, false, ACTION_OPEN, level);
		}
		else if (eventKey == ACTION_BROWSE && eventRet == 0)
		{
			// The chooser reports back to actionPerformed of this same handler, where the stored
			// action picks the branch.
			UVCFileChooser chooser = UVCFileChooser.getInstance(owner, false);
			chooser.addActionListener(this);
			chooser.showUVCOpenDialog(owner.application.getDesktopExtensions().getGlassPaneParent(owner));
		}
		else if ((eventKey == ACTION_DELETE || eventKey == ACTION_DELETE_ALL) && eventRet == 0)
		{
			// isDelete becomes true only for ACTION_DELETE with at least one non-null node.
			// ACTION_DELETE_ALL only detaches local copies and then reloads the tree.
			boolean isDelete = false;
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			for (int i = 0; i < fileNodes.length; i++)
			{
				if (fileNodes[i] == null)
				{
					continue;
				}

				if (eventKey == FileActionHandler.ACTION_DELETE)
				{
					isDelete = true;
				}

				if (fileNodes[i].attachment.getLocalPath() != null)
				{
					// deleteFileBox is read for every node that has a local path, so a delete
					// handler must come from the checkbox constructor.
					if (deleteFileBox.isSelected())
					{
						new File(fileNodes[i].attachment.getLocalPath()).delete();
					}
					// Called with a null path and zero values whether or not the file on disk was
					// deleted.
					AttachmentFiles.updateLocalFile(fileNodes[i].attachment, owner.application, owner.currentUser.getUserLocalMachineCode(), null, null, 0, 0, true);
				}
			}
			owner.setCursor(null);
			if (isDelete)
			{
				owner.mainPanel.updateNodes(null, fileNodes, true);
			}
			else
			{
				owner.reloadTree(true);
			}
		}
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		// Other chooser commands, such as a cancel, are ignored.
		if (!actionevent.getActionCommand().equals("ApproveSelection"))
		{
			return;
		}

		UVCFileChooser chooser = null;
		File file = null;
		// Only a UVCFileChooser source sets chooser and file. The browse, attach and add branches
		// read chooser, so they rely on that source.
		if (actionevent.getSource() instanceof UVCFileChooser)
		{
			chooser = (UVCFileChooser)actionevent.getSource();
			file = chooser.getSelectedFile();
			owner.localDirectory = file.getParent();
		}

		if (action == ACTION_BROWSE)
		{
			File file1 = chooser.getSelectedFile();
			// The link is updated only when the chosen name equals the stored file name exactly.
			// For example, picking report.doc for an attachment named Report.doc shows the error.
			if (file1.getName().equals(fileNode.attachment.getFileName()))
			{
				AttachmentFiles.updateLocalFile(fileNode.attachment, owner.application, owner.currentUser.getUserLocalMachineCode(), file1.getAbsolutePath(),
						AttachmentFiles.getFileDate(file1), 0, 0, true);
				fileNode.loadNodeIcon(owner.application);
				owner.reloadTree(true);
				owner.currentUser.updateAttachment(fileNode.attachment, false, true);
				owner.currentUser.refreshFolder(fileNode.attachment.getFolderCode(), fileNode.attachment.getOwnerCode(), false, false);
			}
			else
			{
				MessageBox.show(owner, LocaleUtils.getString("Resources/LocaleInfo", "UpdateLinkInvalid"),
					LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 0, true);
			}
		}
		else if (action == ACTION_ATTACH_NEW || action == ACTION_ATTACH_EXISTING)
		{
			// Without a status bar no transfer can start, so the choice is dropped.
			if (owner.statusBar == null)
			{
				return;
			}

			fileNode.fileState = level;

			owner.statusBar.transferFile(fileNode, action == ACTION_ATTACH_EXISTING, false,
					chooser.getSelectedFile().getAbsolutePath());
		}
		else if (action == FileActionHandler.ACTION_COPY_TO)
		{
			// A JFileChooser source replaces the directory with the selected path itself, not its
			// parent.
			if (actionevent.getSource() instanceof JFileChooser)
			{
				JFileChooser jfilechooser = (JFileChooser)actionevent.getSource();
				file = jfilechooser.getSelectedFile();
				owner.localDirectory = file.getAbsolutePath();
			}

			for (int i = 0; i < fileNodes.length; i++)
			{
				if (fileNodes[i] == null)
				{
					continue;
				}

				// A local copy that is not checked out is moved: it is copied to the target, then
				// the old copy is deleted. Without a local copy, or if the copy fails, the node
				// falls through to the transfer path below.
				if (!fileNodes[i].attachment.isCheckedOut() && fileNodes[i].attachment.getLocalPath() != null)
				{
					File file2 = new File(fileNodes[i].attachment.getLocalPath());
					File file3 = file;
					// With several nodes or a directory target, each file gets its own target name
					// inside localDirectory.
					if (fileNodes.length > 1 || file.isDirectory())
					{
						file3 = FileUtils.getTargetFile(owner.localDirectory, fileNodes[i].attachment.getFileName(), true);
					}
					// The copy is skipped when the target is the current copy or, for several
					// files, when the target folder already holds the copy.
					if (file3.equals(file2) || fileNodes.length > 1 && file3.getParentFile().equals(file2.getParentFile()))
					{
						continue;
					}

					if (FileUtils.copyFile(file2, file3))
					{
						file3.setLastModified(fileNodes[i].attachment.getModifiedDate().getTime());
						AttachmentFiles.updateLocalFile(fileNodes[i].attachment, owner.application, owner.currentUser.getUserLocalMachineCode(),
								file3.getAbsolutePath(), fileNodes[i].attachment.getModifiedDate(), 0, 0, true);
						file2.delete();
						owner.currentUser.updateAttachment(fileNodes[i].attachment, false, false);
						owner.currentUser.refreshFolder(fileNodes[i].attachment.getFolderCode(), fileNodes[i].attachment.getOwnerCode(), false, false);
						continue;
					}
				}
				
				// These return rather than continue, so the remaining nodes in the array are not
				// handled.
				if (owner.statusBar == null)
				{
					return;
				}
				if (fileNodes[i].isBusy())
				{
					return;
				}

				fileNodes[i].fileState = level;
				
				File actualFile = file;
				// For one file chosen by name, the chosen path is used as is; otherwise the
				// attachment's file name is appended to the chosen folder.
				if (fileNodes.length > 1 || file.isDirectory())
				{
					actualFile = new File(file, fileNodes[i].attachment.getFileName());
				}
				
				UserAvailabilityData user = null;
				// The lock holder's availability is looked up only when another user holds the
				// lock.
				if (fileNodes[i].attachment.getLockUserCode() != owner.globalPool.getUserIDCode())
				{
					user = owner.application.getMessengerModule().getUserAvailability(fileNodes[i].attachment.getLockUserCode(), 0, null);
				}
				// A file with a sync type takes the first transfer mode when it is available or
				// when the lock holder's status is 51. Otherwise, a file locked by another user
				// takes the second mode, and a file locked by the current user is not transferred.
				if (fileNodes[i].attachment.getSyncType() != 0 &&
					 (owner.currentUser.isFileAvailable(fileNodes[i].attachment) || (user != null && user.getOnlineStatus() == 51)))
				{
					owner.statusBar.transferFile(fileNodes[i], true, false, actualFile.getAbsolutePath());
				}
				else if (fileNodes[i].attachment.getLockUserCode() != owner.globalPool.getUserIDCode())
				{
					owner.statusBar.transferFile(fileNodes[i], false, false, actualFile.getAbsolutePath());
				}
			}
		}
		else if (action == ACTION_ADD_FILES)
		{
			File files[] = chooser.getSelectedFiles();
			ArrayList list1 = new ArrayList();

			// Files for which createAttachment returns null are left out; the rest are passed to
			// updateNodes as added nodes.
			for (int j = 0; j < files.length; j++)
			{
				FileNode fileNode1 = owner.createAttachment(files[j], folderData, null);
				if (fileNode1 != null)
				{
					list1.add(fileNode1);
				}
			}

			owner.mainPanel.updateNodes((FileNode[])list1.toArray(new FileNode[list1.size()]), null, true);
		}
	}
}
