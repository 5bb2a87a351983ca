/*
 * Shows the file-share tree table and makes it both a drag source and a drop target for files and
 * group folders. The constructor registers the table with the default DragSource and a new
 * DropTarget. dragGestureRecognized starts outgoing drags, while dragEnter, dragOver and
 * dropActionChanged all run the same target check, and drop repeats that check before handing the
 * data to the owner's main panel. dragOver and drop find the target folder the same way and filter
 * it through canDropOnNode. The hover fields keep the highlighted folder between events, and
 * resetDropTarget clears them on exit, on drop and whenever the hovered folder changes.
 */
package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.gui.DropUtils;
import com.uvc.gui.LimitedDocument;
import com.uvc.gui.SelectableModel;
import com.uvc.gui.dnd.DragImages;
import com.uvc.gui.dnd.DragTransferable;
import com.uvc.gui.table.NodeIcon;
import com.uvc.gui.treetable.TreeTable;
import com.uvc.gui.treetable.TreeTableNode;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreePath;

// Таблица
class DragDropTable extends TreeTable implements DragGestureListener, DropTargetListener {

    /**
     * Compared by identity in dragOver, so the highlight is only redrawn when the pointer reaches
     * a different folder; only dragOver sets it and resetDropTarget clears it.
     */
    private FolderNode hoverNode; // нода, над которой высвечивается курсор для перетаскиваемого файла
    /**
     * Written back into hoverNode.icon by resetDropTarget, so it must be captured at the same
     * moment hoverNode is set.
     */
    private NodeIcon savedIcon; // сохраненная иконка для этой ноды (предыдущая)
    /**
     * Path of hoverNode, kept so resetDropTarget can find and repaint the row the highlight was
     * drawn on.
     */
    private TreePath hoverPath;
    
    /**
     * One document shared by every text editor this table prepares; prepareEditor installs it.
     */
    private LimitedDocument textDocument = new LimitedDocument(100, false);

    /**
     * Links the table to its owning panel and registers it as both drag-gesture listener and
     * drop-target listener; initialize() runs last, after both are in place.
     */
    public DragDropTable(FileSharePanel fileSharePanel, TaskTableModel tableModel) {
        super(tableModel, false);
        owner = fileSharePanel;

        // Field initializers run after super(...) returns, so dragAction is already
        // ACTION_COPY_OR_MOVE here.
        DragSource dragSource = DragSource.getDefaultDragSource();
        // Gestures are reported to this table's dragGestureRecognized with ACTION_COPY_OR_MOVE as
        // source actions; the recognizer may be null, hence the check below.
        DragGestureRecognizer recognizer = dragSource.createDefaultDragGestureRecognizer(this, dragAction, this);

        if (recognizer != null) {
            // XOR with all ones gives a mask with only bit 0x4 clear, so the AND removes that one
            // bit and keeps every other allowed source action.
            recognizer.setSourceActions(recognizer.getSourceActions() & (0xFFFFFFFF ^ 0x4));
        }

        setShowsRootHandles(true);

        // The DropTarget binds itself to this component on construction, so no reference needs to
        // be kept.
        new DropTarget(this, this);
        initialize();
    }

    /**
     * Clamps the model's mode to 0 or 1; any other value, for example 2, falls back to 0.
     */
    protected int getSelectionMode() {
        int i = ((SelectableModel) getModel()).getSelectionMode();
        if ((i == 0) || (i == 1)) {
            return i;
        }
        return 0;
    }

    /**
     * Press and release both go to the owner's showPopup, after the tree table's own handling has
     * run.
     */
    public void mousePressed(MouseEvent event) {
        super.mousePressed(event);
        owner.showPopup(event);
    }

    public void mouseReleased(MouseEvent event) {
        super.mouseReleased(event);
        owner.showPopup(event);
    }

