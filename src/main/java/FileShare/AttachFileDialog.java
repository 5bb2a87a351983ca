/*
 * Shows a dialog in which the user picks a folder to attach files to. The constructor builds the
 * widgets, fills a user combo, and then builds a tree from the shared folder list, selecting the
 * current folder if one is given. refreshTree rebuilds the tree from folderList through the
 * recursive addNodes. It runs again, with no selection, whenever the combo fires. confirmSelection
 * stores the picked FolderNode, which callers read through getSelectedNode once the dialog was
 * confirmed.
 */
package FileShare;

import com.uvc.core.AbstractApplication;
import com.uvc.data.UserInfoData;
import com.uvc.ui.HintLabel;
import com.uvc.ui.StyledScrollPane;
import com.uvc.ui.StyledTree;
import com.uvc.ui.UserComboModel;
import com.uvc.ui.WindowUtils;
import com.uvc.ui.dialog.BannerDialog;
import com.uvc.ui.dialog.DialogOptions;
import com.uvc.ui.tree.ListTreeCellRenderer;
import com.uvc.ui.tree.ListTreeNode;
import com.uvc.utils.LocaleUtils;
import resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class AttachFileDialog extends BannerDialog implements ActionListener
{
	/**
	 * Hidden root of the tree; its children are the top-level included folders.
	 */
	private ListTreeNode rootNode;
	/**
	 * Mixed list whose FolderNode items, with their children lists, are walked to build the tree;
	 * items of any other type are ignored.
	 */
	private List folderList;
	private DefaultTreeModel treeModel;
	/**
	 * Stays null until confirmSelection succeeds.
	 */
	private FolderNode selectedNode;
	private ResourceBundle resources = ResourceLoader.getBundle("Resources/LocaleInfo");

    private JComboBox userCombo;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JScrollPane scrollPane;
    private JTree tree;
    private JPanel northPanel;

	public AttachFileDialog(Frame parent, boolean modal, UserInfoData[] userData, List folderList, FolderNode currentFolder, AbstractApplication application1)
	{
		super(parent, modal, null, LocaleUtils.getString("Resources/LocaleInfo", "AttachFileDialogTitle"),
				LocaleUtils.getString("Resources/LocaleInfo", "AttachFileDialogBanner"), DialogOptions.STANDARD);
		
		this.folderList = folderList;
		initComponents();
        // The user combo is still filled and listened to, but the row holding it is hidden.
        northPanel.setVisible(false);
		
		// When the first user is the signed-in user, slot 0 of the caller's array is replaced by a
		// clone whose name is set to the full name, so the combo shows the full name without
		// renaming the original object.
		if (userData[0].getUserCode() == application1.getGlobalPool().getUserIDCode())
		{
			userData[0] = (UserInfoData)userData[0].clone();
			userData[0].setName(userData[0].getFullName());
		}
		
		userCombo.setModel(new UserComboModel(userData, true));
		// The selection defaults to the first user, and a given folder's user code takes over. If
		// no entry matches, the loop selects nothing and the combo keeps its own default.
		int userCode = userData[0].getUserCode();
		if (currentFolder != null)
		{
			userCode = currentFolder.userCode;

		}

		for (int i = 0; i < userData.length; i++)
		{
			if (userData[i].getUserCode() == userCode)
			{
				userCombo.setSelectedIndex(i);
				break;
			}
		}
		
		// The listener is added after the initial selection, so the setSelectedIndex call above
		// does not trigger a refresh.
		userCombo.setActionCommand("UserComboAction");
		userCombo.addActionListener(this);
		
		rootNode = new ListTreeNode("root");
		ListTreeCellRenderer treeRenderer = new ListTreeCellRenderer();
		tree.setCellRenderer(treeRenderer);		

		com.uvc.look.LookUtils.applyScrollPaneBorder(scrollPane, true, false, true, false, null, 130);
		HintLabel hintLabel = new HintLabel(false, null, LocaleUtils.getString("Resources/LocaleInfo", "Select_item_to_attach_file_to"));
		hintLabel.attachTo(scrollPane);

		treeModel = new DefaultTreeModel(rootNode);
		tree.setModel(treeModel);
		
		refreshTree(currentFolder);
  	    WindowUtils.setupWindow(this, true, true);
	}
	
	/**
	 * Rebuilds the whole tree, expands it fully and selects currentFolder when it is shown. Tree
	 * nodes are matched by identity, so an equal but different FolderNode is not selected.
	 */
	private void refreshTree(FolderNode currentFolder)
	{
		rootNode.removeAllChildren();
		addNodes(folderList, rootNode);
		treeModel.reload(rootNode);

		// getRowCount grows as rows expand, so rows revealed by expanding row i are reached later
		// in the same loop. For example, a single folder holding two subfolders goes from 1 row to
		// 3, and both subfolders are then expanded too.
		for (int i = 0; i < tree.getRowCount(); i++)
		{
			tree.expandRow(i);
		}
		
		// addNodes never adds excluded folders, so there is nothing to select for them.
		if (currentFolder != null && !currentFolder.isExcluded())
		{
			for (Enumeration nodeIter = rootNode.preorderEnumeration(); nodeIter.hasMoreElements(); )
			{
				ListTreeNode nextNode = (ListTreeNode)nodeIter.nextElement();
				if (nextNode.getUserObject() == currentFolder)
				{
					TreeNode[] pathNodes = treeModel.getPathToRoot(nextNode);
   				    tree.setSelectionPath(new TreePath(pathNodes)); 
					break;
				}
			}
		}
	}

	/**
	 * Adds each included FolderNode under treeNode and recurses into its children. An excluded
	 * folder is skipped together with its whole subtree.
	 */
	private void addNodes(List folderList, ListTreeNode treeNode)
	{
		for (Iterator listIter = folderList.iterator(); listIter.hasNext(); )
		{
			Object nextObject = listIter.next();
			if (nextObject instanceof FolderNode)
			{
				FolderNode nextNode = (FolderNode)nextObject;
				if (nextNode.isExcluded())
				{
					continue;
				}
				
		        ListTreeNode childTreeNode = new ListTreeNode(nextNode, nextNode.getChildren(), null, null);
				treeNode.add(childTreeNode);
				addNodes(nextNode.getChildren(), childTreeNode);
			}
		}
	}

    private void initComponents() {
        topPanel = new JPanel();
        northPanel = new JPanel();
        userCombo = new JComboBox<>();
        scrollPane = new StyledScrollPane();
        tree = new StyledTree();
        bottomPanel = new JPanel();


        topPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        topPanel.setLayout(new BorderLayout());

        northPanel.setLayout(new FlowLayout(FlowLayout.LEADING));

        northPanel.add(userCombo);

        topPanel.add(northPanel, BorderLayout.NORTH);

        scrollPane.setPreferredSize(new Dimension(500, 400));
        // With the root hidden and handles shown, the top-level folders appear as expandable
        // roots.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        scrollPane.setViewportView(tree);

        topPanel.add(scrollPane, BorderLayout.CENTER);

        bottomPanel.setLayout(new GridBagLayout());

        topPanel.add(bottomPanel, BorderLayout.SOUTH);

        getContentPane().add(topPanel, BorderLayout.CENTER);

    }

	FolderNode getSelectedNode()
	{
		return selectedNode;
	}

	@Override
	public boolean confirmSelection()
	{
		// Returns false and keeps the dialog open when nothing is selected. The cast relies on
		// every selectable node holding a FolderNode, which holds because addNodes adds only those
		// and the root is hidden.
		TreePath selPath = tree.getSelectionPath();
		if (selPath == null)
		{
			return false;
		}
		
		selectedNode = (FolderNode)((ListTreeNode)selPath.getLastPathComponent()).getUserObject();	
		setConfirmed(true);
		close();
		return true;
	}

	
	/**
	 * Any combo action rebuilds the tree from the same folderList and clears the selection.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		refreshTree(null);
	}
}
