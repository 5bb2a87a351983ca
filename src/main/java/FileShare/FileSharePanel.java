/*
 * A Swing panel that lists file attachments in a tree table, with files grouped under folder
 * nodes, and runs the open, save, email, copy and remove actions on the selected rows. The
 * constructor builds the table, its header and a hidden busy overlay. bindUser must run before any
 * color, directory or download method, because they all read currentUser; applyProperties must
 * also have run unless the user has a background color of their own. A refresh requested while the
 * panel is hidden is deferred through pendingRefresh and runs later from focusTreeTable. Opening a
 * file goes from openAttachment through checkAttachment to either verifyLocalFile or
 * chooseDownloadTarget, and finishAction completes a finished download. Answers from dialogs and
 * file choosers are routed back through FileActionHandler objects built with an action code.
 */
package FileShare;

import model.UserPreferenceData;
import common.attachment.Attachment;
import app.attachments.AttachmentCopier;
import common.attachment.AttachmentFiles;
import app.attachments.AttachmentOpener;
import app.attachments.AttachmentPropertiesModel;
import app.attachments.AttachmentStatusBar;
import app.attachments.DownloadStatus;

import com.uvc.look.LookUtils;
import com.uvc.borders.SideBorder;
import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.GroupFolderData;
import com.uvc.data.ModuleItemData;
import com.uvc.data.UserAvailabilityData;
import com.uvc.data.UserInfoData;
import com.uvc.gui.BusyIndicator;
import com.uvc.gui.ColumnTableHeader;
import com.uvc.gui.DescriptionCellRenderer;
import com.uvc.ui.UVCFileChooser;
import com.uvc.gui.GuiUtils;
import com.uvc.gui.Icons;
import com.uvc.gui.MessageDialog;
import com.uvc.gui.OptionCheckBox;
import com.uvc.gui.StatusLabel;
import com.uvc.gui.TreeTableCellRenderer;
import com.uvc.gui.dialog.DialogButtons;
import com.uvc.gui.dialog.PropertiesDialog;
import com.uvc.gui.layout.OverlayLayoutManager;
import com.uvc.gui.treetable.TreeTableNode;
import com.uvc.module.ModuleItemInterface;
import com.uvc.module.ModuleUtils;
import com.uvc.module.PluggableModuleInterface.LayoutType;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.ui.UiUtils;
import com.uvc.utils.FileUtils;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import sun.awt.shell.ShellFolder;

import ui.scroll.OverlayScrollPane;
import util.ColorUtils;

/**
 * Registers itself as key listener on its own table and as selection listener on the table's tree,
 * so Delete and Enter handling and action-state updates live here.
 */
public class FileSharePanel extends JPanel implements KeyListener, TreeSelectionListener {
  /** Java Swing tree table implementation. */
  DragDropTable attachmentTable;
  /** Tree table model for managing columns and their content. */
  TaskTableModel treeModel;
  /** Reference to parent frame */
  private Frame parentFrame;
  /**
   * Supplies the current user's ID code, which is compared with attachment owner codes throughout.
   */
  GlobalPoolInterface globalPool;
  /** Used to delay refresh request until this component is displayed. */
  private boolean pendingRefresh;
  /** Our user code. */
  private int userCode;
  /** Loading overlay displayed during refresh operation. */
  JComponent loadingOverlay;
  /**
   * Set by bindUser; read for colors, fonts, the download directory and local-machine codes, so it
   * must be set before those methods run.
   */
  UserPreferenceData currentUser;
  AbstractApplication application;
  /** Module panel. */
  MainPanel mainPanel;
  /** Directory where downloaded files are stored. */
  String localDirectory;
  /**
   * Created on first use by ensureStatusBar and added to the top of the panel; stays null until a
   * save or download starts, which is why cancelStatus checks it.
   */
  AttachmentStatusBar statusBar = null;
  /**
   * Set by applyProperties; its "FileStoreColor" entry is the second fallback for the background
   * color.
   */
  private Properties properties;
  /**
   * Holds the sync flag last passed to applyProperties.
   */
  private boolean readOnly;
  /**
   * Loads and saves the column layout under "FileShareColumns" in the remote preference store.
   */
  ColumnTableHeader tableHeader;
  /** Module type used in the key of the collapsed nodes preference; -1 until the first restore. */
  private int collapsedNodesLevel = -1;
  /**
   * Always an OverlayScrollPane from initComponents, which applyTableColors relies on when it
   * casts this field.
   */
  private JScrollPane scrollPane;
  /**
   * Footer text, set to the refreshing message while a background tree refresh is pending.
   */
  JLabel messageLabel;
  private JPanel footerPanel;

  /**
   * initComponents must run first, because the steps below use scrollPane and the footer that it
   * creates.
   */
  public FileSharePanel(Frame parentFrame, GlobalPoolInterface globalPool, MainPanel mainPanel, AbstractApplication application) {
    initComponents();
    this.globalPool = globalPool;
    this.parentFrame = parentFrame;
    this.application = application;
    this.mainPanel = mainPanel;
    // The static field is shared by every FileNode, so the last panel constructed sets it for all
    // of them.
    FileNode.mainPanel = this.mainPanel;

    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    treeModel = new TaskTableModel(this);
    attachmentTable = new DragDropTable(this, treeModel);
    pendingRefresh = false;

    attachmentTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    TreeTableCellRenderer cellrenderer = new TreeTableCellRenderer(attachmentTable);
    DescriptionCellRenderer descriptionRenderer = new DescriptionCellRenderer(cellrenderer);
    // Column index 1 gets the description renderer, which wraps the tree renderer.
    treeModel.columns[1].renderer = descriptionRenderer;

    // The overlay layout lets the 40 by 40 busy indicator, added at index 0 with the "overlay"
    // constraint, sit above the viewport; it stays hidden until refreshTree shows it.
    scrollPane.setLayout(new OverlayLayoutManager());
    loadingOverlay = BusyIndicator.create(Icons.BUSY, false);
    loadingOverlay.setBounds(0, 0, 40, 40);
    loadingOverlay.setVisible(false);
    scrollPane.add(loadingOverlay, "overlay", 0);
    loadingOverlay.validate();

    tableHeader = new ColumnTableHeader(treeModel.columns);
    attachmentTable.setTableHeader(tableHeader);
    scrollPane.setViewportView(attachmentTable);
    // Called after the viewport view is set, so the header attaches to a scroll pane that already
    // shows the table.
    tableHeader.install(scrollPane);

    attachmentTable.addKeyListener(this);
    attachmentTable.getTree().addTreeSelectionListener(this);
  }

