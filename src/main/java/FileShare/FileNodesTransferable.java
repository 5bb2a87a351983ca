package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.gui.dnd.DragTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.List;

/**
 * Drag payload for file rows. Other programs get the local files as a file list; a drop inside the
 * module reads nodes from the application's drag object and sets dropped.
 */
class FileNodesTransferable extends DragTransferable
{
	public final List<FileNode> nodes;
	public boolean dropped = false;
	final List<File> files;
	final FileSharePanel owner;

	FileNodesTransferable(AbstractApplication application, FileSharePanel panel, List<File> files, List<FileNode> nodes)
	{
		super(application);
		owner = panel;
		this.files = files;
		this.nodes = nodes;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
		{
			throw new UnsupportedFlavorException(flavor);
		}
		return files;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(DataFlavor.javaFileListFlavor);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[]{DataFlavor.javaFileListFlavor};
	}
}
