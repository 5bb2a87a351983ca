package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.ui.model.ModelNode;

public class FolderNode extends ModelNode
{
int folderId;
int groupCode;
int userCode;
boolean loading = false;
int flags;
GroupFolderData folderData;

	public FolderNode(String text1, ModelNode parent)
	{
		super(text1, parent);
	}	

	public String getIdText()
	{
		return Integer.toString(folderId);
	}

	/**
	 * Only type 2 is included. For example, flags 0x12 gives type 2 and is included, while 0x03
	 * gives type 3 and is excluded.
	 */
	public boolean isExcluded()
	{
		// the folder type is held in the low four bits
		return ((flags & 0x0f) != 2);
	}
}
