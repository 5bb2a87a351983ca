/*
 * Shows the users and their folders as a tree under a hidden placeholder root, and acts as the
 * module's folder-side drag source and drop target. A popup-trigger click selects the node under
 * the pointer and hands its folder, if any, to the panel's folder popup. One drop rule,
 * getDropNode, decides both the drag-over feedback and the final drop, and an accepted drop goes
 * to the panel's importData with the target folder and the transferable. Which nodes are expanded
 * is written to and read from the preferences under one key per view type, with nodes identified
 * by nodeKey strings.
 */
package FileShare;

import com.uvc.MainApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.gui.dnd.DragImages;
import com.uvc.ui.ThemedScrollPane;
import com.uvc.ui.tree.IconTreeNode;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The left tree of users and their folders. It keeps the expanded nodes per view, shows the folder
 * popup, lets the current user's folders be dragged in view 10, and hands drops on a node to
 * MainPanel.importData.
 */
class FolderTree extends JTree implements DragGestureListener, DropTargetListener
{
/**
 * Owner of the tree: it supplies the view type, the current user's code, the folder popup and the
 * import of dropped data.
 */
final MainPanel panel;
/**
 * Supplies the current in-module drag object and the glass-pane parent used for the drag image.
 */
final MainApplication application;

	FolderTree(MainPanel mainPanel, ThemedScrollPane scrollPane, MainApplication application)
	{
		// The model starts with one placeholder root that setRootVisible(false) hides, so user
		// nodes appear as the top level and setShowsRootHandles keeps their expand handles.
		super(new DefaultTreeModel(new IconTreeNode("root")));
		panel = mainPanel;
		this.application = application;
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new IconTreeNode.CellRenderer());
		// The popup is checked on both press and release because AWT reports isPopupTrigger on
		// press on some platforms and on release on others.
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});
		// The tree is its own gesture listener (move only) and, through the new DropTarget, its
		// own drop listener, so dragGestureRecognized, dragOver and drop below receive the events.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
		new DropTarget(this, this);
	}

	/**
	 * The clicked node is selected first; a folder node passes its folder, any other node null.
	 */
	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
		{
			return;
		}
		// The path is null when the click falls outside every row; the selection then stays as it
		// was and the popup gets null.
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path != null)
		{
			setSelectionPath(path);
		}
		Object userObject = getUserObject(path);
		panel.showFolderPopup(e, userObject instanceof GroupFolderData ? (GroupFolderData)userObject : null, true);
	}

	private Object getUserObject(TreePath path)
	{
		// Every node of this tree must be an IconTreeNode, or this cast fails.
		return path == null ? null : ((IconTreeNode)path.getLastPathComponent()).getUserObject();
	}

	/**
	 * Users are keyed by their code, folders by user, folder code and record type.
	 */
	private String nodeKey(IconTreeNode node)
	{
		Object userObject = node.getUserObject();
		if (userObject instanceof GroupFolderData)
		{
			GroupFolderData folder = (GroupFolderData)userObject;
			// The user code and record type are part of the key, so equal folder codes of
			// different users or record types stay apart; the "F" and "U" prefixes keep folder
			// keys from matching user keys.
			return "F" + folder.getUserCode() + '_' + folder.getFolderCode() + '_' + folder.getRecordType().dbValue();
		}
		// A node holding neither a user nor a folder gets "U0".
		return "U" + (userObject instanceof UserInfoData ? ((UserInfoData)userObject).getUserCode() : 0);
	}

	void saveExpansion(PreferenceProperties properties, IconTreeNode rootNode, int viewType)
	{
		if (rootNode == null)
		{
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Walks the whole tree breadth first; the hidden root is skipped since it is never shown
		// collapsed.
		for (Enumeration nodes = rootNode.breadthFirstEnumeration(); nodes.hasMoreElements(); )
		{
			IconTreeNode node = (IconTreeNode)nodes.nextElement();
			if (node != rootNode && isExpanded(new TreePath(node.getPath())))
			{
				// Each key ends with a comma, for example a user with code 5 adds "U5,".
				sb.append(nodeKey(node)).append(',');
			}
		}
		properties.setString(null, "FileShareTreeExpansion_" + viewType, sb.toString());
	}

	/**
	 * With nothing saved for the view, every node is expanded.
	 */
	void restoreExpansion(PreferenceProperties properties, IconTreeNode rootNode, int viewType)
	{
		String saved = properties.getString(null, "FileShareTreeExpansion_" + viewType);
		// A null string leaves keys null, and the check below then expands every non-leaf node.
		List keys = saved == null ? null : Arrays.asList(StringUtils.split(saved, ','));
		for (Enumeration nodes = rootNode.breadthFirstEnumeration(); nodes.hasMoreElements(); )
		{
			IconTreeNode node = (IconTreeNode)nodes.nextElement();
			// Leaves are skipped because they cannot be expanded; List.contains does a linear scan
			// per node.
			if (node != rootNode && !node.isLeaf() && (keys == null || keys.contains(nodeKey(node))))
			{
				expandPath(new TreePath(node.getPath()));
			}
		}
	}

	/**
	 * Only the current user's own folders are dragged, and only in view 10.
	 */
	public void dragGestureRecognized(DragGestureEvent e)
	{
		Point origin = e.getDragOrigin();
		TreePath path = getPathForLocation(origin.x, origin.y);
		Object userObject = getUserObject(path);
		if (panel.getViewType() != 10 || !(userObject instanceof GroupFolderData)
			|| userObject instanceof GroupFolderData.DefaultGroupFolderData
			|| ((GroupFolderData)userObject).getUserCode() != panel.globalPool.getUserIDCode())
		{
			return;
		}
		// The label is given its preferred size so the drag image has the dimensions of the node's
		// text and icon.
		JLabel imageLabel = new JLabel(userObject.toString(), ((IconTreeNode)path.getLastPathComponent()).getIcon(), JLabel.LEADING);
		imageLabel.setSize(imageLabel.getPreferredSize());
		// The offset keeps the pointer where it grabbed the node: origin (40,18) with bounds at
		// (20,16) gives an image offset of (20,2).
		java.awt.Rectangle bounds = getPathBounds(path);
		new GroupFolderTransferable(application, (GroupFolderData)userObject).startDrag(e, this,
			DragImages.createImage(imageLabel, UIManager.getColor("Tree.selectionBackground"), 0.5F), origin,
			new Point(origin.x - bounds.x, origin.y - bounds.y), application.getDesktopExtensions().getGlassPaneParent(this));
	}

	/**
	 * Returns the node a drop at this point goes to, or null when it is refused: folders move only
	 * in view 10, never onto themselves or their own subfolders; files go only onto folder nodes.
	 */
	private IconTreeNode getDropNode(Point point, boolean hasFiles)
	{
		TreePath path = getPathForLocation(point.x, point.y);
		if (path == null)
		{
			return null;
		}
		// In-module drags are recognised through the application's drag object, not the
		// transferable, whose only flavor is the file list.
		if (application.getDragObject() instanceof GroupFolderTransferable)
		{
			GroupFolderData dragged = ((GroupFolderTransferable)application.getDragObject()).folderData;
			// Checks every node from the root down to the target; if the dragged folder is among
			// them, the target is that folder or one of its descendants, so the drop is refused.
			for (int i = 0; i < path.getPathCount(); i++)
			{
				if (dragged.equals(((IconTreeNode)path.getPathComponent(i)).getUserObject()))
				{
					return null;
				}
			}
			// User nodes are valid folder targets here as well as folder nodes.
			return panel.getViewType() == 10 ? (IconTreeNode)path.getLastPathComponent() : null;
		}
		// Files, from a module row drag or a desktop file list, are accepted on folder nodes only,
		// never on user nodes.
		return (application.getDragObject() instanceof FileNodesTransferable || hasFiles)
			&& getUserObject(path) instanceof GroupFolderData ? (IconTreeNode)path.getLastPathComponent() : null;
	}

	public void dragOver(DropTargetDragEvent e)
	{
		// hasFiles is true whenever the incoming data offers the file list flavor.
		if (getDropNode(e.getLocation(), e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) == null)
		{
			e.rejectDrag();
			return;
		}
		// The user's own action is accepted, so copy or move passes through unchanged.
		e.acceptDrag(e.getDropAction());
	}

	public void dragEnter(DropTargetDragEvent e)
	{
		dragOver(e);
	}

	public void dropActionChanged(DropTargetDragEvent e)
	{
		dragOver(e);
	}

	public void dragExit(DropTargetEvent e)
	{
	}

	/**
	 * A user node stands for no parent folder.
	 */
	public void drop(DropTargetDropEvent e)
	{
		// The drop rule is checked again at the drop point, since the pointer may have moved after
		// the last dragOver.
		IconTreeNode node = getDropNode(e.getLocation(), e.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
		if (node == null)
		{
			e.rejectDrop();
			return;
		}
		// AWT allows the transfer data to be read only after acceptDrop, so acceptance comes
		// before importData.
		e.acceptDrop(e.getDropAction());
		Object target = node.getUserObject() instanceof GroupFolderData ? node.getUserObject() : null;
		panel.importData(target, e.getTransferable(), e.getDropAction());
		e.dropComplete(true);
	}
}