  @Override
  public void updateUI() {
    super.updateUI();
  }

  /**
   * Applies grid lines and colors from the current user's preferences.
   */
  private void applyTableColors() {
    // A gridLines value of 1 shows vertical lines only, 2 shows horizontal lines only and 3 shows
    // both; any other value shows neither.
    attachmentTable.setShowVerticalLines(currentUser.gridLines == 1 ||
        currentUser.gridLines == 3);
    attachmentTable.setShowHorizontalLines(currentUser.gridLines == 2 ||
        currentUser.gridLines == 3);

    // The default highlight is reset on every call and then replaced by color slot 1 when the user
    // has one. Because the field is static, the change applies to all file nodes.
    FileNode.highlightColor = new Color(255, 204, 204);
    Color newColor;
    if ( (newColor = UserPreferenceData.getColor(
        currentUser.colorSettings, 1)) != null)
      FileNode.highlightColor = newColor;
    // The grid color comes from color slot 2, or else the background color scaled by 0.85, or else
    // the look-and-feel "Table.gridColor".
    if ( (newColor = UserPreferenceData.getColor(
        currentUser.colorSettings, 2)) != null) {
      attachmentTable.setGridColor(newColor);
    } else {
      // Passing false allows null here, so the look-and-feel grid color is used when neither the
      // user nor the properties give a background.
      Color backgroundColor = resolveBackgroundColor(false);
      if (backgroundColor != null)
        attachmentTable.setGridColor(GuiUtils.scaleColor(backgroundColor, .85f));
      else
        attachmentTable.setGridColor(UIManager.getColor("Table.gridColor"));
    }

    ((OverlayScrollPane)scrollPane).setBackgroundImage(null, 0, attachmentTable);
    ((OverlayScrollPane)scrollPane).setFillColor(resolveBackgroundColor(true));
    // An alpha of 0 makes the table transparent, so the scroll pane's fill color is what the user
    // sees behind the rows.
    attachmentTable.setBackground(new Color(255, 255, 255, 0));
  }

  /**
   * Tries color slot 0 of the user settings first, then the "FileStoreColor" property, then white
   * if usePlatform is set. The result can be null only when usePlatform is false.
   */
  private Color resolveBackgroundColor(boolean usePlatform) {
    Color backgroundColor = UserPreferenceData.getColor(
        currentUser.colorSettings, 0);

    if (backgroundColor == null)
      backgroundColor = ColorUtils.parseColor(properties.getProperty("FileStoreColor"));

    if (backgroundColor == null && usePlatform)
      backgroundColor = Color.white;

    return backgroundColor;
  }

  /**
   * Sets the module properties and reapplies the table colors when asked to.
   */
  public void applyProperties(Properties properties, boolean sync, boolean save) {
    // Colors are reapplied only when save is true; otherwise the new properties take effect at the
    // next applyTableColors call.
    this.properties = properties;
    this.readOnly = sync;
    if (save)
      applyTableColors();
  }

  /**
   * Reload all relevant file and link settings.
   */
  public void reloadSettings() {
    // Re-reads the directory and font, and refreshes the tree only when the highlight color
    // changed, because that color is drawn by the nodes themselves.
    localDirectory = currentUser.localDirectory;
    attachmentTable.setTableFont(currentUser.tableFont, 10);
    Color previousColor = FileNode.highlightColor;
    applyTableColors();
    if (!previousColor.equals(FileNode.highlightColor))
      onRefresh(RefreshType.NORMAL);
  }

  /**
   * Applies the borders for the current look.
   */
  public void applyLayout(LayoutType layout, boolean moduleActive, boolean otherActive) {
    // The viewport always gets a white bottom-only side border; the outer borders then depend on
    // whether theme borders are in use.
    scrollPane.setViewportBorder(new SideBorder(
        false, false, true, false, Color.white));
    if (GuiUtils.useThemeBorders()) {
      UiUtils.setBorderSides(this, true, true, true, true, true);
      LookUtils.applyScrollPaneBorder(
        scrollPane, false, false, true, false, null, 480);
    } else {
      setBorder(null);
      UiUtils.setBorderSides(scrollPane, false, true, true, true, false);
    }
  }

  public void bindUser(UserPreferenceData user) {
    // Stores the user and applies their columns, font and colors. Call it before any method that
    // reads currentUser.
    this.userCode = globalPool.getUserIDCode();
    this.currentUser = user;
    this.localDirectory = currentUser.localDirectory;

    tableHeader.loadColumns(
        user.getUserProperties(StoreType.REMOTESTORE), "FileShareColumns");
    attachmentTable.setTableFont(currentUser.tableFont, 10);
    applyTableColors();
  }

  /** Cancels the status bar's current operation, if there is a status bar. */
  public void cancelStatus() {
    if (statusBar != null)
      statusBar.cancel();
  }

  /**
   * A local-store save writes the collapsed-node state; any other store type writes the column
   * layout.
   */
  public void onPreferencesChanged(StoreType storeType) {
    if (storeType == StoreType.LOCALSTORE) {
      saveCollapsedNodes();
    } else {
      tableHeader.saveColumns();
    }
  }

  /** Focus should be on the tree table by default. */
  public void focusTreeTable(boolean refreshIfNeeded) {
    // Runs a refresh that onRefresh deferred while the panel was hidden, but only when the caller
    // asks for it.
    if (refreshIfNeeded && pendingRefresh)
      refreshTree();
    attachmentTable.requestFocusInWindow();
  }