    /**
     * On a double click a selected folder row is opened through openSelected, and
     * openAttachment(false) runs on every double click, folder or not.
     */
    public void mouseClicked(MouseEvent event) {
        super.mouseClicked(event);
        if (event.getClickCount() != 2) {
            return;
        }
        TreePath selectionPath = owner.attachmentTable.getTree().getSelectionPath();
        if ((selectionPath != null) && ((selectionPath.getLastPathComponent() instanceof FolderNode))) {
            owner.openSelected();
        }
        owner.openAttachment(false);
    }

    /**
     * Builds the editor component for a cell, or returns null to refuse editing, then links its
     * focus back to this table and binds text fields to the shared document.
     */
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        Object cellValue = getValueAt(row, column);

        // the tree column and folder rows are editable only as group folders
        if ((column == 0) || (cellValue instanceof FolderNode)) {
            // A file row's tree column fails the FolderNode test here and is refused; folder rows
            // get through only in view type 10.
            if ((owner.mainPanel.getViewType() != 10) || (!(cellValue instanceof FolderNode))) {
                return null;
            }
            FolderNode folderNode = (FolderNode) cellValue;
            // Openable or still-loading folders cannot be renamed.
            if ((folderNode.isOpenable()) || (folderNode.loading)) {
                return null;
            }
        }
        Component editorComponent = editor.getTableCellEditorComponent(this, cellValue, isCellSelected(row, column), row, column);
        if ((editorComponent instanceof JComponent)) {
            JComponent component = (JComponent) editorComponent;
            // Focus goes from the editor back to the table unless another next-focus component is
            // already set.
            if (component.getNextFocusableComponent() == null) {
                component.setNextFocusableComponent(this);
            }
        }
        if ((editorComponent instanceof JTextField)) {
            JTextField textField = (JTextField) editorComponent;
            // The document is swapped only when it differs, and the text is then reloaded from the
            // cell, so the shared document never carries over a previous cell's text.
            if (textField.getDocument() != textDocument) {
                textField.setDocument(textDocument);
            }
            textField.setText(cellValue != null ? cellValue.toString() : "");
        }
        return editorComponent;
    }

    /**
     * Starts a drag only outside view type 100, and only when the gesture began on a selected row.
     * A selected file drags every selected file node; with no file selected, view type 10 drags
     * the selected folder if it is neither openable nor loading.
     */
    public void dragGestureRecognized(DragGestureEvent event) {
        Point point = event.getDragOrigin();
        int i = rowAtPoint(point);

        if ((owner.mainPanel.getViewType() != 100) && (isRowSelected(i))) {
            FolderNode folderNode;
            FileNode fileNode;
            
            fileNode = owner.getSelectedItem();
            folderNode = owner.getSelectedFolder();

            if (fileNode == null) {
                if (owner.mainPanel.getViewType() != 10) {
                    return;
                }
                if ((folderNode == null) || (folderNode.isOpenable()) || (folderNode.loading)) {
                    return;
                }
            } else if (fileNode == null) {
                return;
            }
            JLabel imageLabel = new JLabel();
            if (fileNode == null) {
                imageLabel.setText(folderNode.toString());
                imageLabel.setIcon(folderNode.getIcon());
            } else if ((fileNode.attachment.getDescription().length() == 0) || (getSelectedRowCount() > 1)) {
                imageLabel.setText(LocaleUtils.getString("Resources/LocaleInfo", "Copy_selected_files"));
            } else {
                imageLabel.setText(fileNode.attachment.getDescription());
                imageLabel.setIcon(fileNode.treeNode.getIcon());
            }
            // The label has no parent, so it must be sized to its preferred size before it can be
            // painted into the drag image.
            imageLabel.setSize(imageLabel.getPreferredSize());
            BufferedImage dragImage = DragImages.createImage(imageLabel, UIManager.getColor("Table.selectionBackground"), 0.5F);
            DragTransferable dragTransferable;
            if (fileNode == null) {
                dragTransferable = new GroupFolderTransferable(owner.application, folderNode);
            } else {
                // Every non-null selected node goes into nodes, but only nodes with a local path
                // add a File, so files can be shorter than nodes.
                ArrayList<File> files = new ArrayList<File>();
                ArrayList<FileNode> nodes = new ArrayList<FileNode>();
                FileNode[] selectedNodes = owner.getSelectedItems();
                for (int j = 0; j < selectedNodes.length; j++) {
                    if (selectedNodes[j] != null) {
                        if (selectedNodes[j].attachment.getLocalPath() != null) {
                            files.add(new File(selectedNodes[j].attachment.getLocalPath()));
                        }
                        nodes.add(selectedNodes[j]);
                    }
                }
                dragTransferable = new FileNodesTransferable(owner.application, owner, files, nodes);
            }
            // The grab offset is the drag origin minus the top-left of the selected path's bounds,
            // or of the row's first cell when there is no selection path. For example, origin
            // (120,45) with bounds at (20,40) gives (100,5), which keeps the image under the
            // pointer where it was grabbed.
            TreePath selectionPath = getTree().getSelectionPath();
            Rectangle rowBounds;
            if (selectionPath == null) {
                rowBounds = getCellRect(i, 0, false);
            } else {
                rowBounds = getTree().getPathBounds(selectionPath);
            }
            dragTransferable.startDrag(event, this, dragImage, point, new Point(point.x - rowBounds.x, point.y - rowBounds.y), owner.application.getDesktopExtensions().getGlassPaneParent(this));
        }
    }

    public void dragOver(DropTargetDragEvent event) {
        FolderNode folderNode;
        GroupFolderTransferable folderTransferable;
        FileNodesTransferable filesTransferable;
        boolean intoCurrentFolder;

        // In-app drags are recognised by the class of the application's drag object; only external
        // drops rely on the event's file-list flavor.
        Transferable transferable = owner.application.getDragObject();
        // Precedence groups this as view type 100, or none of the three accepted kinds: in-app
        // folder drag, in-app file drag, external file list.
        if ((owner.mainPanel.getViewType() == 100)
                || (!(transferable instanceof GroupFolderTransferable))
                && (!(transferable instanceof FileNodesTransferable))
                && (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor))) {
            event.rejectDrag();
            return;
        }
        folderNode = null;
        folderTransferable = null;
        filesTransferable = null;
        if ((transferable instanceof GroupFolderTransferable)) {
            folderTransferable = (GroupFolderTransferable) transferable;
        } else if ((transferable instanceof FileNodesTransferable)) {
            filesTransferable = (FileNodesTransferable) transferable;
        }
        Point point = event.getLocation();

        // A file row maps to its parent folder and that folder's path. A file whose parent is not
        // a FolderNode, such as a root-level file in view type 10, leaves no target path.
        TreePath targetPath = getTree().getClosestPathForLocation(point.x, point.y);
        if (targetPath != null) {
            if ((targetPath.getLastPathComponent() instanceof FolderNode)) {
                folderNode = (FolderNode) targetPath.getLastPathComponent();
            } else if ((targetPath.getLastPathComponent() instanceof FileNode)) {
                TreeTableNode parent = ((FileNode) targetPath.getLastPathComponent()).parentNode;
                if ((parent instanceof FolderNode)) {
                    folderNode = (FolderNode) parent;
                    targetPath = targetPath.getParentPath();
                } else {
                    targetPath = null;
                }
            }
        }
        intoCurrentFolder = false;
        // Only an external file drop with no target path can go into the current folder. This
        // needs view type 10, at least one selected folder, and a first selected folder that is
        // not read-only.
        if ((folderTransferable == null) && (targetPath == null) && (filesTransferable == null)) {
            if (owner.mainPanel.getViewType() == 10) {
                GroupFolderData[] currentFolders = owner.mainPanel.getSelectedFolders();
                intoCurrentFolder = (currentFolders != null) && (currentFolders.length > 0) && (!currentFolders[0].isReadOnly());
            }
        }
        // A refused folder is treated as no target, so it is neither highlighted nor accepted.
        if (!canDropOnNode(folderTransferable, filesTransferable, folderNode)) {
            folderNode = null;
        }
        // Moves within the same folder leave the highlight alone; a new folder first clears the
        // old highlight, then records the new one with its icon and path.
        if (hoverNode != folderNode) {
            resetDropTarget();
            if (folderNode != null) {
                getTree().setDropPath(targetPath);
                hoverNode = folderNode;
                savedIcon = folderNode.icon;
                hoverPath = targetPath;
                repaint(getCellRect(getTree().getRowForPath(targetPath), 0, false));
            }
        }
        // Rejects unless there is either an allowed folder or a current-folder drop.
        if ((folderNode == null) && (!intoCurrentFolder)) {
            event.rejectDrag();
            return;
        }
        // With getJavaVersion() at 160 or above, folder drags are forced to MOVE and external
        // files to COPY. Otherwise the user's chosen action is kept.
        if ((SystemUtils.getJavaVersion() >= 160) && (!(owner.application.getDragObject() instanceof FileNodesTransferable))) {
            if ((owner.application.getDragObject() instanceof GroupFolderTransferable)) {
                event.acceptDrag(DnDConstants.ACTION_MOVE);
            } else {
                event.acceptDrag(DnDConstants.ACTION_COPY);
            }
        } else {
            event.acceptDrag(event.getDropAction());
        }
    }

    /**
     * Applies the drop rules to a target folder; a null target passes, and callers reject it
     * unless it is a current-folder drop. The rules refuse openable folders, loading folders
     * unless it is a folder drag in view type 10, and a single file dropped onto its own parent. A
     * node-backed folder cannot go onto itself, its descendants, its parent or another user's
     * folder, and a data-only folder cannot go into any folder below it.
     */
    private boolean canDropOnNode(GroupFolderTransferable folderTransferable, FileNodesTransferable filesTransferable, FolderNode folderNode) {
        if ((folderNode != null) && (folderNode.isOpenable())) {
            return false;
        }
        if ((folderNode != null) && (folderNode.loading) && (
                (owner.mainPanel.getViewType() != 10) || (folderTransferable == null))) {
            return false;
        }
        if ((folderNode != null) && (filesTransferable != null)
                && (filesTransferable.nodes.size() == 1) && (filesTransferable.nodes.get(0).getParentNode() == folderNode)) {
            return false;
        }
        if ((folderNode != null) && (folderTransferable != null) && (folderTransferable.folderNode != null)
                && ((folderNode.isDescendantOf(folderTransferable.folderNode))
                || (folderNode == folderTransferable.folderNode)
                || (folderNode == folderTransferable.folderNode.getParentNode())
                || (folderNode.userCode != folderTransferable.folderNode.userCode))) {
            return false;
        }
        // A folder drag without a node walks up the target's ancestors within the selected users'
        // folder list; meeting the dragged folder's code means the target lies inside the dragged
        // folder.
        if ((folderNode != null) && (folderTransferable != null) && (folderTransferable.folderNode == null)) {
            List folderList = Arrays.asList(owner.mainPanel.getFoldersForUsers(owner.mainPanel.getSelectedUsers()));
            GroupFolderData ancestor = folderNode.folderData.getParentFolder(folderList);
            while (ancestor != null) {
                if (ancestor.getFolderCode() == folderTransferable.folderData.getFolderCode()) {
                    return false;
                }
                ancestor = ancestor.getParentFolder(folderList);
            }
        }
        return true;
    }

    /**
     * Always clears the tree's drop path; if a folder was highlighted, writes its saved icon back,
     * repaints its row and forgets it.
     */
    private void resetDropTarget() {
        getTree().setDropPath(null);
        if (hoverNode != null) {
            hoverNode.icon = savedIcon;
            repaint(getCellRect(getTree().getRowForPath(hoverPath), 0, false));
            hoverNode = null;
        }
    }

    /**
     * Entering and action changes rerun the full dragOver check, so acceptance and highlight
     * follow the same rules for all three events.
     */
    public void dropActionChanged(DropTargetDragEvent event) {
        dragOver(event);
    }

    public void dragEnter(DropTargetDragEvent event) {
        dragOver(event);
    }

    public void dragExit(DropTargetEvent event) {
        resetDropTarget();
    }

    /**
     * Repeats dragOver's target search and rules at drop time, then accepts the drop and passes
     * the data to the main panel; here the file-flavor test reads the event's own transferable.
     */
    public void drop(DropTargetDropEvent event) {
        FolderNode folderNode;
        GroupFolderTransferable folderTransferable;
		FileNodesTransferable filesTransferable;

        // Hover state is cleared first, so the highlight goes away whether the drop is accepted or
        // rejected.
        resetDropTarget();
        Transferable transferable = event.getTransferable();
        if ((owner.mainPanel.getViewType() == 100)
                || (!(owner.application.getDragObject() instanceof GroupFolderTransferable))
                && (!(owner.application.getDragObject() instanceof FileNodesTransferable))
                && (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))) {
            DropUtils.rejectDrop(event);
            return;
        }
        folderNode = null;
        folderTransferable = null;
        filesTransferable = null;
        if ((owner.application.getDragObject() instanceof GroupFolderTransferable)) {
            folderTransferable = (GroupFolderTransferable) owner.application.getDragObject();
        } else if ((owner.application.getDragObject() instanceof FileNodesTransferable)) {
            filesTransferable = (FileNodesTransferable) owner.application.getDragObject();
        }
        Point point = event.getLocation();

        TreePath targetPath = getTree().getClosestPathForLocation(point.x, point.y);
        if (targetPath != null) {
            if ((targetPath.getLastPathComponent() instanceof FolderNode)) {
                folderNode = (FolderNode) targetPath.getLastPathComponent();
            } else if ((targetPath.getLastPathComponent() instanceof FileNode)) {
                TreeTableNode parent = ((FileNode) targetPath.getLastPathComponent()).parentNode;
                if ((parent instanceof FolderNode)) {
                    folderNode = (FolderNode) parent;
                    targetPath = targetPath.getParentPath();
                } else {
                    targetPath = null;
                }
            }
        }
        boolean intoCurrentFolder = false;
        if ((folderTransferable == null) && (targetPath == null) && (filesTransferable == null)) {
            if (owner.mainPanel.getViewType() == 10) {
                GroupFolderData[] currentFolders = owner.mainPanel.getSelectedFolders();
                intoCurrentFolder = (currentFolders != null) && (currentFolders.length > 0) && (!currentFolders[0].isReadOnly());
            }
        }
        if (!canDropOnNode(folderTransferable, filesTransferable, folderNode)) {
            folderNode = null;
        }
        // Without a current-folder drop, an allowed folder that is not openable is required.
        if ((!intoCurrentFolder) && ((folderNode == null) || (folderNode.isOpenable()))) {
            DropUtils.rejectDrop(event);
            return;
        }
        try {
            // Accepted with the user's action before importData reads the transferable;
            // dropComplete(true) is reported only if importData returns without throwing.
            event.acceptDrop(event.getDropAction());
            // The current-folder drop takes priority. Folder drags hand on the folder's data and
            // file drags the folder node.
            if (intoCurrentFolder) {
                owner.mainPanel.importData(owner.mainPanel.getSelectedFolders()[0], transferable, event.getDropAction());
            } else if (folderTransferable != null) {
                owner.mainPanel.importData(folderNode.folderData, transferable, event.getDropAction());
            } else {
                owner.mainPanel.importData(folderNode, transferable, event.getDropAction());
            }
            event.getDropTargetContext().dropComplete(true);
        } catch (Throwable throwable) {
            UVCLogger.log(throwable, throwable.toString(), false);
            DropUtils.rejectDrop(event);
        }
    }

    /**
     * Source actions handed to the drag-gesture recognizer.
     */
    private int dragAction = DnDConstants.ACTION_COPY_OR_MOVE;
    /**
     * Owning panel; popups, opening, selection and imports all go through it.
     */
    final FileSharePanel owner;
}
