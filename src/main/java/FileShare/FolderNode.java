package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.gui.treetable.TreeTableNode;

public class FolderNode extends TreeTableNode
{
int folderId;
int groupCode;
int userCode;
boolean loading = false;
int flags;
GroupFolderData folderData;

	public FolderNode(String text1, TreeTableNode parent)
	{
		super(text1, parent);
	}	

	public String getIdText()
	{
		return Integer.toString(folderId);
	}

	/**
	 * Only type 2 is included. For example, access 0x12 gives type 2 and is included, while 0x03
	 * gives type 3 and is excluded.
	 */
	public boolean isExcluded()
	{
		// the folder type is held in the low four bits
		return ((access & 0x0f) != 2);
	}
}
