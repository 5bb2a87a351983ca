/*
 * Supplies the rows and columns of the file-share tree table from the main panel's folder and file
 * lists. loadTasks rebuilds the node tree on each call. In view type 10 it creates folder nodes
 * from the selected users' folders, nests them through attachNode and places files at the root; in
 * other view types it groups files under one folder node per parent id. getCellValue,
 * isCellEditable and setCellValue then read and edit FileNode attachments and folder names, with
 * changes pushed back through the owner panel. getPathToRoot builds tree paths for both node kinds
 * by following parent links.
 */
package FileShare;

import common.attachment.Attachment;
import common.attachment.AttachmentFiles;
import shared.folders.FolderUpdater;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.ui.MessageBox;
import com.uvc.gui.icons.IconLoader;
import com.uvc.gui.table.ColumnInfo;
import com.uvc.gui.table.NodeIcon;
import com.uvc.gui.treetable.TreeNodeValue;
import com.uvc.gui.treetable.TreeTableModel;
import com.uvc.gui.treetable.TreeTableNode;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

class TaskTableModel extends TreeTableModel {

    /**
     * Eight columns; getColumnClass and getCellValue use the same indexes, so reordering here must
     * be matched there.
     */
    final ColumnInfo[] columns = new ColumnInfo[]{
        new ColumnInfo("Resources/LocaleInfo", "File_Name", 200, 10, true), // название файла
        new ColumnInfo("Resources/MainPackage/LocaleInfo", "Description", 100, 10, true), // описание
        new ColumnInfo("Resources/LocaleInfo", "File_Stamp", 100, 10, true), // отметка файла
        new ColumnInfo("Resources/LocaleInfo", "Local_File_Path", 200, 10, true), // местоположение локального файла
        new ColumnInfo("Resources/LocaleInfo", "Local_File_Stamp", 100, 10, true), // отметка локального файла
        new ColumnInfo("Resources/LocaleInfo", "FileAvailableOffline", 100, 0, true), // доступность файла в оффлайн
        new ColumnInfo("Resources/LocaleInfo", "Owner_Name", 100, 10, true), // имя владельца
        new ColumnInfo("Resources/LocaleInfo", "Size", 100, 10, true)}; // размер

    // Přílohy
    Attachment[] tasks = new Attachment[0];
    int selectedFolders;
    /**
     * Counts only the files that passed the filter in the last loadTasks; reset at the start of
     * each load.
     */
    int taskCount = 0;

    TaskTableModel(FileSharePanel fileSharePanel) {
        // Starts with a bare root node; loadTasks sets parents to this root but returns its
        // top-level list instead of adding it to the root's children.
        super(new TreeTableNode("Root", null));
        owner = fileSharePanel;
        selectedFolders = 0;
    }

    public int getColumnCount() {
        return columns.length;
    }

    /**
     * Column 0 is the tree column, 2 and 4 are the two stamps, and 5 is the offline flag; all the
     * rest are text.
     */
    public Class getColumnClass(int column) {
        if (column == 0) {
            return TreeNodeValue.class;
        }
        if ((column == 2) || (column == 4)) {
            return Date.class;
        }
        if (column == 5) {
            return Boolean.class;
        }
        return String.class;
    }

    public String getColumnName(int column) {
        return columns[column].toString();
    }

    String getTableName() {
        return "Task Table";
    }

    /**
     * Recursively builds the path from the root down: each level increments depth, the array is
     * allocated once the parent chain ends, and each node fills slot length minus depth on the way
     * back. For example, a file under a folder under the root gives an array of 3, with the root
     * at 0, the folder at 1 and the file at 2. A null node at depth 0 yields null.
     */
    public Object[] getPathToRoot(Object node, int depth) {
        Object[] arrayOfObject;
        if (node == null) {
            if (depth == 0) {
                return null;
            }
            arrayOfObject = new Object[depth];
        } else {
            depth++;
            if ((node instanceof FileNode)) {
                // FileNode keeps its own parent link, so both branches climb through
                // getParentNode, but on different types.
                arrayOfObject = getPathToRoot(((FileNode) node).getParentNode(), depth);
            } else {
                arrayOfObject = getPathToRoot(((TreeTableNode) node).getParentNode(), depth);
            }
            arrayOfObject[(arrayOfObject.length - depth)] = node;
        }
        return arrayOfObject;
    }

    public TreeTableNode getRootNode() {
        return (TreeTableNode) getRoot();
    }

