package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.gui.dnd.DragTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Drag-and-drop payload for a group folder, offered only as MainPanel.dataFlavors[1].
 */
class GroupFolderTransferable extends DragTransferable
{
	FolderNode folderNode;
	GroupFolderData folderData;

	/**
	 * Built from folder data alone, folderNode stays null.
	 */
	GroupFolderTransferable(AbstractApplication application, GroupFolderData folder)
	{
		super(application);
		this.folderData = folder;
	}

	GroupFolderTransferable(AbstractApplication application, FolderNode data)
	{
		super(application);
		this.folderNode = data;
		this.folderData = folderNode.folderData;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (flavor.equals(MainPanel.dataFlavors[1])) {
			// The transferable itself is the data, so the drop target reads folderNode and folderData
			// from it.
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(MainPanel.dataFlavors[1]);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[]{MainPanel.dataFlavors[1]};
	}
}
