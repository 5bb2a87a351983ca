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
     * The folder currently drawn as the drop target; null when no folder is highlighted.
     */
    private FolderNode hoverNode; // нода, над которой высвечивается курсор для перетаскиваемого файла
    /**
     * The icon the hovered folder had when it became the target; resetDropTarget writes it back.
     */
    private NodeIcon savedIcon; // сохраненная иконка для этой ноды (предыдущая)
    /**
     * The tree path of hoverNode, kept so its row can be repainted after the highlight is cleared.
     */
    private TreePath hoverPath;
    
    /**
     * This one document is shared by every text cell editor that prepareEditor hands out.
     */
    private LimitedDocument textDocument = new LimitedDocument(100, false);

    public DragDropTable(FileSharePanel paramFileSharePanel, TaskTableModel paramTaskTableModel) {
        super(paramTaskTableModel, false);
        owner = paramFileSharePanel;

        // Field initializers run after super(...) returns, so dragAction is already 3
        // (DnDConstants.ACTION_COPY_OR_MOVE) here.
        int i = dragAction;
        DragSource localDragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer localDragGestureRecognizer = localDragSource.createDefaultDragGestureRecognizer(this, i, this);

        if (localDragGestureRecognizer != null) {
            // Clears bit 0x4 from the recognizer's source actions and keeps every other bit.
            localDragGestureRecognizer.setSourceActions(localDragGestureRecognizer.getSourceActions() & (0xFFFFFFFF ^ 0x4));
        }

        setShowsRootHandles(true);

        // Registers this table as its own drop target; the DropTarget is kept alive by the
        // component it is attached to.
        new DropTarget(this, this);
        initialize();
    }

    /**
     * Passes through only selection modes 0 and 1; any other mode reported by the model falls back
     * to 0.
     */
    protected int getSelectionMode() {
        int i = ((SelectableModel) getModel()).getSelectionMode();
        if ((i == 0) || (i == 1)) {
            return i;
        }
        return 0;
    }

    /**
     * The owner gets both press and release events so it can show the popup on whichever one the
     * platform uses as the popup trigger.
     */
    public void mousePressed(MouseEvent paramMouseEvent) {
        super.mousePressed(paramMouseEvent);
        owner.showPopup(paramMouseEvent);
    }

    public void mouseReleased(MouseEvent paramMouseEvent) {
        super.mouseReleased(paramMouseEvent);
        owner.showPopup(paramMouseEvent);
    }

    /**
     * Only double clicks act. A selected folder is opened first, and openAttachment(false) then
     * runs in every case, including for folders.
     */
    public void mouseClicked(MouseEvent paramMouseEvent) {
        super.mouseClicked(paramMouseEvent);
        if (paramMouseEvent.getClickCount() != 2) {
            return;
        }
        TreePath localTreePath = owner.attachmentTable.getTree().getSelectionPath();
        if ((localTreePath != null) && ((localTreePath.getLastPathComponent() instanceof FolderNode))) {
            owner.openSelected();
        }
        owner.openAttachment(false);
    }

    /**
     * Returning null means no editor is started for that cell.
     */
    public Component prepareEditor(TableCellEditor paramTableCellEditor, int row, int column) {
        Object cellValue = getValueAt(row, column);

        // the tree column and folder rows are editable only as group folders
        if ((column == 0) || (cellValue instanceof FolderNode)) {
            // The tree column and folder rows are editable only for folder nodes in module type
            // 10.
            if ((owner.mainPanel.getViewType() != 10) || (!(cellValue instanceof FolderNode))) {
                return null;
            }
            FolderNode localFolderNode = (FolderNode) cellValue;
            // Openable folders and folders that are still loading are never edited.
            if ((localFolderNode.isOpenable()) || (localFolderNode.loading)) {
                return null;
            }
        }
        Component editorComponent = paramTableCellEditor.getTableCellEditorComponent(this, cellValue, isCellSelected(row, column), row, column);
        if ((editorComponent instanceof JComponent)) {
            JComponent localJComponent = (JComponent) editorComponent;
            // A focus successor is set only when the editor has none, so focus returns to the
            // table after editing.
            if (localJComponent.getNextFocusableComponent() == null) {
                localJComponent.setNextFocusableComponent(this);
            }
        }
        if ((editorComponent instanceof JTextField)) {
            JTextField localJTextField = (JTextField) editorComponent;
            // The editor is switched to the shared document once, and setText then replaces
            // whatever text the previous edit left behind.
            if (localJTextField.getDocument() != textDocument) {
                localJTextField.setDocument(textDocument);
            }
            localJTextField.setText(cellValue != null ? cellValue.toString() : "");
        }
        return (Component) editorComponent;
    }

    /**
     * A drag starts only on a selected row, and never in module type 100.
     */
    public void dragGestureRecognized(DragGestureEvent paramDragGestureEvent) {
        Point localPoint = paramDragGestureEvent.getDragOrigin();
        int i = rowAtPoint(localPoint);

        if ((owner.mainPanel.getViewType() != 100) && (isRowSelected(i))) {
            FolderNode localFolderNode;
            FileNode localFileNode;
            
            localFileNode = owner.getSelectedItem();
            localFolderNode = owner.getSelectedFolder();

            // With no file selected, only a folder can be dragged, and only in module type 10 when
            // it is neither openable nor loading.
            if (localFileNode == null) {
                if (owner.mainPanel.getViewType() != 10) {
                    return;
                }
                if ((localFolderNode == null) || (localFolderNode.isOpenable()) || (localFolderNode.loading)) {
                    return;
                }
            } else if (localFileNode == null) {
                return;
            }
            JLabel imageLabel = new JLabel();
            if (localFileNode == null) {
                imageLabel.setText(localFolderNode.toString());
                imageLabel.setIcon(localFolderNode.getIcon());
            } else if ((localFileNode.attachment.getDescription().length() == 0) || (getSelectedRowCount() > 1)) {
                imageLabel.setText(LocaleUtils.getString("Resources/LocaleInfo", "Copy_selected_files"));
            } else {
                imageLabel.setText(localFileNode.attachment.getDescription());
                imageLabel.setIcon(localFileNode.treeNode.getIcon());
            }
            imageLabel.setSize(imageLabel.getPreferredSize());
            // The label is rendered into a half-transparent image in the table's selection colour.
            BufferedImage localBufferedImage = DragImages.createImage(imageLabel, UIManager.getColor("Table.selectionBackground"), 0.5F);
            DragTransferable dragTransferable;
            if (localFileNode == null) {
                dragTransferable = new GroupFolderTransferable(owner.application, localFolderNode);
            } else {
                // files holds only the nodes that have a local path, while nodes holds every
                // non-null selected node, so the two lists can differ in length.
                ArrayList<File> files = new ArrayList<File>();
                ArrayList<FileNode> nodes = new ArrayList<FileNode>();
                FileNode[] localArrayOfFileNode = owner.getSelectedItems();
                for (int j = 0; j < localArrayOfFileNode.length; j++) {
                    if (localArrayOfFileNode[j] != null) {
                        if (localArrayOfFileNode[j].attachment.getLocalPath() != null) {
                            files.add(new File(localArrayOfFileNode[j].attachment.getLocalPath()));
                        }
                        nodes.add(localArrayOfFileNode[j]);
                    }
                }
                dragTransferable = new FileNodesTransferable(owner.application, owner, files, nodes);
            }
            // The hotspot is the drag origin measured from the selected row's bounds. For example,
            // an origin of (120,45) over bounds at (20,40) gives (100,5).
            TreePath localTreePath = getTree().getSelectionPath();
            Rectangle localRectangle;
            if (localTreePath == null) {
                localRectangle = getCellRect(i, 0, false);
            } else {
                localRectangle = getTree().getPathBounds(localTreePath);
            }
            ((DragTransferable) dragTransferable).startDrag(paramDragGestureEvent, this, localBufferedImage, localPoint, new Point(localPoint.x - localRectangle.x, localPoint.y - localRectangle.y), owner.application.getDesktopExtensions().getGlassPaneParent(this));
        }
    }

    public void dragOver(DropTargetDragEvent paramDropTargetDragEvent) {
        FolderNode localFolderNode;
        GroupFolderTransferable localAssignedTransferable;
        FileNodesTransferable localFilesTransferable;
        boolean bool;

        Transferable localTransferable = owner.application.getDragObject();
        // && binds tighter than ||. The drag is rejected in module type 100, or when the drag
        // object is neither transferable type and no file list is offered.
        if ((owner.mainPanel.getViewType() == 100)
                || (!(localTransferable instanceof GroupFolderTransferable))
                && (!(localTransferable instanceof FileNodesTransferable))
                && (!paramDropTargetDragEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor))) {
            paramDropTargetDragEvent.rejectDrag();
            return;
        }
        localFolderNode = null;
        localAssignedTransferable = null;
        localFilesTransferable = null;
        if ((localTransferable instanceof GroupFolderTransferable)) {
            localAssignedTransferable = (GroupFolderTransferable) localTransferable;
        } else if ((localTransferable instanceof FileNodesTransferable)) {
            localFilesTransferable = (FileNodesTransferable) localTransferable;
        }
        Point localPoint = paramDropTargetDragEvent.getLocation();

        // A file row resolves to its parent folder and that folder's path. A file whose parent is
        // not a folder leaves no target path.
        TreePath targetPath = getTree().getClosestPathForLocation(localPoint.x, localPoint.y);
        if (targetPath != null) {
            if ((((TreePath) targetPath).getLastPathComponent() instanceof FolderNode)) {
                localFolderNode = (FolderNode) ((TreePath) targetPath).getLastPathComponent();
            } else if ((((TreePath) targetPath).getLastPathComponent() instanceof FileNode)) {
                TreeTableNode parent = ((FileNode) ((TreePath) targetPath).getLastPathComponent()).parentNode;
                if ((parent instanceof FolderNode)) {
                    localFolderNode = (FolderNode) parent;
                    targetPath = ((TreePath) targetPath).getParentPath();
                } else {
                    targetPath = null;
                }
            }
        }
        bool = false;
        // With no target row and an external file list, module type 10 allows a drop into the
        // first current folder, unless that folder is read-only.
        if ((localAssignedTransferable == null) && (targetPath == null) && (localFilesTransferable == null)) {
            if (owner.mainPanel.getViewType() == 10) {
                GroupFolderData[] currentFolders = owner.mainPanel.getSelectedFolders();
                bool = (currentFolders != null) && (currentFolders.length > 0) && (!currentFolders[0].isReadOnly());
            }
        }
        if (!canDropOnNode(localAssignedTransferable, localFilesTransferable, localFolderNode)) {
            localFolderNode = null;
        }
        // The highlight is rebuilt only when the target folder changes, so the saved icon is
        // captured once per folder.
        if (hoverNode != localFolderNode) {
            resetDropTarget();
            if (localFolderNode != null) {
                getTree().setDropPath((TreePath) targetPath);
                hoverNode = localFolderNode;
                savedIcon = localFolderNode.icon;
                hoverPath = ((TreePath) targetPath);
                repaint(getCellRect(getTree().getRowForPath((TreePath) targetPath), 0, false));
            }
        }
        // A drag is accepted only over an allowed folder, or as a drop into the current folder.
        if ((localFolderNode == null) && (!bool)) {
            paramDropTargetDragEvent.rejectDrag();
            return;
        }
        // With getJavaVersion() at 160 or above, folder drags are forced to MOVE (2) and external
        // files to COPY (1). Otherwise the user's chosen action is kept.
        if ((SystemUtils.getJavaVersion() >= 160) && (!(owner.application.getDragObject() instanceof FileNodesTransferable))) {
            if ((owner.application.getDragObject() instanceof GroupFolderTransferable)) {
                paramDropTargetDragEvent.acceptDrag(2);
            } else {
                paramDropTargetDragEvent.acceptDrag(1);
            }
        } else {
            paramDropTargetDragEvent.acceptDrag(paramDropTargetDragEvent.getDropAction());
        }
    }

    /**
     * Decides whether the dragged object may land on the folder. A null folder passes every check.
     */
    private boolean canDropOnNode(GroupFolderTransferable paramAssignedTransferable, FileNodesTransferable paramFilesTransferable, FolderNode paramFolderNode) {
        if ((paramFolderNode != null) && (paramFolderNode.isOpenable())) {
            return false;
        }
        // A folder that is still loading accepts only folder drags, and only in module type 10.
        if ((paramFolderNode != null) && (paramFolderNode.loading) && (
                (owner.mainPanel.getViewType() != 10) || (paramAssignedTransferable == null))) {
            return false;
        }
        if ((paramFolderNode != null) && (paramFilesTransferable != null)
                && (paramFilesTransferable.nodes.size() == 1) && (((FileNode) paramFilesTransferable.nodes.get(0)).getParentNode() == paramFolderNode)) {
            return false;
        }
        // A folder may not be dropped onto itself, onto one of its descendants, onto its current
        // parent, or onto a folder of another user.
        if ((paramFolderNode != null) && (paramAssignedTransferable != null) && (paramAssignedTransferable.folderNode != null)
                && ((paramFolderNode.isDescendantOf(paramAssignedTransferable.folderNode))
                || (paramFolderNode == paramAssignedTransferable.folderNode)
                || (paramFolderNode == paramAssignedTransferable.folderNode.getParentNode())
                || (paramFolderNode.userCode != paramAssignedTransferable.folderNode.userCode))) {
            return false;
        }
        // When only folder data is dragged, the target's ancestors are walked upward, and the drop
        // is refused if any of them has the dragged folder's code.
        if ((paramFolderNode != null) && (paramAssignedTransferable != null) && (paramAssignedTransferable.folderNode == null)) {
            List localList = Arrays.asList(owner.mainPanel.getFoldersForUsers(owner.mainPanel.getSelectedUsers()));
            GroupFolderData localFolderData = paramFolderNode.folderData.getParentFolder(localList);
            while (localFolderData != null) {
                if (localFolderData.getFolderCode() == paramAssignedTransferable.folderData.getFolderCode()) {
                    return false;
                }
                localFolderData = localFolderData.getParentFolder(localList);
            }
        }
        return true;
    }

    private void resetDropTarget() {
        getTree().setDropPath(null);
        if (hoverNode != null) {
            hoverNode.icon = savedIcon;
            repaint(getCellRect(getTree().getRowForPath(hoverPath), 0, false));
            hoverNode = null;
        }
    }

    /**
     * Changing the drop action re-runs the full dragOver check, so the highlight and the accepted
     * action stay in step.
     */
    public void dropActionChanged(DropTargetDragEvent paramDropTargetDragEvent) {
        dragOver(paramDropTargetDragEvent);
    }

    public void dragEnter(DropTargetDragEvent paramDropTargetDragEvent) {
        dragOver(paramDropTargetDragEvent);
    }

    public void dragExit(DropTargetEvent paramDropTargetEvent) {
        resetDropTarget();
    }

    /**
     * The highlight is removed before any checks, so it disappears whether the drop is accepted or
     * rejected.
     */
    public void drop(DropTargetDropEvent paramDropTargetDropEvent) {
        FolderNode localFolderNode;
        GroupFolderTransferable localFolderTransferable;
		FileNodesTransferable localFilesTransferable;

        resetDropTarget();
        Transferable localTransferable = paramDropTargetDropEvent.getTransferable();
        // The transferable type is taken from the application's drag object, but the data handed
        // on is always the event's own transferable.
        if ((owner.mainPanel.getViewType() == 100)
                || (!(owner.application.getDragObject() instanceof GroupFolderTransferable))
                && (!(owner.application.getDragObject() instanceof FileNodesTransferable))
                && (!localTransferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))) {
            DropUtils.rejectDrop(paramDropTargetDropEvent);
            return;
        }
        localFolderNode = null;
        localFolderTransferable = null;
        localFilesTransferable = null;
        if ((owner.application.getDragObject() instanceof GroupFolderTransferable)) {
            localFolderTransferable = (GroupFolderTransferable) owner.application.getDragObject();
        } else if ((owner.application.getDragObject() instanceof FileNodesTransferable)) {
            localFilesTransferable = (FileNodesTransferable) owner.application.getDragObject();
        }
        Point localPoint = paramDropTargetDropEvent.getLocation();

        TreePath targetPath = getTree().getClosestPathForLocation(localPoint.x, localPoint.y);
        if (targetPath != null) {
            if ((((TreePath) targetPath).getLastPathComponent() instanceof FolderNode)) {
                localFolderNode = (FolderNode) ((TreePath) targetPath).getLastPathComponent();
            } else if ((((TreePath) targetPath).getLastPathComponent() instanceof FileNode)) {
                TreeTableNode parent = ((FileNode) ((TreePath) targetPath).getLastPathComponent()).parentNode;
                if ((parent instanceof FolderNode)) {
                    localFolderNode = (FolderNode) parent;
                    targetPath = ((TreePath) targetPath).getParentPath();
                } else {
                    targetPath = null;
                }
            }
        }
        boolean bool = false;
        if ((localFolderTransferable == null) && (targetPath == null) && (localFilesTransferable == null)) {
            if (owner.mainPanel.getViewType() == 10) {
                GroupFolderData[] currentFolders = owner.mainPanel.getSelectedFolders();
                bool = (currentFolders != null) && (currentFolders.length > 0) && (!currentFolders[0].isReadOnly());
            }
        }
        if (!canDropOnNode(localFolderTransferable, localFilesTransferable, localFolderNode)) {
            localFolderNode = null;
        }
        // This repeats the dragOver rules so that a drop can never succeed where the drag was
        // refused.
        if ((!bool) && ((localFolderNode == null) || (localFolderNode.isOpenable()))) {
            DropUtils.rejectDrop(paramDropTargetDropEvent);
            return;
        }
        try {
            paramDropTargetDropEvent.acceptDrop(paramDropTargetDropEvent.getDropAction());
            // The current-folder drop takes priority. Folder drags go to dropIntoFolder and file
            // drags go to dropIntoNode.
            if (bool) {
                owner.mainPanel.importData(owner.mainPanel.getSelectedFolders()[0], localTransferable, paramDropTargetDropEvent.getDropAction());
            } else if (localFolderTransferable != null) {
                owner.mainPanel.importData(localFolderNode.folderData, localTransferable, paramDropTargetDropEvent.getDropAction());
            } else {
                owner.mainPanel.importData(localFolderNode, localTransferable, paramDropTargetDropEvent.getDropAction());
            }
            paramDropTargetDropEvent.getDropTargetContext().dropComplete(true);
        } catch (Throwable localThrowable) {
            UVCLogger.log(localThrowable, localThrowable.toString(), false);
            DropUtils.rejectDrop(paramDropTargetDropEvent);
        }
    }

    private int dragAction = 3;
    final FileSharePanel owner;
}