    /**
     * Returns the first FolderNode whose folderId equals the file's parent id, or null; other node
     * types never match.
     */
    private TreeTableNode findGroupNode(ArrayList<FileNode> rootNodes, ArrayList<? extends TreeTableNode> groupNodes, FileNode fileNode) {
        for (TreeTableNode groupNode : groupNodes) {
            if (((groupNode instanceof FolderNode))
                    && (((FolderNode) groupNode).folderId == fileNode.attachment.getParentId())) {
                return groupNode;
            }
        }
        return null;
    }

    int getTaskCount() {
        return taskCount;
    }

    // Load Tasks
    ArrayList loadTasks(int viewType) {
        // Top-level nodes returned to the caller: folders with no parent folder and, in view type
        // 10, every shown file.
        ArrayList rootNodes = new ArrayList();
        taskCount = 0;

        UserInfoData[] users = owner.mainPanel.getSelectedUsers();
        UserInfoData myUserInfo = owner.currentUser.getMyUserInfoData();
        List userList = owner.mainPanel.getUserInfoList();
        GroupFolderData[] currentFolders = owner.mainPanel.getSelectedFolders();
        GroupFolderData[] userFolders = owner.mainPanel.getFoldersForUsers(users);
        ArrayList groupNodes = new ArrayList();
        ImageIcon groupIcon = null;

        // Outside view type 10 this icon goes to each group node created below that has no icon
        // yet; an unlisted view type leaves it null.
        if (owner.mainPanel.getViewType() == 1) {
            groupIcon = IconLoader.getIcon("Calendar16");
        } else if (owner.mainPanel.getViewType() == 2) {
            groupIcon = IconLoader.getIcon("ToDo16");
        } else if (owner.mainPanel.getViewType() == 0) {
            groupIcon = IconLoader.getIcon("AddressBook16");
        } else if (owner.mainPanel.getViewType() == 5) {
            groupIcon = IconLoader.getIcon("Project16");
        } else if (owner.mainPanel.getViewType() == 3) {
            groupIcon = IconLoader.getIcon("Note16");
        } else if (owner.mainPanel.getViewType() == 100) {
            groupIcon = IconLoader.getIcon("Inbox16");
        } else if (owner.mainPanel.getViewType() == 10) {
            // With no current folder, only top-level folders (parent code 0) are kept; with a
            // current folder, only children of the first one are kept.
            for (int i = 0; i < userFolders.length; i++) {
                if ((currentFolders.length != 0) || (userFolders[i].getParentCode() == 0)) {
                    if ((currentFolders.length != 0) && (userFolders[i].getParentCode() != currentFolders[0].getFolderCode())) {
                        continue;
                    }

                    FolderNode folderNode = new FolderNode(userFolders[i].toString(), getRootNode());
                    folderNode.icon = new NodeIcon(null, userFolders[i].getIcon());
                    folderNode.folderId = userFolders[i].getFolderCode();
                    folderNode.itemType = 10;
                    folderNode.folderData = userFolders[i];
                    folderNode.userCode = userFolders[i].getUserCode();
                    // The user's own folders get access 2; other users' folders use the folder's
                    // user access.
                    folderNode.access = (userFolders[i].getUserCode() == owner.globalPool.getUserIDCode() ? 2 : userFolders[i].getUserAccess());

                    groupNodes.add(folderNode);
                }

            }

            // Runs after every folder node exists, so each folder can find its parent among them.
            for (TreeTableNode node : (ArrayList<TreeTableNode>) groupNodes) {
                attachNode((FolderNode) node, groupNodes, rootNodes);
            }
        }

        // Load Tasks
        List attachmentList = owner.mainPanel.getFileList();
        FileNode fileNode;
        TreeTableNode groupNode;
        String ownerName;
        UserInfoData ownerUserData;
        int userIndex;

        // All files are checked against local files in one batch before filtering;
        // resolveLocalFile later runs only for the shown ones.
        this.tasks = (Attachment[]) attachmentList.toArray(new Attachment[attachmentList.size()]);

        if (this.tasks.length > 0) {
            AttachmentFiles.checkLocalFiles(owner.application, owner.currentUser.getUserLocalMachineCode(), this.tasks, false);
        }

        for (Attachment task : (List<Attachment>) attachmentList) {
            // Owner name stays blank when the owner is not found in the user list.
            ownerName = "";
            if (task.getOwnerCode() != owner.globalPool.getUserIDCode()) {
                Iterator userIterator = userList.iterator();
                while (userIterator.hasNext()) {
                    ownerUserData = (UserInfoData) userIterator.next();
                    if (ownerUserData.getUserCode() == task.getOwnerCode()) {
                        ownerName = ownerUserData.toString();
                        break;
                    }
                }
            } else {
                ownerName = myUserInfo.toString();
            }
            int access = 0;

            // Access starts from the matching selected user's access type, or 0 when that user is
            // not selected; another user's file inside a current folder takes that folder's access
            // instead.
            userIndex = indexOfUser(users, task.getUserCode());
            if (userIndex != -1) {
                access = users[userIndex].getAccessType();
            }

            if ((task.getUserCode() != owner.globalPool.getUserIDCode()) && (task.getFolderCode() != 0)) {
                for (int i1 = 0; i1 < currentFolders.length; i1++) {
                    if (task.getFolderCode() == currentFolders[i1].getFolderCode()) {
                        access = currentFolders[i1].getUserAccess();
                        break;
                    }
                }
            }

            fileNode = new FileNode(task, ownerName);
            // Filtered-out files are skipped before any local-file or icon work and are not
            // counted.
            if (!owner.mainPanel.matchesFilter(fileNode)) {
                continue;
            }
            AttachmentFiles.resolveLocalFile(fileNode.attachment, owner.currentUser.getUserLocalMachineCode(), owner.getLocalDirectory(false), owner.application, false, true);

            fileNode.loadNodeIcon(owner.application);

            TreeTableNode root = getRootNode();

            // View type 10 lists files flat at the root; its folder nodes come only from the
            // folder list.
            if (owner.mainPanel.getViewType() == 10) {
                fileNode.parentNode = root;
                rootNodes.add(fileNode);
            } else {
                groupNode = findGroupNode(rootNodes, groupNodes, fileNode);
                // The first file with a new parent id creates that group from the file's parent
                // name, type, user and this file's access; later files with the same id join it.
                if (groupNode == null) {
                    groupNode = new FolderNode(fileNode.attachment.getParentName(), getRootNode());
                    ((FolderNode) groupNode).folderId = fileNode.attachment.getParentId();
                    ((FolderNode) groupNode).itemType = fileNode.attachment.getParentType();
                    ((FolderNode) groupNode).userCode = fileNode.attachment.getUserCode();

                    ((FolderNode) groupNode).access = access;
                    rootNodes.add(groupNode);
                    groupNodes.add(groupNode);
                }
                groupNode.getChildren().add(fileNode);
                fileNode.parentNode = groupNode;
                if ((groupNode.getIcon() == null) && (groupIcon != null)) {
                    groupNode.icon = new NodeIcon(null, groupIcon);
                }
            }
            taskCount += 1;
        }

        return rootNodes;
    }

