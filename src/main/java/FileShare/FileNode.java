/*
 * Wraps an attachment as a tree-table leaf and builds the TreeItem that renders it, with a native
 * or default icon and a highlight for checked-out files. The static mainPanel is shared by every
 * node. It must be set before setDropState is called, because setDropState hands the drop on to
 * it.
 */
package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.model.ModelLeaf;
import com.uvc.gui.treetable.TreeTableNode;
import com.uvc.ui.tree.TreeItem;
import com.uvc.ui.tree.TreeItemStyle;
import common.attachment.Attachment;
import common.attachment.AttachmentNode;

import java.awt.Color;
import java.io.File;

import javax.swing.Icon;

//==============================================================================
// FileNode
//==============================================================================

class FileNode extends AttachmentNode implements ModelLeaf
{
static Color highlightColor = new Color(255, 204, 204);
static MainPanel mainPanel;
TreeTableNode parentNode;
TreeItem treeNode;
String ownerName;
/**
 * Set by FileActionHandler to the handler's level just before a transfer starts.
 */
int fileState;

	FileNode(Attachment attachment, String ownerName)
	{
		super(attachment, 0);
		this.ownerName = ownerName;
	}

	/**
	 * Returns null until loadNodeIcon has run.
	 */
	public Object getUserObject()
	{
		return treeNode;
	}

	public TreeTableNode getParentNode()
	{
		return parentNode;
	}

	@Override
	public String toString()
	{
		return attachment.getFileName();
	}

	@Override
	public void setDropState(int index)
	{
		super.setDropState(index);
		mainPanel.finishAction(this, index);
	}

	void loadNodeIcon(AbstractApplication application)
	{
		Icon icon = null;
		try
		{
			// Any failure while fetching the native icon is ignored, and the default icon is used
			// instead.
			if (attachment.getLocalPath() != null)
			{
				icon = application.getDesktopExtensions().getNativeFileIcon(new File(attachment.getLocalPath()), 16);
			}
		}
		catch (Throwable ex)
		{
		}

		if (icon == null)
		{
			icon = MainPanel.defaultNodeIcon;
		}

		Color nodeColor = null;
		// Checked-out files with a name are drawn on the light red highlight color.
		if ((attachment.getFileName() != null) && (attachment.isCheckedOut()))
		{
			nodeColor = highlightColor;
		}
		treeNode = new TreeItem(attachment.getFileName(), new TreeItemStyle(nodeColor, icon),  null);
	}
}