  /**
   * Neither key is handled while a cell is being edited, so the editor keeps Delete and Enter.
   * Delete with at most one row selected and no file row selected asks to delete the folder, if
   * there is one. Any other case removes the selected files. For example, with two rows selected
   * removeAttachments runs and acts only on the file rows among them.
   */
  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
    if (!attachmentTable.isEditingCell() && GuiUtils.isDeleteKey(keyCode)) {
      if (getSelectedCount() <= 1 && getSelectedItem() == null) {
        if (getSelectedFolder() != null)
          mainPanel.confirmDeleteFolder(getSelectedFolder().folderData);
      } else {
        removeAttachments();
      }
      // Consumed so the table does not also process the key.
      e.consume();
    } else if (!attachmentTable.isEditingCell() && keyCode == KeyEvent.VK_ENTER) {
      // While a cell is edited, Enter is left to the table, which ends the edit and saves it
      TreePath selPath = attachmentTable.getTree().getSelectionPath();
      if (selPath != null &&
          selPath.getLastPathComponent() instanceof FolderNode) {
        openSelected(); // opening folder
      }
      // Runs for folders as well; when the selection is a folder it returns at once, because
      // getSelectedItem then yields null.
      openAttachment(false); // opening file
      e.consume();
    }
  }

  /** Required by KeyListener */
  public void keyReleased(KeyEvent e) {
  }

  /** Required by KeyListener */
  public void keyTyped(KeyEvent e) {
  }

  /** Required by TreeSelectionListener. */
  public void valueChanged(TreeSelectionEvent e) {
    // Lets the module panel enable or disable its actions for the new selection.
    mainPanel.updateActionStates();
  }

  /**
   * The refresh type is not used. When hidden, only the flag is set; focusTreeTable later runs the
   * refresh.
   */
  public void onRefresh(RefreshType type) {
    if (!isShowing()) {
      pendingRefresh = true;
    } else {
      saveCollapsedNodes();
      refreshTree();
    }
  }

  private void saveCollapsedNodes() {
    // The key uses the module type stored by the last restoreCollapsedNodes, not the current one,
    // so a save always writes back to the key that was last read. For module type 10 the key is
    // "FileShareCollapsedNodesLevel1-10"; before the first restore nothing is saved.
    if (collapsedNodesLevel == -1)
      return;
    String property = "FileShareCollapsedNodesLevel1-" + collapsedNodesLevel;
    // The table encodes its collapsed nodes as a single string, which is stored in the local
    // preference store.
    String value =
      attachmentTable.getCollapsedNodes();
    currentUser.
      getUserProperties(StoreType.LOCALSTORE).setValue(null, property, value);
  }

  /** Restores the collapsed nodes saved for the current module. */
  private void restoreCollapsedNodes() {
    // Records the current view type so the next saveCollapsedNodes writes to the same key that is
    // read here.
    collapsedNodesLevel = mainPanel.getViewType();
    String property = "FileShareCollapsedNodesLevel1-" + collapsedNodesLevel;
    String value = currentUser.
      getUserProperties(StoreType.LOCALSTORE).getValue(null, property, null);
    // The string read here is the one written by saveCollapsedNodes for this view type; it may be
    // null when nothing has been saved.
    attachmentTable.setCollapsedNodes(treeModel.getRootNode(), value);
  }

  /**
   * Element i of the result is the attachment of nodes[i], in the same order.
   */
  Attachment[] toAttachments(FileNode[] nodes) {
    Attachment[] attachments = new Attachment[nodes.length];
    for (int i = 0; i < nodes.length; i++)
      attachments[i] = nodes[i].attachment;
    return attachments;
  }

  /**
   * Returns only the file nodes among the selected paths, in selection order, and an empty array
   * rather than null when nothing is selected.
   */
  FileNode[] getSelectedItems() {
    TreePath[] selPaths = attachmentTable.getTree().getSelectionPaths();
    if (selPaths == null || selPaths.length == 0)
      return new FileNode[0];

    // Keep only the selected file nodes
    int fileCount = 0;
    FileNode[] nodes = new FileNode[selPaths.length];
    for (int i = 0; i < selPaths.length; i++) {
      if (selPaths[i].getLastPathComponent() instanceof FileNode)
        nodes[fileCount++] = (FileNode) selPaths[i].getLastPathComponent();
    }

    // Trims the array to the files found; for example, selecting a folder and two files gives an
    // array of length 2.
    return Arrays.copyOf(nodes, fileCount);
  }

  /**
   * Looks only at the tree's lead selection path; folder rows yield null.
   */
  FileNode getSelectedItem() {
    TreePath selPath = attachmentTable.getTree().getSelectionPath();
    if (selPath == null ||
        !(selPath.getLastPathComponent() instanceof FileNode))
      return null;
    return (FileNode) selPath.getLastPathComponent();
  }

  /**
   * Gives the selected folder, or the parent folder of a selected file. Null when nothing is
   * selected or the file's parent is not a FolderNode.
   */
  FolderNode getSelectedFolder() {
    FolderNode folder = null;
    TreePath selPath = attachmentTable.getTree().getSelectionPath();
    if (selPath != null) {
      if (selPath.getLastPathComponent() instanceof FolderNode) {
        folder = (FolderNode) selPath.getLastPathComponent();
      } else if (selPath.getLastPathComponent() instanceof FileNode) {
        TreeTableNode parent = ((FileNode) selPath.getLastPathComponent()).parentNode;
        if (parent instanceof FolderNode)
          folder = (FolderNode) parent;
      }
    }
    return folder;
  }

  /**
   * Counts table rows, so folder rows are included, unlike getSelectedItems.
   */
  int getSelectedCount() {
    return attachmentTable.getSelectedRowCount();
  }

  /**
   * In view type 10 the folder is selected in the module panel. Otherwise the first child file
   * stands for the folder: its item folder code and item user code build a ModuleItemData, which
   * is offered to each item handler until one returns true. A folder with no children opens
   * nothing.
   */
  void openSelected() {
    FolderNode folderNode = getSelectedFolder();
    if (folderNode == null)
      return;

    if (mainPanel.getViewType() == 10) {
      mainPanel.selectFolder(folderNode.folderData);
    } else {
      // Open something as a representative of all folders and files
      // in this generic case -- the first element in the folder.
      if (folderNode.getChildren().isEmpty())
        return;

      int ownerUserCode = ((FileNode) folderNode.getChildren().get(0)).attachment.getItemFolderCode();
      int objectCode = ((FileNode) folderNode.getChildren().get(0)).attachment.getItemUserCode();
      ModuleItemInterface[] items = application.getModuleItemHandlers(
          ModuleUtils.getItemTypeFromTableRef(folderNode.itemType, 0));
      for (int i = 0; i < items.length; i++) {
        if (items[i].openItem(new ModuleItemData(
            objectCode, folderNode.userCode,
            ownerUserCode, folderNode.folderId, 0), null))
          break;
      }
    }
  }

  /**
   * In view type 10, a selection of only the current user with no folders defined brings up a
   * question dialog. A writable first selected folder opens a multi-select file chooser with
   * action 13. In every other case at least one selected user is needed, and the attach dialog
   * gets all root children plus the selected folder.
   */
  void addAttachments(ActionEvent e) {
    UserInfoData[] selectedUsers = mainPanel.getSelectedUsers();

    if (mainPanel.getViewType() == 10) {
      GroupFolderData[] folders = mainPanel.getSelectedFolders();
      if (selectedUsers.length == 1 &&
          selectedUsers[0].getUserCode() == globalPool.getUserIDCode() &&
          mainPanel.getFoldersForUsers(selectedUsers).length == 0) {
        MessageDialog.showQuestion(this,
            LocaleUtils.getString("Resources/LocaleInfo", "NoFoldersDefinedMessage"),
            LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"),
            0, 3, 25, new FileActionHandler(this), true);
        return;
      }
      if (folders.length != 0 && !folders[0].isReadOnly()) {
        UVCFileChooser fcd = UVCFileChooser.getInstance(this, true);
        fcd.setMultiSelectionEnabled(true);
        fcd.addActionListener(new FileActionHandler(this, 13, folders[0]));
        fcd.showUVCOpenDialog(application.getDesktopExtensions().getGlassPaneParent(this));
        return;
      }
    }

    if (selectedUsers.length == 0)
      return;

    FolderNode folderNode = getSelectedFolder();
    AttachFileDialog afd = new AttachFileDialog(MessageDialog.getFrameForComponent(this), false,
        selectedUsers, treeModel.getRootNode().getChildren(), folderNode, application);
    OpenFileTask openFileTask = new OpenFileTask(this, afd);
    afd.showDialog(application.getDesktopExtensions().getGlassPaneParent(this), openFileTask, true);
  }

  /**
   * Non-local names are accepted whenever they are non-null; local ones also reject user ID 100.
   * For example, ("a.txt", 100, true) gives false and ("a.txt", 100, false) gives true.
   */
  public boolean isAcceptable(String filename, int userId, boolean isLocal) {
    if (!isLocal)
      return filename != null;
    else
      return userId != 100 && filename != null;
  }

  /**
   * Adds file to list of attachments. The file is checked against
   * duplicates in the target folder using the link path property.
   * @param file a File object to attach
   * @param selectedNetUser a GroupFolderData or FolderNode object; for
   * anything else null is returned
   * @param copyToAttach an attachment whose version number is reused;
   * may be null
   */
  FileNode createAttachment(File file, Object selectedNetUser, FileNode copyToAttach) {
    // Captured before any shortcut is resolved, so the duplicate check below compares this path,
    // while the attachment stores the resolved file's path.
    String linkPath = file.getAbsolutePath();

    // Check windows shortcuts
    if (File.separatorChar == '\\' && linkPath.endsWith(".lnk")) {
      try {
        file = ShellFolder.getShellFolder(file).getLinkLocation();
      } catch (Throwable t) {
        MessageDialog.showMessage(MessageDialog.getFrameForComponent(this),
            LocaleUtils.getString("Resources/LocaleInfo",
                "AttachShortcutFailed"),
        LocaleUtils.getString("Resources/MainPackage/LocaleInfo",
        "Warning"), 0, true);
        return null;
      }
    }

    int localUserCode;
    int linkObjUserCode;
    int folderCode;
    int userCode;

    // A GroupFolderData gives the folder code for both userCode and folderCode, and its user code
    // for both user fields. A FolderNode gives folderId and userCode. Outside view type 10,
    // folderCode and linkObjUserCode come from the folder's first child, and an empty folder
    // returns null.
    if (selectedNetUser instanceof GroupFolderData) {
      userCode = folderCode =
          ((GroupFolderData) selectedNetUser).getFolderCode();
      localUserCode = linkObjUserCode = ((GroupFolderData)
          selectedNetUser).getUserCode();
    } else if (selectedNetUser instanceof FolderNode) {
      FolderNode folderNode = ((FolderNode)selectedNetUser);
      userCode = folderCode = folderNode.folderId;
      localUserCode = linkObjUserCode = folderNode.userCode;
      if (mainPanel.getViewType() == 10) {
        ; // The folder itself has these codes
      } else if (folderNode.getChildren().size() > 0) {
        folderCode = ((FileNode) folderNode.getChildren().get(0)).attachment.getItemFolderCode();
        linkObjUserCode = ((FileNode) folderNode.getChildren().get(0)).attachment.getItemUserCode();
      } else {
        return null;
      }
    } else {
      return null;
    }

    // Don't attach the same file twice to one folder.
    for (int i = 0; i < treeModel.tasks.length; i++)
      if (treeModel.tasks[i].getFolderCode() == userCode &&
          linkPath.equals(treeModel.tasks[i].getLocalPath()))
        return null;

    // Version number starts at 1.0.
    int genericVersion;
    // A copy keeps its source's version number; a new file asks the user preferences for the
    // default version for this view type and path.
    if (copyToAttach != null) {
      genericVersion = copyToAttach.attachment.getVersionNumber();
    } else {
      genericVersion = currentUser.getDefaultVersion(mainPanel.getViewType(),
          file.getAbsolutePath(), true);
    }

    // The description is the file name followed by " - 1.0". The owner is the current user, and
    // size and modified time come from the file as resolved above.
    Attachment attachment = new Attachment(0,
        mainPanel.getViewType(),
        userCode,
        file.getName() + " - 1.0",
        file.getName(),
        file.length(),
        AttachmentFiles.getLastModified(file),
        0,
        genericVersion,
        null,
        file.getAbsolutePath(),
        globalPool.getUserIDCode(),
        AttachmentFiles.getLastModified(file),
        0,
        0);
    // Link info stores the target's toString text together with the codes worked out above.
    attachment.setLinkInfo(selectedNetUser.toString(),
        localUserCode, linkObjUserCode, folderCode);

    return new FileNode(attachment, "");
  }

  /**
   * Copies a file node into another folder by duplicating its attachment.
   * @param node a FileNode object to attach
   * @param userFolderNode a GroupFolderData or FolderNode object
   */
  FileNode copyAttachment(FileNode node, Object userFolderNode) {
    // A source with a local path that is not both uploaded and linked is rebuilt from that local
    // file by createAttachment, which passes the node so its version number is reused.
    Attachment attachment;
    if (node.attachment.getLocalPath() != null &&
        (!node.attachment.isUploaded() || !node.attachment.isLinked())) {
      return createAttachment(new File(node.attachment.getLocalPath()),
        userFolderNode, node);
    }

    int userCode;
    int linkObjUserCode;
    int folderCode;
    int localUserCode;

    // Derives the codes with the same rules as createAttachment, including null for an empty
    // FolderNode outside view type 10; this path does no duplicate check.
    if (userFolderNode instanceof GroupFolderData) {
      userCode = folderCode =
          ((GroupFolderData) userFolderNode).getFolderCode();
      localUserCode = linkObjUserCode = ((GroupFolderData)
          userFolderNode).getUserCode();
    } else if (!(userFolderNode instanceof FolderNode)) {
        return null;
    } else {
      FolderNode folderNode = ((FolderNode)userFolderNode);
      userCode = folderCode = folderNode.folderId;
      localUserCode = linkObjUserCode = folderNode.userCode;
      if (mainPanel.getViewType() == 10) {
        ; // Done
      } else if (folderNode.getChildren().size() > 0) {
        folderCode = ((FileNode) folderNode.getChildren().get(0)).attachment.getItemFolderCode();
        linkObjUserCode = ((FileNode) folderNode.getChildren().get(0)).attachment.getItemUserCode();
      } else
        return null;
    }

    // The copy constructor receives the source's linked flag.
    attachment = new Attachment(node.attachment,
      node.attachment.isLinked());

    // Assign to current user
    attachment.setServerId(0);
    attachment.setOwnerCode(globalPool.getUserIDCode());
    attachment.setFolderCode(userCode);
    // Clear the modified date of the copy
    attachment.setModifiedDate((Date) null);
    attachment.setLinkInfo(userFolderNode.toString(),
        localUserCode, linkObjUserCode, folderCode);

    // Remember which attachment the copy was made from
    if (node.attachment.isUploaded() && node.attachment.isLinked()) {
      mainPanel.viewMap.put(attachment,
        node.attachment);
    }

    return new FileNode(attachment, "");
  }

  /** Removes the selected file nodes after asking for confirmation. */
  void removeAttachments() {
    // Cancels any open cell edit, so the edit is dropped rather than saved onto a node that is
    // being removed.
    if (attachmentTable.isEditing())
      attachmentTable.getCellEditor().cancelCellEditing();

    FileNode[] nodes = getSelectedItems();
    if (nodes.length == 0)
      return;

    // isLinkOnly becomes false for a writable first selected folder in view type 10, or when any
    // file sits in a folder that is not openable; view type 100 forces it back to true.
    // hasRemoteContent is set when any selected file has a local path.
    boolean isLinkOnly = true;
    GroupFolderData[] folders;
    if (mainPanel.getViewType() == 10 &&
        (folders = mainPanel.getSelectedFolders()).length !=
    0 && !folders[0].isReadOnly())
      isLinkOnly = false;

    boolean hasRemoteContent = false;
    for (int fileIdx = 0; fileIdx < nodes.length; fileIdx++) {
      if (isLinkOnly &&
          nodes[fileIdx].parentNode instanceof FolderNode &&
          !((FolderNode) nodes[fileIdx].parentNode).isOpenable())
        isLinkOnly = false;

      if (nodes[fileIdx].attachment.getLocalPath() != null)
        hasRemoteContent = true;
    }

    if (mainPanel.getViewType() == 100)
      isLinkOnly = true;

    // Link-only removal with no local paths only shows a warning and removes nothing.
    if (isLinkOnly && !hasRemoteContent) {
      MessageDialog.showMessage(MessageDialog.getFrameForComponent(this),
          LocaleUtils.getString("Resources/LocaleInfo",
              "FileAttachmentRemoveWarning"),
      LocaleUtils.getString("Resources/MainPackage/LocaleInfo",
      "Warning"), 0, true);
    } else {
      // Offer to delete the local copy too
      OptionCheckBox deleteLocalCheckbox =
          new OptionCheckBox(
          LocaleUtils.getString("Resources/LocaleInfo",
          "DeleteFileCopy"));
      String message =
          (!isLinkOnly) ? LocaleUtils.getString("Resources/LocaleInfo",
          "Are_you_sure_you_want_to_remove_file_attachment?") :
            LocaleUtils.getString("Resources/LocaleInfo",
            "Are_you_sure_you_want_to_remove_file_attachment_link?");
      // Link removal preselects deleting the local copy.
      if (isLinkOnly)
        deleteLocalCheckbox.setSelected(true);

      // Prompt for deletion of contents too
      Object optionList = message;
      // The checkbox is shown only when some selected file has a local path; otherwise the dialog
      // shows the message alone.
      if (hasRemoteContent)
        optionList = new Object[] { message, deleteLocalCheckbox };

      // The handler keeps the nodes and the checkbox, so the removal and the optional local delete
      // run only after the user answers.
      MessageDialog.showQuestion(MessageDialog.getFrameForComponent(this),
          optionList,
          LocaleUtils.getString("Resources/MainPackage/LocaleInfo",
          "Info"), 0, 3,
          (!isLinkOnly) ? 2 : 3,
              new FileActionHandler(this, nodes, deleteLocalCheckbox), true);
    }
  }

  /** Applies to local file attachments. */
  void openLinkedFile() {
    // Opens the local path directly in mode 4, without the version and download checks of
    // checkAttachment.
    FileNode node = getSelectedItem();
    if (node == null) {
      return;
    }

    AttachmentOpener.open(
      new File(node.attachment.getLocalPath()),
      node.attachment,
      4,
      attachmentTable,
      currentUser,
      application);
  }

  /**
   * Opens the selected file after checking its local copy.
   * @param toEdit whether the file is opened for editing
   */
  void openAttachment(boolean toEdit) {
    // Starts the checks with download action 0 and file state 2 for editing or 1 for viewing.
    FileNode node = getSelectedItem();
    if (node == null) {
      return;
    }

    checkAttachment(node, true, 0, (toEdit) ? 2 : 1);
  }

  void saveAttachments() {
    FileNode[] nodes = getSelectedItems();
    if (nodes.length == 0)
      return;
    saveAttachmentsTo(nodes);
  }

  /**
   * One file gets a save dialog filled with its local path or file name; several get a directory
   * chooser that starts at the local directory. Both report back with action 14.
   */
  void saveAttachmentsTo(FileNode[] nodes) {
    ensureStatusBar();
    if (nodes.length == 1) {
      UVCFileChooser fcd = UVCFileChooser.getInstance(this, false);
      fcd.setSelectedFile(
          nodes[0].attachment.getLocalPath() != null ?
              new File(nodes[0].attachment.getLocalPath()) :
                new File(nodes[0].attachment.getFileName()));
      fcd.setDialogTitle(LocaleUtils.getString("Resources/LocaleInfo",
      "Select_Directory_Title"));
      fcd.addActionListener(new FileActionHandler(this,
          14, nodes));
      fcd.showUVCSaveDialog(application.getDesktopExtensions().getGlassPaneParent(this), true);
    } else {
      SwingPluggableExtensions.showDirectoryChooser(
          getLocalDirectory(true),
          this,
          LocaleUtils.getString("Resources/LocaleInfo",
          "Select"),
          LocaleUtils.getString("Resources/LocaleInfo",
          "Select_Directory_Title"),
          new FileActionHandler(this, 14, nodes),
          application.getDesktopExtensions().getGlassPaneParent(this));
    }
  }

  /**
   * One file goes through checkAttachment with file state 3. For several, each is checked with
   * file state 0, which verifies the local file without opening it, and mail is sent only when
   * every file passed; any that fail may have started a prompt or download instead.
   */
  void emailAttachments() {
    FileNode[] nodes = getSelectedItems();
    if (nodes.length == 0) {
      return;
    } else if (nodes.length == 1) {
      FileNode node = getSelectedItem();
      if (node != null)
        checkAttachment(node, true, 0, 3);
      return;
    }

    // Send only when every local copy is ready
    java.util.ArrayList<Attachment> attachments = new java.util.ArrayList<Attachment>();
    for (int i = 0; i < nodes.length; i++) {
      if (checkAttachment(nodes[i], true, 0, 0)) {
        attachments.add(new Attachment(
          nodes[i].attachment.getFileName(), nodes[i].attachment.getLocalPath(),
          currentUser.attachmentOptions));
      }
    }

    if (attachments.size() == nodes.length) {
      application.getBrowserInterface().sendMail(new ArrayList<>(), "", "", attachments, true, false);
    }
  }

  /**
   * Opens one non-modal 400 by 500 properties dialog per selected file, each centered on screen.
   */
  void showProperties() {
    FileNode[] nodes = getSelectedItems();

    if (nodes.length == 0)
      return;

    // Show properties for each selected file, each in its own
    // non-modal dialog.
    for (int i = 0; i < nodes.length; i++) {
      AttachmentPropertiesModel model = new AttachmentPropertiesModel(nodes[i].attachment, application);
      PropertiesDialog dialog =
          new PropertiesDialog(MessageDialog.getFrameForComponent(this), false, model,
          nodes[i].attachment.getFileName() + ' ' +
          LocaleUtils.getString("Resources/LocaleInfo",
          "Properties"), null, DialogButtons.CLOSE);
      dialog.setSize(400, 500);
      GuiUtils.centerOnScreen(dialog, false, true);
      dialog.setVisible(true);
    }
  }

  /**
   * Checks the local copy of an attachment against the server and owner
   * versions and opens it, or downloads the attachment when needed.
   * @param copyIfMissing whether the local copy is checked first
   * @param action download mode
   * @param fileState how the local file is opened
   * @return true if the local file exists
   */
  final boolean checkAttachment(FileNode node, boolean copyIfMissing, int action, int fileState) {
    if (copyIfMissing && node.attachment.getLocalPath() != null && node.attachment.getLocalDate() != null) {
      AttachmentFiles.ensureLocalLink(node.attachment,
        currentUser.getUserLocalMachineCode(), getLocalDirectory(false), application, false, true);
      // When flag bit 0x10 is set on a linked, uploaded attachment, the link is updated and the
      // check restarts with copyIfMissing false and action 2. That call takes the action 2 branch,
      // so the recursion is one level deep.
      if ((node.attachment.getFlags() & 0x10) > 0) {
        if (node.attachment.isLinked() && node.attachment.isUploaded()) {
          AttachmentFiles.updateLocalLink(node.attachment, application,
            currentUser.getUserLocalMachineCode(), null, null, 0, 0, false);
          reloadTree(true);
          UVCLogger.log(
            "Email file attachment local file link has a different version stamp" +
            " than server: " + node.attachment.getServerDate());
          // Try again from the server copy
          return checkAttachment(node, false, 2, fileState);
        } else if (!node.attachment.isLinked() &&
            !node.attachment.getLocalDate().equals(node.attachment.getOwnerDate())) {
          UVCLogger.log(
            "Email file attachment local file link has a different version stamp" +
            " than owner: " + node.attachment.getServerDate());
        }
      }

      // Offer to update an outdated local copy
      if (node.attachment.getOwnerCode() != globalPool.getUserIDCode() &&
          node.attachment.getLocalDate().before(node.attachment.getOwnerDate())) {
        MessageDialog.showQuestion(
            this,
            LocaleUtils.getString("Resources/LocaleInfo", "Newer_version_of_file_is_available._Would_you_like_to_update_local_file?"),
            LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
            0,
            3,
            1,
            new FileActionHandler(
                this, action, fileState, node),
                true);
        return false;
      } else if (node.attachment.getOwnerCode() == globalPool.getUserIDCode() &&
          node.attachment.isLinked() &&
          node.attachment.getLocalDate().before(
          node.attachment.getServerDate())) {
        MessageDialog.showQuestion(
            this,
            LocaleUtils.getString("Resources/LocaleInfo", "Newer_version_of_file_is_available._Would_you_like_to_update_local_file?"),
            LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Warning"),
            0,
            3,
            1,
            new FileActionHandler(
                this, action, fileState, node),
                true);
        return false;
      }

      return verifyLocalFile(node, fileState);
    } else if (action == 2) {
      if (node.attachment.getVersionNumber() != 0)
        chooseDownloadTarget(node, 2, fileState);
      return false;
    }

    // For another owner's file, action 0 becomes action 2 when the version is non-zero and either
    // a local copy exists or the owner's online status is 51; otherwise the given action is kept.
    if (node.attachment.getOwnerCode() != globalPool.getUserIDCode()) {
      UserAvailabilityData uad =
          application.getMessengerModule().
          getUserAvailability(node.attachment.getOwnerCode(), 0, null);
      if (action == 0 &&
          node.attachment.getVersionNumber() != 0 &&
          (currentUser.hasLocalCopy(node.attachment) ||
              uad.getOnlineStatus() == 51))
        chooseDownloadTarget(node, 2, fileState);
      else
        chooseDownloadTarget(node, action, fileState);
      return false;
    }

    // Link object is our own
    if (node.attachment.isLinked()) {
      chooseDownloadTarget(node, 2, fileState);
    } else if (node.attachment.getServerDate() == null &&
        (node.attachment.getFlags() & 0x20) > 0) {
      // Copy flag is set but there is no server copy yet; copy it now
      UVCLogger.log(UVCLogger.WARNING,
          "FileAttachment with CopyParent flag set but hasn't " +
          "been copied yet!");
      if (new AttachmentCopier(application, currentUser, null).copy(
        node.attachment)) {
        chooseDownloadTarget(node, 2, fileState);
      }
    } else {
      MessageDialog.showQuestion(
          this,
          LocaleUtils.getString("Resources/LocaleInfo",
          "Link_no_longer_valid"),
          LocaleUtils.getString("Resources/MainPackage/LocaleInfo",
          "Info"), 0, 3, 10,
          new FileActionHandler(this,
          10, 0, node),
          true);
    }

    return false;
  }

  /**
   * Saves a copy of the attachment, either straight into the local
   * directory or into a location the user picks.
   * @param action 2 to use the local link
   * @param fileState how the file is opened afterwards
   */
  private void chooseDownloadTarget(FileNode node, int action, int fileState) {
    if (node.isBusy()) {
      return;
    }

    // No server copy yet: try to refresh it first
    if (action != 2 &&
        node.attachment.getServerId() != 0 &&
        node.attachment.getVersionNumber() != 0 &&
        node.attachment.getServerDate() == null) {
      AttachmentFiles.refreshServerCopy(node.attachment, application, false);
      if (node.attachment.getServerDate() == null) {
        String message = LocaleUtils.getString("Resources/LocaleInfo", "ServerCopyNotYetAvailable");

        UserAvailabilityData uad = application.
            getMessengerModule().
            getUserAvailability(node.attachment.getOwnerCode(), 0, null);
        if (uad.getOnlineStatus() != 51) {
          checkAttachment(node, false, 2, fileState);
        } else {
          MessageDialog.showMessage(
              this,
              message,
              LocaleUtils.getString("Resources/MainPackage/LocaleInfo",
              "Warning"), 2,
              true);
        }
        return;
      }
    }

    ensureStatusBar();

    // Asks for a location when the user wants that or has no local directory; the dialog's handler
    // uses action 12 for local-link downloads and 11 otherwise.
    if (currentUser.askDownloadLocation || currentUser.localDirectory == null) {
      UVCFileChooser fcd = UVCFileChooser.getInstance(this, false,
          getLocalDirectory(true));
      fcd.setSelectedFile(
          node.attachment.getLocalPath() != null ?
              new File(node.attachment.getLocalPath()) :
                new File(node.attachment.getFileName()));
      fcd.setDialogTitle(LocaleUtils.getString("Resources/LocaleInfo",
      "Select_Directory_Title"));
      fcd.addActionListener(new FileActionHandler(this,
          (action == 2) ? 12 : 11,
              fileState, node));
      fcd.showUVCSaveDialog(application.getDesktopExtensions().getGlassPaneParent(this), true);
    } else {
      // Stored on the node so finishAction can open the file the same way once the download
      // reports DONE.
      node.fileState = fileState;
      String attachmentPath = node.attachment.getLocalPath();
      // Without a local path, the file name is placed in the local directory to form the download
      // path.
      if (attachmentPath == null) {
        File downloadDir =
            FileUtils.getFile(getLocalDirectory(false),
                node.attachment.getFileName(), true);
        attachmentPath = downloadDir.getAbsolutePath();
      }
      statusBar.download(node,
          action == 2, false, attachmentPath);
    }
  }

  /**
   * Adds the status bar to the top of the panel once, matches the panel's orientation and
   * revalidates so the new bar is laid out.
   */
  private void ensureStatusBar() {
    if (statusBar == null) {
      statusBar = new AttachmentStatusBar(application, currentUser, false);
      add(statusBar, BorderLayout.NORTH);
      statusBar.applyComponentOrientation(getComponentOrientation());
      validate();
    }
  }

  /**
   * In view type 100, the result is the subdirectory "EmailLocalLinkAttachments" of the user's
   * local directory, created if absent; in any other view it is the local directory itself.
   */
  final String getLocalDirectory(boolean checkValid) {
    String currentDir = currentUser.localDirectory;
    // Email local link attachments get their own subdirectory
    if (mainPanel.getViewType() == 100) {
      File subDir = new File(currentDir, "EmailLocalLinkAttachments");
      if (subDir != null && !subDir.exists())
        subDir.mkdirs();
      currentDir = subDir.getAbsolutePath();
    }
    return currentDir;
  }

  /**
   * Ignores every status except DONE; then it refreshes the node icon, reloads the tree and opens
   * the file with the state stored by chooseDownloadTarget.
   */
  void finishAction(FileNode node, int action) {
    if (action != DownloadStatus.DONE)
      return;
    node.loadNodeIcon(this.application);
    reloadTree(true);
    verifyLocalFile(node, node.fileState);
  }

  /**
   * Collapsed nodes are saved before the structure change and restored after it, because a change
   * fired from the root rebuilds the tree's rows and would otherwise lose which nodes were
   * collapsed.
   */
  final void reloadTree(boolean saveState) {
    if (saveState)
      saveCollapsedNodes();

    Object[] path = { treeModel.getRoot() };
    treeModel.fireStructureChanged(treeModel, path, null, null);

    restoreCollapsedNodes();
  }

  /**
   * The action is a file state. A missing local file updates the link and reloads the tree; for
   * the user's own file it then starts a fresh check without the local copy, and for another
   * owner's file it shows a warning. State 0 only confirms that the file exists, which
   * emailAttachments relies on; any other state opens the file.
   */
  final boolean verifyLocalFile(FileNode node, int action) {
    File attachedFile = new File(node.attachment.getLocalPath());

    if (!attachedFile.exists()) {
      AttachmentFiles.updateLocalLink(node.attachment, application,
        currentUser.getUserLocalMachineCode(), null, null, 0, 0, true);
      reloadTree(true);
      if (node.attachment.getOwnerCode() == globalPool.getUserIDCode()) {
        checkAttachment(node, false, 0, action);
      } else {
        MessageDialog.showMessage(
          this,
          LocaleUtils.getString("Resources/LocaleInfo",
          "Local_link_no_longer_available"),
          LocaleUtils.getString("Resources/MainPackage/LocaleInfo",
          "Warning"), 2,
          true);
      }
      return false;
    } else if (action == 0) {
      return true;
    }

    // File exists, open!
    AttachmentOpener.open(attachedFile,
      node.attachment, action, attachmentTable,
      currentUser, application);
    return true;
  }

  /**
   * Reloads the tree in the background, showing the loading overlay meanwhile.
   */
  private void refreshTree() {
    if (!mainPanel.dataLoaded)
      return;

    pendingRefresh = false;
    if (SwingUtilities.isEventDispatchThread()) {
      if (!loadingOverlay.isVisible()) {
        attachmentTable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        messageLabel.setText(LocaleUtils.getString("Resources/MainPackage/LocaleInfo",
        "Refreshing._Please_wait..."));
        loadingOverlay.setVisible(true);
      }
    }

    application.getThreadPool().invokeInBackground(new TreeRefreshTask(this));
  }

  /**
   * Shows the module's popup menu for the clicked row.
   */
  void showPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      Point p = e.getPoint();
      FolderNode folderNode = getSelectedFolder();
      FileNode[] nodes = getSelectedItems();
      if (e.getComponent() == attachmentTable) {
        int hoverRow = attachmentTable.rowAtPoint(p);
        if (hoverRow != -1 && hoverRow != attachmentTable.getSelectedRow() &&
            nodes.length <= 1) {
          TreePath selPath;
          attachmentTable.getTree().setSelectionPath(
              selPath = attachmentTable.getTree().getPathForRow(hoverRow));
          if (selPath != null &&
              selPath.getLastPathComponent() instanceof FileNode) {
            nodes = new FileNode[] {
                (FileNode) selPath.getLastPathComponent() };
            if (selPath.getParentPath().getLastPathComponent() instanceof FolderNode)
              folderNode = (FolderNode) selPath.getParentPath().getLastPathComponent();
          } else {
            nodes = new FileNode[0];
            if (selPath != null && selPath.getLastPathComponent() instanceof FolderNode)
              folderNode = (FolderNode) selPath.getLastPathComponent();
          }
        }
      }
      mainPanel.showFilePopup(
          e,
          nodes,
          folderNode,
          attachmentTable.getSelectedRowCount());
    }
  }

	/**
	 * Builds the scroll pane in the center and a footer holding the message label at the bottom;
	 * the status bar is added at the top later by ensureStatusBar.
	 */
	private void initComponents()
	{
		scrollPane = new OverlayScrollPane();
		footerPanel = new JPanel();
		messageLabel = new StatusLabel( 1 );

		//======== this ========
		setLayout( new BorderLayout() );

		//======== scrollPane ========
		{
			scrollPane.setMinimumSize( new Dimension( 0, 0 ) );
			scrollPane.setPreferredSize( new Dimension( 175, 50 ) );
		}
		add( scrollPane, BorderLayout.CENTER );

		//======== footerPanel ========
		{
			footerPanel.setLayout( new FlowLayout( FlowLayout.LEADING, 5, 0 ) );

			//---- messageLabel ----
			messageLabel.setText( " " );
			footerPanel.add( messageLabel );
		}
		add( footerPanel, BorderLayout.SOUTH );
	}
}