    /**
     * Places a folder under the first node with the same user code whose folderId equals the
     * folder's parent code, otherwise at the root and in the top-level list. For example, a folder
     * with parent code 3 joins the node whose folderId is 3.
     */
    private void attachNode(FolderNode folderNode, ArrayList groupNodes, ArrayList rootNodes) {
        for (FolderNode candidate : (ArrayList<FolderNode>) groupNodes) {
            if ((candidate.userCode != folderNode.userCode)
                    || (candidate.folderId != folderNode.folderData.getParentCode())) {
                continue;
            }
            folderNode.setParentNode(candidate);
            candidate.getChildren().add(folderNode);
            return;
        }
        folderNode.setParentNode(getRootNode());
        rootNodes.add(folderNode);
    }

    /**
     * Linear search for a user code; returns -1 when it is not present.
     */
    private int indexOfUser(UserInfoData[] users, int userCode) {
        for (int i = 0; i < users.length; i++) {
            if (users[i].getUserCode() == userCode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * On file rows, column 1 is editable only by the owner, column 5 as owner.isAcceptable
     * decides, and other columns never. Folder rows on any column, and the tree column of other
     * nodes, follow the view type 10 rule: only a FolderNode that is neither openable nor loading.
     */
    public boolean isCellEditable(Object node, int column) {
        if ((column != 0) && (!(node instanceof FolderNode))) {
            if (!(node instanceof FileNode)) {
                return false;
            }
            FileNode fileNode = (FileNode) node;
            if ((column == 1) && (fileNode.attachment.getOwnerCode() == owner.globalPool.getUserIDCode())) {
                return true;
            }
            if (column == 5) {
                return owner.isAcceptable(fileNode.attachment.getLocalPath(), fileNode.attachment.getSize(), fileNode.attachment.getOfflineCode() != 0);
            }
            return false;
        }
        if (owner.mainPanel.getViewType() == 10) {
            if (!(node instanceof FolderNode)) {
                return false;
            }
            FolderNode folderNode = (FolderNode) node;
            return ((folderNode.isOpenable()) || (folderNode.loading)) ? false : true;
        }
        return false;
    }

    /**
     * Nodes that are not TreeTableNodes are treated as FileNodes, and a TreeTableNode shows only
     * in the tree column. With no local copy, the local path falls back to an empty string and the
     * local stamp to null.
     */
    public Object getCellValue(Object node, int column) {
        if (node == null) {
            return null;
        }
        if ((node instanceof TreeTableNode)) {
            return column == 0 ? node : null;
        }
        FileNode fileNode = (FileNode) node;
        switch (column) {
            case 0:
                return fileNode.treeNode;
            case 1:
                return fileNode.attachment.getDescription();
            case 2:
                return fileNode.attachment.getFileStamp();
            case 3:
                return fileNode.attachment.getLocalPath() == null ? "" : fileNode.attachment.getLocalPath();
            case 4:
                return fileNode.attachment.getLocalPath() == null ? null : fileNode.attachment.getLocalFileStamp();
            case 5:
                return fileNode.attachment.getOfflineCode() != 0 ? Boolean.TRUE : Boolean.FALSE;
            case 6:
                return fileNode.ownerName;
            case 7:
                return Utils.formatSize(fileNode.attachment.getSize(), false);
        }
        return "";
    }

    /**
     * Tree nodes can only be renamed, in column 0 under view type 10. The new name is set on the
     * folder data, and the screen is refreshed between beginUpdate and endUpdate only when
     * FolderUpdater.update returns true.
     */
    public void setCellValue(Object value, Object node, int column) {
        if ((node instanceof TreeTableNode)) {
            if ((column == 0) && (owner.mainPanel.getViewType() == 10)) {
                FolderNode folderNode = (FolderNode) node;
                // An unchanged name returns early, so no update is sent.
                if (value.toString().equals(folderNode.toString())) {
                    return;
                }
                folderNode.folderData.setDescription(value.toString());
                if (FolderUpdater.update(owner.globalPool, folderNode.folderData, false, true)) {
                    owner.currentUser.beginUpdate();
                    owner.onRefresh(RefreshScreenInterface.RefreshType.UPDATEPREFFOLDERS);
                    owner.currentUser.endUpdate();
                }
            }
            return;
        }
        FileNode fileNode = (FileNode) node;
        switch (column) {
            case 1:
                if (value.toString().equals(fileNode.attachment.getDescription())) {
                    return;
                }
                fileNode.attachment.setDescription(value.toString());
                // Descriptions longer than 50 characters are cut to their first 50.
                if (fileNode.attachment.getDescription().length() > 50) {
                    fileNode.attachment.setDescription(fileNode.attachment.getDescription().substring(0, 50));
                }
                owner.mainPanel.updateNodes(new FileNode[]{fileNode}, null, true);
                break;
            case 5:
                // Only the owner may change the offline flag; anyone else gets an error message
                // and nothing changes.
                if (fileNode.attachment.getOwnerCode() != owner.globalPool.getUserIDCode()) {
                    MessageBox.show(owner, LocaleUtils.getString("Resources/LocaleInfo", "YourNotOwnerWarning"), LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 0, true);
                    break;
                }
                // Turning offline on with no local copy hands off to checkAttachment instead of
                // setting the flag.
                if (((Boolean) value).booleanValue() && (fileNode.attachment.getLocalPath() == null)) {
                    owner.checkAttachment(fileNode, false, 0, 0);
                    break;
                }
                // Both the path-and-size check and the server storage check must pass before the
                // flag changes.
                if ((!owner.isAcceptable(fileNode.attachment.getLocalPath(), fileNode.attachment.getSize(), fileNode.attachment.getOfflineCode() != 0))
                        || (!owner.currentUser.canStoreFileOnServer(new File(fileNode.attachment.getLocalPath()), fileNode.attachment.getSize(), true))) {
                    break;
                }
                // The user's offline code marks the file offline and 0 clears it; the local stamp
                // is reset to null before the nodes are updated.
                fileNode.attachment.setOfflineCode(((Boolean) value).booleanValue() ? owner.currentUser.offlineCode : 0);
                fileNode.attachment.setLocalFileStamp(null);
                owner.mainPanel.updateNodes(new FileNode[]{fileNode}, null, true);
                break;
        }
    }

    /**
     * Reports every comparison as unequal, this model included.
     */
    public boolean equals(Object other) {
        return false;
    }
    /**
     * Owning panel that supplies users, folders, files and current-user state for every load and
     * edit.
     */
    final FileSharePanel owner;
}
