/*
 * Builds the file store module screen: a left column with a folder tree above a column of view
 * toggle buttons and action links, and a right card area holding a FileSharePanel that lists
 * files. The selected toggle fixes a numeric view type. For that view, loadUserInfoList builds the
 * users and folders the view can see, and rebuildTree turns them into tree nodes. The users and
 * folders picked in the tree are stored by updateSelection, and getFileList and matchesFilter use
 * them to fetch and filter files through FileDataCache. Menus, toolbar buttons and links all
 * arrive at actionPerformed as command strings, while refresh events clear cache entries and
 * either reload users in the background or set needsRefresh so the load waits until the panel is
 * shown.
 */
package FileShare;

import shared.AccessEntry;
import shared.FileTableUpdateInfo;
import model.UserPreferenceData;
import shared.attachments.AttachmentActions;
import common.attachment.AttachmentFiles;
import shared.attachments.AttachmentViewers;
import shared.folders.FolderUpdater;

import com.uvc.MainApplication;
import com.uvc.core.AbstractApplication;
import com.uvc.core.ApplicationInterface.PluggablePanelType;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.GroupFolderData;
import com.uvc.data.ModuleActionComponentData;
import com.uvc.data.UserInfoData;
import com.uvc.database.RemoteProcedureInterface;
import com.uvc.look.LookUtils;
import com.uvc.ui.ActionFactory;
import com.uvc.ui.ActionMenu;
import com.uvc.ui.ActionMenuItem;
import com.uvc.ui.ActionRadioMenuItem;
import com.uvc.ui.MenuSeparator;
import com.uvc.gui.MessageDialog;
import com.uvc.ui.SearchField;
import com.uvc.ui.SectionHeader;
import com.uvc.ui.ThemedPanel;
import com.uvc.ui.ThemedPopupMenu;
import com.uvc.ui.ThemedScrollPane;
import com.uvc.ui.ThemedSplitPane;
import com.uvc.ui.ThemedViewport;
import com.uvc.ui.TitlePanel;
import com.uvc.ui.ToolbarButton;
import com.uvc.ui.ToolbarIconButton;
import com.uvc.ui.ToolbarSeparator;
import com.uvc.ui.UiUtils;
import com.uvc.ui.controls.ButtonStyle;
import com.uvc.ui.controls.HeaderPanel;
import com.uvc.ui.controls.LinkButton;
import com.uvc.gui.icons.IconLoader;
import com.uvc.ui.icons.IconScaler;
import com.uvc.ui.tree.IconTreeNode;
import com.uvc.module.ModuleActionComponentsInterface;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.module.PluggableModuleInterface.LayoutType;
import com.uvc.module.PluggableModuleInterface.PreferencePanelType;
import com.uvc.module.PluggableModulePanelInterface;
import com.uvc.module.PluggableModulePanelInterface.IconType;
import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.MessengerModuleInterface.MessageStatus;
import com.uvc.services.MessengerModuleInterface.MessageType;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.swingext.SwingPluggableExtensions;
import com.uvc.utils.ArrayMap;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.PreferenceProperties;
import com.uvc.utils.StringUtils;
import com.uvc.utils.SystemUtils;

import dialogs.FolderDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Acts as its own module, module panel, panel listener and action-component source:
 * getModulePanel, getPanel, getPanelListener and getModuleActionComponentsInterface all return
 * this instance.
 */
public class MainPanel extends ThemedPanel  implements ModuleActionComponentsInterface, PluggableModuleInterface, PluggableModulePanelInterface, ActionListener, ComponentListener {
	GlobalPoolInterface globalPool;
	MainApplication application;
	private Frame frame;
	FolderTree fileTree;
	IconTreeNode rootNode;
	UserPreferenceData userData;
	PreferenceProperties userProperties;
	private PreferenceProperties remoteProperties;
	/**
	 * Users visible in the current view, with the synthetic My Files entry at index 0; null until
	 * getUserInfoList first loads it, after which loadUserInfoList replaces it on each reload.
	 */
	private List userInfoList;
	/**
	 * Guards loadUserInfoList so that one thread at a time rebuilds the user list and the two
	 * folder arrays.
	 */
	private final Object userInfoLock = new Object();
	/**
	 * Guards selectedUsers and selectedFolders so that readers such as getFileList and
	 * saveSelection see a pair taken from the same updateSelection call.
	 */
	private final Object selectionLock = new Object();
	/**
	 * Starts as an empty array rather than null, so length checks in getFileList,
	 * updateActionStates and the popups work before the first tree selection.
	 */
	private UserInfoData[] selectedUsers = new UserInfoData[0];
	/**
	 * Copies of group folder records, filled together with userDefaultFolders by loadUserInfoList;
	 * rebuildTree and getFoldersForUsers read both.
	 */
	private GroupFolderData[] userFolders;
	private GroupFolderData[] userDefaultFolders;
	/**
	 * Set by updateSelection; saveSelection writes the selection to properties only while this is
	 * true.
	 */
	boolean selectionChanged = false;
	private GroupFolderData[] selectedFolders;
	FileDataCache fileStoreCache;
	/**
	 * True only while rebuildTree swaps the tree model and restores expansion.
	 */
	boolean rebuildingTree = false;
	private FileSharePanel taskCard;
	public static ImageIcon defaultNodeIcon;
	TitlePanel toolbarPanel;
	private SearchField searchField;
	/**
	 * Position of the chosen view in viewButtonsPanel and in viewMenu, which both hold the views
	 * in the same order; saved remotely as FileShareViewType.
	 */
	int viewIndex = 0;
	/**
	 * -1 until updateViewType first runs; after that one of 100, 0, 1, 2, 3, 5 or 10, chosen from
	 * whichever toggle button is selected.
	 */
	private int viewType = -1;
	/**
	 * Set by an UPDATEPREFFOLDERS refresh; the next rebuildTree selects
	 * FolderDialog.lastSavedFolder if it finds it, then clears this flag and that field.
	 */
	private boolean pendingFolderSelect = false;
	/**
	 * True at start so the first componentShown loads users; loadUserInfoList clears it, and
	 * refreshLater sets it again when the panel is hidden.
	 */
	private boolean needsRefresh = true;
	/** False until RefreshUsersTask has finished the first user load. */
	boolean dataLoaded = false;
	/**
	 * Folder targeted by the edit and delete folder actions; set only to a folder owned by the
	 * current user, otherwise null.
	 */
	GroupFolderData selectedFolder = null;
	private AbstractButton groupsButton;
	private AbstractButton inboxButton;
	private AbstractButton contactButton;
	private AbstractButton taskButton;
	private AbstractButton calendarButton;
	private AbstractButton noteButton;
	private AbstractButton projectButton;
	/**
	 * Accepted drop formats: a platform file list, and a JVM-local object reference for nodes
	 * dragged inside this application.
	 */
	static final DataFlavor[] dataFlavors = {
		DataFlavor.javaFileListFlavor,  
		new DataFlavor("application/x-java-jvm-local-objectref", "FileDragNode")
	};

	/**
	 * Upper-cased search text copied from searchField by refreshScreen; an empty string means no
	 * text filter.
	 */
	private String filterText = "";
	private String upperFilterText = "";
	/**
	 * Comma-joined user codes last sent to the server by updateSelection, kept so an unchanged
	 * selection does not repeat the remote call.
	 */
	private String selectedUserKey = "";
	/**
	 * Access entries loaded for the current view by loadUserInfoList, null in view 10;
	 * getAccessEntry uses them as the old state when comparing access.
	 */
	private AccessEntry accessEntries[];
	private ThemedPopupMenu mainMenuPopup;
	private ThemedPopupMenu folderPopup;
	private ActionMenuItem refreshMenuItem;
	private ActionMenuItem openParentMenuItem;
	private ActionMenu attachmentMenu;
	private ActionMenu folderMenu;
	private ActionMenu headersMenu;
	private ActionMenu sortByMenu;
	private ActionMenu viewMenu;
	private ActionMenuItem newFolderMenuItem;
	private ActionMenuItem newFolderPopupItem;
	private ActionMenuItem editFolderPopupItem;
	private ActionMenuItem deleteFolderPopupItem;
	private ActionMenuItem editGroupPopupItem;
	private AttachmentActions mainMenuActions;
	private AttachmentActions attachmentActions;
	private ToolbarButton newFolderToolButton;
	private ToolbarButton attachToolButton;
	private ToolbarButton openToolButton;
	private ToolbarButton deleteToolButton;
	private ToolbarButton forwardToolButton;
	private ToolbarButton printToolButton;
	private ToolbarButton saveToolButton;
	ArrayMap viewMap = new ArrayMap();

	public MainPanel(Frame frame, GlobalPoolInterface globalPool, AbstractApplication abstractApplication) {
		super(true);
		this.globalPool = globalPool;
		this.frame = frame;
		application = (MainApplication)abstractApplication;
		initComponents();
		// topPanel is created as a HeaderPanel in initComponents, so that call must come first for
		// these casts to hold.
		toolbarPanel = ((HeaderPanel)topPanel).getTitlePanel();
		topPanel.add(toolbarPanel, "Center");
		JPanel searchPanel = ((HeaderPanel)topPanel).getSearchPanel();
		searchField = SearchField.create(this, null);
		searchPanel.add(searchField);
		fileTree = new FolderTree(this, (ThemedScrollPane)treeScrollPane, application);
		treeScrollPane.setViewportView(fileTree);
		// The shared scroll pane factory may return a themed pane or a plain one; a plain pane
		// gets a themed viewport so its background can still be painted.
		if(fileScrollPane instanceof ThemedScrollPane) {
			((ThemedScrollPane)fileScrollPane).setBackgroundPainted(true, UiUtils.getPanelBackground());
		} else {
			fileScrollPane.setViewport(new ThemedViewport());
			fileScrollPane.setViewportView(listPanel);
			((ThemedViewport)fileScrollPane.getViewport()).setBackgroundPainted(true, UiUtils.getAlternateBackground());
		}
		fileScrollPane.setBorder(BorderFactory.createEmptyBorder());
		LookUtils.applyScrollPaneBorder(treeScrollPane, false, false, false, false, null, 166);
		// Static icon shared across instances; the last constructed panel's load is the one kept.
		defaultNodeIcon = IconLoader.getIcon("FileStore/DefaultNode");
		// The file list card is created after the tree so both can be wired to this panel; it is
		// the only card added to cardPanel here.
		taskCard = new FileSharePanel(frame, this.globalPool, this, application);
		cardPanel.add(taskCard, "TaskCard");
		fileScrollPane.getVerticalScrollBar().setUnitIncrement(10);
		// Each view button's action command is ShowAction plus a digit, the digit being one more
		// than the button's position; plain ShowAction is position 0.
		groupsButton = SwingPluggableExtensions.createToggleButton(ActionFactory.create("Resources/LocaleInfo", "File_Store_Groups", "ShowAction", this));
		inboxButton = SwingPluggableExtensions.createToggleButton(ActionFactory.create("Resources/LocaleInfo", "Inbox", "ShowAction2", this));
		contactButton = SwingPluggableExtensions.createToggleButton(ActionFactory.create("Resources/LocaleInfo", "Contact", "ShowAction3", this));
		taskButton = SwingPluggableExtensions.createToggleButton(ActionFactory.create("Resources/LocaleInfo", "Task", "ShowAction4", this));
		calendarButton = SwingPluggableExtensions.createToggleButton(ActionFactory.create("Resources/LocaleInfo", "Calendar", "ShowAction5", this));
		noteButton = SwingPluggableExtensions.createToggleButton(ActionFactory.create("Resources/LocaleInfo", "Note", "ShowAction6", this));
		projectButton = SwingPluggableExtensions.createToggleButton(ActionFactory.create("Resources/LocaleInfo", "Project", "ShowAction7", this));
		// The group allows at most one toggle to be selected; updateViewType falls back to view 10
		// when none of the other six is selected.
		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(groupsButton);
		buttongroup.add(inboxButton);
		buttongroup.add(contactButton);
		buttongroup.add(taskButton);
		buttongroup.add(calendarButton);
		buttongroup.add(noteButton);
		buttongroup.add(projectButton);
		// The order of these adds fixes viewIndex: groups 0, inbox 1, contact 2, task 3, calendar
		// 4, note 5, project 6. initialize, onViewChanged and viewMenu in setupMainMenuItems all
		// depend on this order.
		groupsButton.setHorizontalAlignment(SwingConstants.LEADING);
		viewButtonsPanel.add(groupsButton);
		inboxButton.setHorizontalAlignment(SwingConstants.LEADING);
		viewButtonsPanel.add(inboxButton);
		contactButton.setHorizontalAlignment(SwingConstants.LEADING);
		viewButtonsPanel.add(contactButton);
		taskButton.setHorizontalAlignment(SwingConstants.LEADING);
		viewButtonsPanel.add(taskButton);
		calendarButton.setHorizontalAlignment(SwingConstants.LEADING);
		viewButtonsPanel.add(calendarButton);
		noteButton.setHorizontalAlignment(SwingConstants.LEADING);
		viewButtonsPanel.add(noteButton);
		projectButton.setHorizontalAlignment(SwingConstants.LEADING);
		viewButtonsPanel.add(projectButton);
		editGroupButton.setAction(ActionFactory.createLinkAction("Resources/LocaleInfo", "CreateEditFolderList", "EditGroupAction", this));
		attachButton.setAction(ActionFactory.createLinkAction("Resources/LocaleInfo", "Attach_a_File", "AttachAction", this));
		actionsPanel.setBorder(new TitledBorder(LookUtils.getTitledBorderLine(), LocaleUtils.getString("Resources/LocaleInfo", "FileStoreActions")));
		toolbarPanel.setTitle("Resources/LocaleInfo", "FileStore");
		treeContainer.add(new SectionHeader(false, "Resources/LocaleInfo", "Module_Type"), "North");
		new SectionHeader(false, "Resources/LocaleInfo", "Folders").attachTo(treeScrollPane);
		// Tree selection changes go to FolderSelectionHandler, which is given this panel.
		fileTree.addTreeSelectionListener(new FolderSelectionHandler(this));
	}

	/**
	 * Reloads the card's settings and empties the file cache, so the next fetch reads files under
	 * the new preferences.
	 */
	public void updatePreferences() {
		taskCard.reloadSettings();
		fileStoreCache.clear();
	}

	public void setupTheme(Properties properties, boolean flag, boolean flag1) {
		taskCard.applyProperties(properties, flag, flag1);
	}

	/**
	 * Restores divider positions from local properties (200 when unset), then sets borders by
	 * layout: in dual view the tree split pane is given different border sides and the outer panel
	 * no left inset.
	 */
	public void screenLayoutChanged(LayoutType layouttype, boolean flag) {
		mainSplitPane.setDividerLocation(userProperties.getInt(null, "FileShareSplitPane", 200));
		((ThemedSplitPane)treeSplitPane).restoreDividerLocation(userProperties, "FileShareSplitPane2", true);
		if(SystemUtils.isMac())
			treeScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		if(layouttype == LayoutType.DUALVIEW) {
			UiUtils.setBorderSides(treeSplitPane, true, true, false, true, true);
			if(UiUtils.isFlatLook())
				outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
			else
				outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 3, 0));
		} else {
			UiUtils.setBorderSides(treeSplitPane, true, true, true, true, true);
			if(UiUtils.isFlatLook())
				outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
			else
				outerPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 0));
		}
		taskCard.applyLayout(layouttype, flag, false);
	}

	/**
	 * Reads both property stores, creates the cache and selects the saved view. updateViewType
	 * touches folderMenu, so setupMainMenuItems must already have run its PHASE1 call.
	 */
	public void initialize() {
		userData = (UserPreferenceData) application.getUserPreferenceData();
		userProperties = userData.getUserProperties(UserPreferenceDataInterface.StoreType.LOCALSTORE);
		remoteProperties = userData.getUserProperties(UserPreferenceDataInterface.StoreType.REMOTESTORE);
		userData.addRefreshListener(this);
		fileStoreCache = new FileDataCache(application, userData);
		// Only the first comma field is used; for example, "3,x" gives viewIndex 3, the task
		// button.
		String s = remoteProperties.getStringOrDefault(null, "FileShareViewType", "0");
		String as[] = StringUtils.split(s, ',');
		if(as.length > 0)
			viewIndex = NumberUtils.parseInt(as[0], 0);
		// A stored index past the last button, such as 9 with seven buttons, falls back to 0, the
		// groups view.
		if(viewIndex >= viewButtonsPanel.getComponentCount())
			viewIndex = 0;
		AbstractButton abstractbutton = (AbstractButton)viewButtonsPanel.getComponent(viewIndex);
		// setSelected on a toggle does not fire an ActionEvent, so updateViewType is called
		// directly below instead of going through actionPerformed.
		if(!abstractbutton.isSelected())
			abstractbutton.setSelected(true);
		updateViewType();
		userData.addPropertiesListener(this);
		taskCard.bindUser(userData);
	}

	/**
	 * Removes the two listeners added in initialize, stops the card's status work, deletes
	 * temporary attachment files and closes open viewers.
	 */
	public void cleanup() {
		userData.removeRefreshListener(this);
		userData.removePropertiesListener(this);
		taskCard.cancelStatus();
		AttachmentFiles.deleteTempFiles();
		AttachmentViewers.closeAll();
	}

	/**
	 * Accepts only FileNode objects. A file is dropped by the text filter only when filterText is
	 * non-empty, its upper-cased name lacks the text, and its description is non-null and also
	 * lacks it.
	 */
	public boolean matchesFilter(Object obj) {
		boolean flag = false;
		if(obj instanceof FileNode) {
			FileNode filenode = (FileNode)obj;
			if(filterText.length() != 0 && filenode.attachment.getName().toUpperCase().indexOf(filterText) == -1 && filenode.attachment.getDescription() != null && filenode.attachment.getDescription().toUpperCase().indexOf(filterText) == -1)
				return false;
			// Views 0 and 3 accept any file that passes the text test; the other views also
			// require the file's folder to be one of the selected folders.
			if(getViewType() == 0 || getViewType() == 3) {
				flag = true;
			} else {
				// A file with folder code 7 and user code 42 passes only if some selected folder
				// has both folder code 7 and user code 42.
				for(int k = 0; k < selectedFolders.length; k++) {
					if(filenode.attachment.getFolderCode() != selectedFolders[k].getFolderCode() || filenode.attachment.getUserCode() != selectedFolders[k].getUserCode())
						continue;
					flag = true;
					break;
				}
			}
		}
		if(!flag)
			return false;
		else
			return true;
	}

	/**
	 * Maps the selected toggle to a view type: inbox 100, contact 0, calendar 1, task 2, note 3,
	 * project 5, and groups (the fallback) 10.
	 */
	private void updateViewType() {
		// Saves the selection under the outgoing view type first, because saveSelection keys the
		// folder property by getViewType; the first call has nothing to save.
		if(viewType != -1)
			saveSelection();
		if(inboxButton.isSelected())
			viewType = 100;
		else
		if(contactButton.isSelected())
			viewType = 0;
		else
		if(calendarButton.isSelected())
			viewType = 1;
		else
		if(taskButton.isSelected())
			viewType = 2;
		else
		if(noteButton.isSelected())
			viewType = 3;
		else
		if(projectButton.isSelected())
			viewType = 5;
		else
			viewType = 10;
		// Editing the folder list and the Folder menu apply only to view 10.
		editGroupButton.setVisible(viewType == 10);
		folderMenu.setEnabled(viewType == 10);
		actionsPanel.repaint();
	}

	int getViewType() {
		return viewType;
	}

	void finishAction(FileNode filenode, int i) {
		taskCard.finishAction(filenode, i);
	}

	/**
	 * Takes the selected users and their folders under selectionLock so both come from one
	 * selection, then fetches outside the lock. With no selected users the list stays empty.
	 */
	List getFileList() {
		ArrayList arraylist = new ArrayList();
		UserInfoData auserinfodata[];
		GroupFolderData agroupfolderdata[];
		synchronized(selectionLock) {
			auserinfodata = selectedUsers;
			agroupfolderdata = getFoldersForUsers(selectedUsers);
		}
		if(auserinfodata.length != 0)
			fileStoreCache.fetchFiles(auserinfodata, agroupfolderdata, getViewType(), this, arraylist);
		return arraylist;
	}

	@Override
	public ModuleActionComponentsInterface getModuleActionComponentsInterface() {
		return this;
	}

	@Override
	public ImageIcon getModuleIcon(IconType icontype) {
		// Dual, mini and large views get the special view icon scaled to 32 by 32; tab and medium
		// views get their own icon; anything else gets the small icon.
		if(icontype == IconType.TABVIEW || icontype == IconType.MEDIUM)
			return IconLoader.getIcon("TabViewFileStoreIcon");
		if(icontype == IconType.SPCIALVIEW)
			return IconLoader.getIcon("SpecialViewFileStoreIcon");
		if(icontype == IconType.DUALVIEW || icontype == IconType.MINIVIEW || icontype == IconType.LARGE)
			return IconScaler.scale(IconLoader.getIcon("SpecialViewFileStoreIcon"), 32, 32, true);
		else
			return IconLoader.getIcon("SmallFileStoreIcon");
	}

	@Override
	public PluggableModulePanelInterface getModulePanel() {
		return this;
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public ComponentListener getPanelListener() {
		return this;
	}

	@Override
	public PluggablePanelInterface[] getPluggablePanels(PluggablePanelType pluggablepaneltype) {
		return null;
	}

	@Override
	public PluggablePanelInterface[] getPreferencePanels(PreferencePanelType preferencepaneltype) {
		// Only the NORMAL preference type gets panels: the options panel and the folder list
		// panel.
		if(preferencepaneltype != PreferencePanelType.NORMAL)
			return null;
		else
			return (new PluggablePanelInterface[] {
				new FileShare.store.FileStoreOptionsPanel(userData, application), new FileShare.store.FileStorePreferencePanel(userData, this, application)
			});
	}

	@Override
	public PluggablePanelInterface[] getPrintingPreferencePanels() {
		return null;
	}

	@Override
	public void onWakeupFromSystray() {
	}

	/**
	 * When visible, reloads users on the application thread pool via RefreshUsersTask; when
	 * hidden, only marks needsRefresh so componentShown can load later.
	 */
	private void refreshLater() {
		if(isShowing())
			application.getThreadPool().invokeInBackground(new RefreshUsersTask(this));
		else
			needsRefresh = true;
	}

	@Override
	public void reconnectNotify() {
		// Passes an empty user set and view -1 to pruneEntries, the same call the Refresh action
		// makes, before reloading.
		fileStoreCache.pruneEntries(new UserInfoData[0], -1);
		refreshLater();
	}

	/**
	 * Handles change messages for user msgCode. Each branch that acts posts a REFRESHUSERCACHE
	 * refresh, which refreshScreen turns into refreshLater.
	 */
	@Override
	public void refreshCache(int msgType, int msgCode, String msgString[]) {
		// For type 100 the user's entries are always dropped. View 10 refreshes at once; other
		// views refresh only if the access type held in accessEntries differs from the one
		// userData now reports.
		if(msgType == 100) {
			fileStoreCache.removeEntries(msgCode, -1);
			if(getViewType() == -1)
				return;
			if(getViewType() == 10) {
				application.postRefresh(10, msgType, msgCode, this, RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
				return;
			}
			AccessEntry entry = getAccessEntry(getViewType(), msgCode);
			AccessEntry entry1 = userData.getAccessEntry(getViewType(), msgCode, true);
			if(entry.accessType != entry1.accessType)
				application.postRefresh(10, msgType, msgCode, this, RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
		} else
		if(msgType == 35) {
			if(getViewType() == 10) {
				fileStoreCache.removeEntries(msgCode, -1);
				application.postRefresh(10, msgType, msgCode, this, RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
			}
		} else
		if(msgType == 31 || msgType == 30 || msgType == 33 || msgType == 36) {
			boolean flag = false;
			// Types pair with views as 31 with 1, 30 with 2, 33 with 5 and 36 with 100. For
			// example, type 30 in view 2 for a user with old or new access type above 0 refreshes,
			// while the same message in view 1 is ignored.
			if(msgType == 31 && getViewType() == 1 || msgType == 30 && getViewType() == 2 || msgType == 33 && getViewType() == 5 || msgType == 36 && getViewType() == 100)
				if(getAccessEntry(getViewType(), msgCode).accessType > 0 || userData.getAccessEntry(getViewType(), msgCode, true).accessType > 0)
					flag = true;
			if(flag) {
				fileStoreCache.removeEntries(msgCode, -1);
				application.postRefresh(10, msgType, msgCode, this, RefreshScreenInterface.RefreshType.REFRESHUSERCACHE, null);
			}
		}
	}

	/**
	 * Sends the three numbers as a carriage-return separated payload; for example, (35, 0, 1234)
	 * becomes "V2\r35\r0\r1234\r".
	 */
	private void sendRefreshMessage(int i, int j, int k) {
		application.getMessengerModule().sendMessageCmd(309370, 150, MessageType.REALTIMESERVER, MessageStatus.DEFAULT, "", "V2\r" + Integer.toString(i) + '\r' + Integer.toString(j) + '\r' + k + '\r', null, 0, true);
	}

	/**
	 * Syncs the search text first, so every refresh type, including the find actions, filters with
	 * the current field contents.
	 */
	@Override
	public void refreshScreen(RefreshType refreshtype, Object obj) {
		String s = searchField.getText().toUpperCase();
		if(!s.equals(filterText)) {
			filterText = s;
			upperFilterText = s;
		}
		// The REFRESHUSERCACHE and REFRESHCACHE branches still fall through to taskCard.onRefresh
		// below.
		if(refreshtype == RefreshType.REFRESHUSERCACHE)
			refreshLater();
		else
		if(refreshtype == RefreshType.REFRESHCACHE)
			fileStoreCache.removeEntries(globalPool.getUserIDCode(), -1);
		else
		if(refreshtype == RefreshType.REFRESHFILES) {
			FileTableUpdateInfo filetableupdateinfo = (FileTableUpdateInfo)obj;
			if(filetableupdateinfo.userCodes != null) {
				boolean flag = false;
				String s1[] = StringUtils.split(filetableupdateinfo.userCodes, ',');
				// removeEntries is evaluated before the view test, so each listed user's entries
				// are removed even after flag is set. The card refreshes only if some removal
				// succeeded for record type -1 or the current view.
				for(int i = 0; i < s1.length; i++)
					if(fileStoreCache.removeEntries(NumberUtils.parseInt(s1[i], 0), filetableupdateinfo.recordType) && (filetableupdateinfo.recordType == -1 || filetableupdateinfo.recordType == getViewType()))
						flag = true;

				if(!flag)
					return;
			} else
			if(!fileStoreCache.removeEntries(filetableupdateinfo.userCode, filetableupdateinfo.recordType) || filetableupdateinfo.recordType != -1 && filetableupdateinfo.recordType != getViewType())
				return;
		} else
		if(refreshtype == RefreshType.UPDATEPREFFOLDERS) {
			// Sends type 35 with the current user's code and lets the next rebuildTree select the
			// saved folder; the card is not refreshed here.
			sendRefreshMessage(35, 0, globalPool.getUserIDCode());
			pendingFolderSelect = true;
			return;
		}
		taskCard.onRefresh(refreshtype);
	}

	/**
	 * Hangs a folder node under its parent among the same user's nodes in arraylist, or under the
	 * user node icontreenode1 when no parent is found.
	 */
	private void addToParent(IconTreeNode icontreenode, ArrayList arraylist, IconTreeNode icontreenode1) {
		GroupFolderData groupfolderdata = (GroupFolderData)icontreenode.getUserObject();
		for(Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
			IconTreeNode icontreenode2 = (IconTreeNode)iterator.next();
			GroupFolderData groupfolderdata1 = (GroupFolderData)icontreenode2.getUserObject();
			if(groupfolderdata1.getUserCode() != groupfolderdata.getUserCode())
				continue;
			// Parent code 1 means the parent is the default folder node of the same record type.
			// Any other parent code must equal a folder's folder code.
			if(groupfolderdata.getParentCode() == 1) {
				if(!(groupfolderdata1 instanceof GroupFolderData.DefaultGroupFolderData) || groupfolderdata1.getRecordType() != groupfolderdata.getRecordType())
					continue;
			} else
			if(groupfolderdata1.getFolderCode() != groupfolderdata.getParentCode())
				continue;
			icontreenode2.add(icontreenode);
			return;
		}

		icontreenode1.add(icontreenode);
	}

	/**
	 * Breadth-first search from rootNode for a node whose folder equals groupfolderdata; when none
	 * matches, the selection is left as it was.
	 */
	void selectFolder(GroupFolderData groupfolderdata) {
		Enumeration enumeration = rootNode.breadthFirstEnumeration();
		do {
			if(!enumeration.hasMoreElements())
				break;
			IconTreeNode icontreenode = (IconTreeNode)enumeration.nextElement();
			if((icontreenode.getUserObject() instanceof GroupFolderData) && ((GroupFolderData)icontreenode.getUserObject()).equals(groupfolderdata)) {
				TreeNode atreenode[] = ((DefaultTreeModel)fileTree.getModel()).getPathToRoot(icontreenode);
				TreePath treepath = new TreePath(atreenode);
				fileTree.setSelectionPath(treepath);
				return;
			}
		} while(true);
	}

	/**
	 * Builds a new tree model from the user list and the folder arrays, then reselects the stored
	 * folder or user, or the first leaf when neither is found.
	 */
	void rebuildTree() {
		rebuildingTree = true;
		UserInfoData auserinfodata[] = new UserInfoData[getUserInfoList().size()];
		getUserInfoList().toArray(auserinfodata);
		rootNode = new IconTreeNode("root");
		rootNode.removeAllChildren();
		IconTreeNode icontreenode = rootNode;
		IconTreeNode selectedNode = null;
		String as1[] = new String[0];
		int savedUserCode = 0;
		int savedFolderCode = 0;
		int savedRecordType = 0;
		// The stored value is "user_folder_recordtype" entries joined by commas, and only the
		// first is read; for example, "42_7_3" restores user 42, folder 7, record type 3.
		String s = userProperties.getString(null, (new StringBuilder()).append("SelectedFileShareFoldersV2_").append(getViewType()).toString());
		if(s != null && s.length() > 0)
			as1 = StringUtils.split(s, ',');
		if(as1.length > 0) {
			String as2[] = StringUtils.split(as1[0], '_');
			if(as2.length >= 3) {
				savedUserCode = NumberUtils.parseInt(as2[0], 0);
				savedFolderCode = NumberUtils.parseInt(as2[1], 0);
				savedRecordType = NumberUtils.parseInt(as2[2], 0);
			}
		} else {
			String s2 = userProperties.getString(null, "SelectedFileShareUsers");
			if(s2 != null && s2.length() > 0)
				as1 = StringUtils.split(s2, ',');
			if(as1.length > 0)
				savedUserCode = NumberUtils.parseInt(as1[0], 0);
		}
		for(int i = 0; i < auserinfodata.length; i++) {
			IconTreeNode userNode = new IconTreeNode(auserinfodata[i], auserinfodata[i].getIcon(), null, null);
			if(selectedNode == null && savedUserCode == auserinfodata[i].getUserCode())
				selectedNode = userNode;
			ArrayList arraylist = new ArrayList();
			ArrayList arraylist1 = new ArrayList();
			// Default folders come first under each user node, and only those whose user code
			// matches this user are added.
			GroupFolderData agroupfolderdata[] = userDefaultFolders;
			int j = agroupfolderdata.length;
			for(int i2 = 0; i2 < j; i2++) {
				GroupFolderData groupfolderdata = agroupfolderdata[i2];
				if(groupfolderdata.getUserCode() != auserinfodata[i].getUserCode())
					continue;
				IconTreeNode icontreenode4 = new IconTreeNode(groupfolderdata, groupfolderdata.getIcon(), null, null);
				if(savedUserCode == groupfolderdata.getUserCode() && savedRecordType == groupfolderdata.getRecordType().dbValue() && savedFolderCode == groupfolderdata.getFolderCode())
					selectedNode = icontreenode4;
				userNode.add(icontreenode4);
				arraylist1.add(icontreenode4);
			}

			agroupfolderdata = userFolders;
			j = agroupfolderdata.length;
			for(int k2 = 0; k2 < j; k2++) {
				GroupFolderData groupfolderdata1 = agroupfolderdata[k2];
				// Records with folder code 0 are skipped here.
				if(groupfolderdata1.getFolderCode() == 0 || groupfolderdata1.getUserCode() != auserinfodata[i].getUserCode())
					continue;
				IconTreeNode icontreenode3 = new IconTreeNode(groupfolderdata1, groupfolderdata1.getIcon(), null, null);
				// A folder just saved in FolderDialog wins over the stored selection. Zeroing
				// savedFolderCode keeps later folders in userFolders from matching the stored
				// value and replacing it.
				if(pendingFolderSelect && FolderDialog.lastSavedFolder != null && FolderDialog.lastSavedFolder.getRecordType() == groupfolderdata1.getRecordType() && FolderDialog.lastSavedFolder.getFolderCode() == groupfolderdata1.getFolderCode()) {
					selectedNode = icontreenode3;
					savedFolderCode = 0;
					pendingFolderSelect = false;
					FolderDialog.lastSavedFolder = null;
				} else
				if(savedUserCode == groupfolderdata1.getUserCode() && savedRecordType == groupfolderdata1.getRecordType().dbValue() && savedFolderCode == groupfolderdata1.getFolderCode())
					selectedNode = icontreenode3;
				userNode.add(icontreenode3);
				arraylist1.add(icontreenode3);
				// Folders with a parent code are collected and placed by addToParent only after
				// all of this user's folders exist, so a parent later in the array can still be
				// found.
				if(groupfolderdata1.getParentCode() == 0)
					userNode.add(icontreenode3);
				else
					arraylist.add(icontreenode3);
			}

			IconTreeNode icontreenode5;
			for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); addToParent(icontreenode5, arraylist1, userNode))
				icontreenode5 = (IconTreeNode)iterator.next();

			IconTreeNode.sortChildren(userNode);
			// A user node is kept if it is the current user, has children, or the view is 0 or 3;
			// other users without folders are left out.
			if(auserinfodata[i].getUserCode() == globalPool.getUserIDCode() || !userNode.isLeaf() || getViewType() == 0 || getViewType() == 3)
				rootNode.add(userNode);
		}

		fileTree.setModel(new DefaultTreeModel(icontreenode));
		// Expansion is restored per view type, matching saveExpansion in actionPerformed and
		// saveUserProperties.
		fileTree.restoreExpansion(userProperties, rootNode, getViewType());
		// Cleared before the selection is set below, so that selection happens with rebuildingTree
		// false.
		rebuildingTree = false;
		if(selectedNode == null)
			selectedNode = (IconTreeNode)rootNode.getFirstLeaf();
		if(selectedNode != null) {
			TreeNode atreenode[] = ((DefaultTreeModel)fileTree.getModel()).getPathToRoot(selectedNode);
			TreePath treepath = new TreePath(atreenode);
			fileTree.setSelectionPath(treepath);
		}
	}

	/**
	 * Replaces the selection under selectionLock and builds the user key; for example, users 5 and
	 * 12 give "5,12".
	 */
	void updateSelection(List list, ArrayList arraylist, boolean flag) {
		StringBuilder sb = new StringBuilder();
		synchronized(selectionLock) {
			selectedUsers = (UserInfoData[])list.toArray(new UserInfoData[list.size()]);
			selectedFolders = (GroupFolderData[])arraylist.toArray(new GroupFolderData[arraylist.size()]);
			selectionChanged = true;
			for(int i = 0; i < selectedUsers.length; i++) {
				if(i > 0)
					sb.append(',');
				sb.append(selectedUsers[i].getUserCode());
			}

		}
		if(!selectedUserKey.equals(sb.toString())) {
			selectedUserKey = sb.toString();
			// When online and the key changed, the server procedure gets module value 10 and the
			// key.
			if(!globalPool.isWorkingOffline()) {
				RemoteProcedureInterface remoteprocedureinterface = globalPool.getRemoteProcedure("GV_UpdateActiveModuleUsers_470", 2, null);
				remoteprocedureinterface.setParamValue(0, (short)10);
				remoteprocedureinterface.setParamValue(1, selectedUserKey);
				remoteprocedureinterface.executeSql(2);
				remoteprocedureinterface.close();
			}
		}
		// Limits cached files to the new users and the current view.
		fileStoreCache.pruneEntries(selectedUsers, getViewType());
	}

	/**
	 * Collects, user by user, that user's default folders followed by their regular folders, so
	 * the result follows the order of auserinfodata.
	 */
	GroupFolderData[] getFoldersForUsers(UserInfoData auserinfodata[]) {
		ArrayList arraylist = new ArrayList(userFolders.length);
		for(int i = 0; i < auserinfodata.length; i++) {
			for(int j = 0; j < userDefaultFolders.length; j++)
				if(userDefaultFolders[j].getUserCode() == auserinfodata[i].getUserCode())
					arraylist.add(userDefaultFolders[j]);

			for(int k = 0; k < userFolders.length; k++)
				if(userFolders[k].getUserCode() == auserinfodata[i].getUserCode())
					arraylist.add(userFolders[k]);

		}

		return (GroupFolderData[])arraylist.toArray(new GroupFolderData[arraylist.size()]);
	}

	GroupFolderData[] getSelectedFolders() {
		return selectedFolders;
	}

	/**
	 * Returns a copy, so callers cannot change the shared array outside selectionLock.
	 */
	UserInfoData[] getSelectedUsers() {
		synchronized(selectionLock) {
			return (UserInfoData[])(UserInfoData[])selectedUsers.clone();
		}
	}

	/**
	 * Builds the current user's My Files entry from the local label and the first name, last name
	 * and user name in userData.
	 */
	UserInfoData createMyFilesUser() {
		return new UserInfoData(0, globalPool.getUserIDCode(), LocaleUtils.getString("Resources/LocaleInfo", "My_Files"), (new StringBuilder()).append(userData.firstName).append(' ').append(userData.lastName).toString(), userData.userName, null, 0, "", 2, 0);
	}

	/**
	 * The second null check inside userInfoLock stops two threads that both saw null from each
	 * loading the list.
	 */
	List getUserInfoList() {
		if(userInfoList == null) {
			synchronized(userInfoLock) {
				if(userInfoList == null)
					return loadUserInfoList();
			}
		}
		return userInfoList;
	}

	/**
	 * Linear search of the user list, which may trigger its first load; returns null when no user
	 * has code i.
	 */
	UserInfoData findUser(int i) {
		for(Iterator iterator = getUserInfoList().iterator(); iterator.hasNext();) {
			UserInfoData userinfodata = (UserInfoData)iterator.next();
			if(userinfodata.getUserCode() == i)
				return userinfodata;
		}

		return null;
	}

	/**
	 * For the current view, looks up the access entries captured at the last load; a user missing
	 * from them gets a new entry with access type 0. Other views always read userData.
	 */
	AccessEntry getAccessEntry(int i, int j) {
		if(accessEntries == null || i != getViewType())
			return userData.getAccessEntry(i, j, true);
		for(int k = 0; k < accessEntries.length; k++)
			if(accessEntries[k].userCode == j)
				return accessEntries[k];

		return new AccessEntry(j, 0, null);
	}

	/**
	 * Rebuilds the user list and both folder arrays for the current view under userInfoLock. The
	 * calendar, task and project views get their own full and read-only icons.
	 */
	ArrayList loadUserInfoList() {
		ArrayList arraylist;
		ImageIcon imageicon1;
		ImageIcon imageicon2;
		synchronized(userInfoLock) {
			// Cleared at the start, so a refresh requested while this load runs marks the panel
			// again.
			needsRefresh = false;
			ImageIcon imageicon = IconLoader.getIcon("CalendarAvailableTimeAccess");
			if(getViewType() == 1) {
				imageicon1 = IconLoader.getIcon("CalendarFullAccess");
				imageicon2 = IconLoader.getIcon("CalendarReadOnlyAccess");
			} else
			if(getViewType() == 2) {
				imageicon1 = IconLoader.getIcon("TaskFullAccess");
				imageicon2 = IconLoader.getIcon("TaskReadOnlyAccess");
			} else
			if(getViewType() == 5) {
				imageicon1 = IconLoader.getIcon("ProjectFullAccess");
				imageicon2 = IconLoader.getIcon("ProjectReadOnlyAccess");
			} else {
				imageicon1 = IconLoader.getIcon("FullAccess");
				imageicon2 = IconLoader.getIcon("ReadOnlyAccess");
			}
			ArrayList arraylist1 = new ArrayList();
			ArrayList arraylist2 = new ArrayList();
			arraylist = new ArrayList();
			com.uvc.data.GroupFolderData.RecordType recordtype = com.uvc.data.GroupFolderData.RecordType.DEFAULT;
			UserInfoData auserinfodata[] = application.getMessengerModule().getUserInfoData(MessengerModuleInterface.UserInfoType.UVCLIST);
			accessEntries = null;
			boolean flag = userData.isGoldUser("GOLD1", false, null, null);
			// Record types by view: 100 INBOX, 1 CALENDAR, 2 TASK, 5 PROJECT; views 0 and 3 stay
			// DEFAULT. Any other view is FILESTORE and starts from every listed user with access
			// reset to 0.
			if(getViewType() == 100) {
				accessEntries = userData.getAccessEntries(100);
				recordtype = com.uvc.data.GroupFolderData.RecordType.INBOX;
			} else
			if(getViewType() == 0)
				accessEntries = userData.getAccessEntries(0);
			else
			if(getViewType() == 1) {
				accessEntries = userData.getAccessEntries(1);
				recordtype = com.uvc.data.GroupFolderData.RecordType.CALENDAR;
			} else
			if(getViewType() == 2) {
				accessEntries = userData.getAccessEntries(2);
				recordtype = com.uvc.data.GroupFolderData.RecordType.TASK;
			} else
			if(getViewType() == 5) {
				accessEntries = userData.getAccessEntries(5);
				recordtype = com.uvc.data.GroupFolderData.RecordType.PROJECT;
			} else
			if(getViewType() == 3)
				accessEntries = userData.getAccessEntries(3);
			else {
				for(int i = 0; i < auserinfodata.length; i++)
					auserinfodata[i].setAccessType(0);

				arraylist.addAll(Arrays.asList(auserinfodata));
				recordtype = com.uvc.data.GroupFolderData.RecordType.FILESTORE;
			}
			if(accessEntries != null)
				for(int j = 0; j < accessEntries.length; j++) {
					int k = 0;
					while(k < auserinfodata.length)  {
						if(auserinfodata[k].getUserCode() != accessEntries[j].userCode) {
							k++;
							continue;
						}
						// Users without the GOLD1 level get access 0 whatever the entry says. Only
						// the low four bits are compared; for example, access 18 (0x12) gives 2
						// and picks imageicon1.
						if(!flag)
							auserinfodata[k].setAccessType(0);
						else
							auserinfodata[k].setAccessType(accessEntries[j].accessType);
						if(recordtype == com.uvc.data.GroupFolderData.RecordType.DEFAULT) {
							if((auserinfodata[k].getAccessType() & 0xf) == 2)
								auserinfodata[k].setIcon(imageicon1);
							else
							if((auserinfodata[k].getAccessType() & 0xf) == 1)
								auserinfodata[k].setIcon(imageicon2);
						}
						arraylist.add(auserinfodata[k]);
						// In record-typed views a user with access above 0 also gets a default
						// folder built from the full entry access type.
						if((auserinfodata[k].getAccessType() & 0xf) > 0 && recordtype != com.uvc.data.GroupFolderData.RecordType.DEFAULT)
							arraylist1.add(userData.getDefaultFolder(recordtype, accessEntries[j].userCode, accessEntries[j].accessType));
						break;
					}
				}

			// Sorting happens before My Files is inserted, so that entry stays first.
			Collections.sort(arraylist);
			// Group folders load only for record-typed views, and only for GOLD1 users unless the
			// view is FILESTORE. The current user's folders always count; other owners' folders
			// count only for GOLD1 users with the owner in the list.
			if(recordtype != com.uvc.data.GroupFolderData.RecordType.DEFAULT && (flag || recordtype == com.uvc.data.GroupFolderData.RecordType.FILESTORE)) {
				GroupFolderData agroupfolderdata[] = userData.getGroupFolderData(recordtype, false);
				for(int l = 0; l < agroupfolderdata.length; l++) {
					boolean flag1 = agroupfolderdata[l].getUserCode() == globalPool.getUserIDCode();
					if(!flag1 && flag) {
						Iterator iterator = arraylist.iterator();
						do {
							if(!iterator.hasNext())
								break;
							UserInfoData userinfodata = (UserInfoData)iterator.next();
							if(agroupfolderdata[l].getUserCode() != userinfodata.getUserCode())
								continue;
							flag1 = true;
							break;
						} while(true);
					}
					if(flag1)
						arraylist2.add(new GroupFolderData(agroupfolderdata[l]));
				}

			}
			// In the file store view a user with no loaded folder is dropped; for example, user 42
			// with no FILESTORE folder disappears from the tree.
			if(recordtype == com.uvc.data.GroupFolderData.RecordType.FILESTORE) {
				Iterator iterator1 = arraylist.iterator();
				do {
					if(!iterator1.hasNext())
						break;
					UserInfoData userinfodata1 = (UserInfoData)iterator1.next();
					boolean flag2 = false;
					for(Iterator iterator3 = arraylist2.iterator(); iterator3.hasNext();) {
						GroupFolderData groupfolderdata = (GroupFolderData)iterator3.next();
						if(groupfolderdata.getUserCode() == userinfodata1.getUserCode()) {
							flag2 = true;
							break;
						}
					}
					if(!flag2)
						iterator1.remove();
				} while(true);
			}
			UserInfoData userinfodata2 = createMyFilesUser();
			arraylist.add(0, userinfodata2);
			if(recordtype != com.uvc.data.GroupFolderData.RecordType.FILESTORE)
				userinfodata2.setIcon(imageicon1);
			else
				userinfodata2.setIcon(new ImageIcon(getClass().getResource("/Icons/Basic/UVBuddy16.png")));
			// The current user's default folder is placed first among the default folders and is
			// built with access value 130.
			if(recordtype != com.uvc.data.GroupFolderData.RecordType.DEFAULT && recordtype != com.uvc.data.GroupFolderData.RecordType.FILESTORE)
				arraylist1.add(0, userData.getDefaultFolder(recordtype, userinfodata2.getUserCode(), 130));
			userFolders = (GroupFolderData[])arraylist2.toArray(new GroupFolderData[arraylist2.size()]);
			userDefaultFolders = (GroupFolderData[])arraylist1.toArray(new GroupFolderData[arraylist1.size()]);
			userInfoList = arraylist;
			ArrayList arraylist3 = new ArrayList(arraylist2);
			arraylist3.addAll(arraylist1);
			// Folder icons follow the low four bits of the user access: 2 full, 1 read-only,
			// except calendar folders, which get the CalendarAvailableTimeAccess icon; 4 also gets
			// read-only.
			Iterator iterator2 = arraylist3.iterator();
			do {
				if(!iterator2.hasNext())
					break;
				GroupFolderData groupfolderdata1 = (GroupFolderData)iterator2.next();
				if((groupfolderdata1.getUserAccess() & 0xf) == 2)
					groupfolderdata1.setIcon(imageicon1);
				else
				if((groupfolderdata1.getUserAccess() & 0xf) == 1) {
					if(groupfolderdata1.getRecordType() == com.uvc.data.GroupFolderData.RecordType.CALENDAR)
						groupfolderdata1.setIcon(imageicon);
					else
						groupfolderdata1.setIcon(imageicon2);
				} else
				if((groupfolderdata1.getUserAccess() & 0xf) == 4)
					groupfolderdata1.setIcon(imageicon2);
			} while(true);
		}
		return arraylist;
	}

	/**
	 * Writes the users as comma-joined codes, for example "5,12", and the folders as
	 * user_folder_recordtype entries, for example "5_7_3", in the form rebuildTree reads back.
	 */
	final void saveSelection() {
		synchronized(selectionLock) {
			if(selectionChanged) {
				StringBuffer sb = new StringBuffer();
				for(int i = 0; i < selectedUsers.length; i++) {
					if(i > 0)
						sb.append(',');
					sb.append(selectedUsers[i].getUserCode());
				}

				userProperties.setString(null, "SelectedFileShareUsers", sb.toString());
				sb = new StringBuffer();
				for(int j = 0; j < selectedFolders.length; j++) {
					if(j > 0)
						sb.append(',');
					sb.append(selectedFolders[j].getUserCode()).append('_').append(selectedFolders[j].getFolderCode()).append('_').append(selectedFolders[j].getRecordType().dbValue());
				}

				// The folder key includes the view type, which is why updateViewType saves before
				// changing views.
				userProperties.setString(null, (new StringBuilder()).append("SelectedFileShareFoldersV2_").append(getViewType()).toString(), sb.toString());
			}
		}
	}

	@Override
	public void saveUserProperties(UserPreferenceDataInterface.StoreType storetype) {
		// The local store gets the selection, tree expansion and divider positions; any other
		// store gets only viewIndex.
		if(storetype == UserPreferenceDataInterface.StoreType.LOCALSTORE) {
			saveSelection();
			fileTree.saveExpansion(userProperties, rootNode, getViewType());
			userProperties.setInt(null, "FileShareSplitPane", mainSplitPane.getDividerLocation());
			((ThemedSplitPane)treeSplitPane).saveDividerLocation();
		} else {
			remoteProperties.setString(null, "FileShareViewType", Integer.toString(viewIndex));
		}
		taskCard.onPreferencesChanged(storetype);
	}

	@Override
	public void uninstallModule() {
	}

	@Override
	public String getTitle() {
		return LocaleUtils.getString("Resources/LocaleInfo", "FileStore");
	}

	@Override
	public boolean canCloseAndExit() {
		return true;
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	/**
	 * Runs only while actually showing. After refreshLater queues a load, needsRefresh is still
	 * true until that load starts, so the card is told the data is not ready.
	 */
	public void componentShown(ComponentEvent e) {
		if(!isShowing())
			return;
		if(needsRefresh)
			refreshLater();
		application.modulePanelShown(this);
		taskCard.focusTreeTable(!needsRefresh);
		((ThemedSplitPane)treeSplitPane).updateDivider();
	}

	/**
	 * Builds items only for PHASE1 and returns null for any other phase. The popup and the menu
	 * bar's Attachment menu each get their own AttachmentActions.
	 */
	@Override
	public List setupMainMenuItems(ModuleActionComponentsInterface.LoadingPhase loadingphase) {
		if(loadingphase != ModuleActionComponentsInterface.LoadingPhase.PHASE1)
			return null;
		mainMenuPopup = new ThemedPopupMenu();
		folderPopup = new ThemedPopupMenu();
		refreshMenuItem = new ActionMenuItem(ActionFactory.create("Resources/MainPackage/LocaleInfo", "Refresh", "RefreshAction", this));
		mainMenuActions = new AttachmentActions(this, false);
		openParentMenuItem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "Open_Parent_Item", "EditAction", this));
		newFolderMenuItem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "New_Folder", "NewFolderAction", this), true);
		newFolderPopupItem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "New_Folder", "NewFolderAction", this), true);
		editFolderPopupItem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "Edit_Folder", "EditFolderAction", this), true);
		deleteFolderPopupItem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "Delete_Folder", "DeleteFolderAction", this), true);
		editGroupPopupItem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "Edit_Folder_List", "EditGroupAction", this), true);
		mainMenuPopup.add(openParentMenuItem);
		mainMenuPopup.add(newFolderMenuItem);
		ArrayList arraylist = (ArrayList)mainMenuActions.getMenuItems();
		for(Iterator iterator1 = arraylist.iterator(); iterator1.hasNext(); mainMenuPopup.add((JComponent)iterator1.next()));
		folderPopup.add(newFolderPopupItem);
		folderPopup.add(editFolderPopupItem);
		folderPopup.add(deleteFolderPopupItem);
		folderPopup.add(new MenuSeparator());
		folderPopup.add(editGroupPopupItem);
		folderPopup.add(refreshMenuItem);
		ArrayList arraylist1 = new ArrayList();
		attachmentMenu = new ActionMenu("Resources/LocaleInfo", "Attachment", "AttachmentMenuAction", true);
		// Attachment and Folder go to the menu bar; Headers, Sort by, a separator and Current View
		// go to the View menu.
		arraylist1.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MENUBAR, -1, attachmentMenu));
		attachmentMenu.addMenuListener(this);
		folderMenu = new ActionMenu("Resources/LocaleInfo", "Folder", "FolderMenuAction", true);
		arraylist1.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MENUBAR, -1, folderMenu));
		folderMenu.addMenuListener(this);
		headersMenu = new ActionMenu("Resources/LocaleInfo", "Headers", "HeadersAction", false);
		arraylist1.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.VIEW, -1, headersMenu));
		headersMenu.addMenuListener(this);
		sortByMenu = new ActionMenu("Resources/LocaleInfo", "Sort_by", "SortByMenuAction", false);
		arraylist1.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.VIEW, -1, sortByMenu));
		sortByMenu.addMenuListener(this);
		arraylist1.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.VIEW, -1, new MenuSeparator()));
		ButtonGroup buttongroup = new ButtonGroup();
		// Radio items are added in the same order as viewButtonsPanel, so updateUIMainMenu can
		// select item viewIndex.
		viewMenu = new ActionMenu("Resources/Task/LocaleInfo", "Current_View", null, false);
		arraylist1.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.VIEW, -1, viewMenu));
		ActionRadioMenuItem jradiobuttonmenuitem = new ActionRadioMenuItem(ActionFactory.create("Resources/LocaleInfo", "FileStore", "ShowAction", this));
		buttongroup.add(jradiobuttonmenuitem);
		viewMenu.add(jradiobuttonmenuitem);
		jradiobuttonmenuitem = new ActionRadioMenuItem(ActionFactory.create("Resources/LocaleInfo", "Inbox", "ShowAction2", this));
		buttongroup.add(jradiobuttonmenuitem);
		viewMenu.add(jradiobuttonmenuitem);
		jradiobuttonmenuitem = new ActionRadioMenuItem(ActionFactory.create("Resources/LocaleInfo", "Contact", "ShowAction3", this));
		buttongroup.add(jradiobuttonmenuitem);
		viewMenu.add(jradiobuttonmenuitem);
		jradiobuttonmenuitem = new ActionRadioMenuItem(ActionFactory.create("Resources/LocaleInfo", "Task", "ShowAction4", this));
		buttongroup.add(jradiobuttonmenuitem);
		viewMenu.add(jradiobuttonmenuitem);
		jradiobuttonmenuitem = new ActionRadioMenuItem(ActionFactory.create("Resources/LocaleInfo", "Calendar", "ShowAction5", this));
		buttongroup.add(jradiobuttonmenuitem);
		viewMenu.add(jradiobuttonmenuitem);
		jradiobuttonmenuitem = new ActionRadioMenuItem(ActionFactory.create("Resources/LocaleInfo", "Note", "ShowAction6", this));
		buttongroup.add(jradiobuttonmenuitem);
		viewMenu.add(jradiobuttonmenuitem);
		jradiobuttonmenuitem = new ActionRadioMenuItem(ActionFactory.create("Resources/LocaleInfo", "Project", "ShowAction7", this));
		buttongroup.add(jradiobuttonmenuitem);
		viewMenu.add(jradiobuttonmenuitem);
		// updateUIMainMenu enables or disables the first item of this menu as the attach item.
		attachmentActions = new AttachmentActions(this, false);
		for(Iterator iterator2 = ((ArrayList)attachmentActions.getMenuItems()).iterator(); iterator2.hasNext(); attachmentMenu.add((JComponent)iterator2.next()));
		// Folder menu positions 0 New, 1 Edit, 2 Delete, 3 separator and 4 Edit folder list are
		// fixed; updateUIMainMenu uses these indexes.
		ActionMenuItem menuitem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "New_Folder", "NewFolderAction", this), true);
		folderMenu.add(menuitem);
		menuitem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "Edit_Folder", "EditFolderAction", this), true);
		folderMenu.add(menuitem);
		menuitem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "Delete_Folder", "DeleteFolderAction", this), true);
		folderMenu.add(menuitem);
		folderMenu.add(new MenuSeparator());
		menuitem = new ActionMenuItem(ActionFactory.create("Resources/LocaleInfo", "Edit_Folder_List", "EditGroupAction", this), true);
		folderMenu.add(menuitem);
		return arraylist1;
	}

	@Override
	public void updateUIMainMenu(JMenu jmenu, ModuleActionComponentsInterface.ParentType parenttype) {
		// The View menu only needs its radio item synced to viewIndex; the other menus are handled
		// only for the DEFAULT parent type.
		if(parenttype == ModuleActionComponentsInterface.ParentType.VIEW) {
			JRadioButtonMenuItem jradiobuttonmenuitem = (JRadioButtonMenuItem)viewMenu.getMenuComponent(viewIndex);
			if(!jradiobuttonmenuitem.isSelected())
				jradiobuttonmenuitem.setSelected(true);
			return;
		}
		if(parenttype != ModuleActionComponentsInterface.ParentType.DEFAULT)
			return;
		if(jmenu == headersMenu) {
			taskCard.tableHeader.fillHeadersMenu(headersMenu);
			return;
		}
		if(jmenu == sortByMenu) {
			taskCard.tableHeader.fillSortMenu(sortByMenu);
			return;
		}
		// Edit and Delete are enabled only in view 10 with exactly one selected folder owned by
		// the current user.
		if(jmenu == folderMenu) {
			selectedFolder = null;
			if(getViewType() == 10 && selectedFolders != null && selectedFolders.length == 1 && selectedFolders[0].getUserCode() == globalPool.getUserIDCode())
				selectedFolder = selectedFolders[0];
			((JMenuItem)jmenu.getMenuComponent(0)).setEnabled(getViewType() == 10);
			((JMenuItem)jmenu.getMenuComponent(1)).setEnabled(selectedFolder != null);
			((JMenuItem)jmenu.getMenuComponent(2)).setEnabled(selectedFolder != null);
			((JMenuItem)jmenu.getMenuComponent(4)).setVisible(getViewType() == 10);
		} else {
			((JMenuItem)jmenu.getMenuComponent(0)).setEnabled(selectedUsers.length > 0 && getViewType() != 100);
			// Any other menu here is the Attachment menu: attaching needs selected users outside
			// view 100, and the other items follow the card's selected files.
			attachmentActions.update(taskCard.toAttachments(taskCard.getSelectedItems()), getViewType() == 100);
		}
	}

	@Override
	public List setupToolbarItems(ModuleActionComponentsInterface.LoadingPhase loadingphase) {
		// Builds buttons only for PHASE1, in toolbar order with separators between groups; any
		// other phase returns null.
		if(loadingphase != ModuleActionComponentsInterface.LoadingPhase.PHASE1)
			return null;
		ArrayList arraylist = new ArrayList();
		newFolderToolButton = new ToolbarIconButton();
		newFolderToolButton.setAction(ActionFactory.createToolbarAction("Resources/LocaleInfo", "New_Folder", "New_Folder", "NewFolderAction", this));
		newFolderToolButton.setIconName("FileStore/NewFolder");
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, newFolderToolButton));
		attachToolButton = new ToolbarIconButton();
		attachToolButton.setAction(ActionFactory.createToolbarAction("Resources/LocaleInfo", "Attach", "Attach", "AttachAction", this));
		attachToolButton.setIconName("FileStore/Attach");
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, attachToolButton));
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
		openToolButton = new ToolbarIconButton();
		openToolButton.setAction(ActionFactory.createToolbarAction("Resources/MainPackage/LocaleInfo", "Open", "Open", "OpenAction", this));
		openToolButton.setIconName("FileStore/Open");
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, openToolButton));
		deleteToolButton = new ToolbarIconButton();
		deleteToolButton.setAction(ActionFactory.createToolbarAction("Resources/LocaleInfo", "Remove", "Remove", "DeleteAction", this));
		deleteToolButton.setIconName("FileStore/Delete");
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, deleteToolButton));
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
		printToolButton = new ToolbarIconButton();
		printToolButton.setAction(ActionFactory.createToolbarAction("Resources/MainPackage/LocaleInfo", "Print", "Print", "PrintAction", this));
		printToolButton.setIconName("FileStore/Print");
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, printToolButton));
		forwardToolButton = new ToolbarIconButton();
		forwardToolButton.setAction(ActionFactory.createToolbarAction("Resources/LocaleInfo", "Email", "Email", "EMailAction", this));
		forwardToolButton.setIconName("FileStore/Forward");
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, forwardToolButton));
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, new ToolbarSeparator()));
		saveToolButton = new ToolbarIconButton();
		saveToolButton.setAction(ActionFactory.create("Resources/MainPackage/LocaleInfo", "Save", "SaveAction", this));
		saveToolButton.setIconName("FileStore/Save");
		arraylist.add(new ModuleActionComponentData(com.uvc.module.ModuleActionComponentsInterface.ParentType.MAIN_TOOLBAR, -1, saveToolButton));
		return arraylist;
	}

	/**
	 * Attaching needs at least one selected user outside view 100, New Folder needs view 10, and
	 * the file buttons need a selected file. The toolbar buttons must already exist from
	 * setupToolbarItems.
	 */
	void updateActionStates() {
		FileNode filenode = taskCard.getSelectedItem();
		boolean flag = selectedUsers.length > 0 && getViewType() != 100;
		attachButton.setEnabled(flag);
		newFolderToolButton.setEnabled(getViewType() == 10);
		attachToolButton.setEnabled(flag);
		openToolButton.setEnabled(filenode != null);
		deleteToolButton.setEnabled(filenode != null);
		printToolButton.setEnabled(filenode != null);
		forwardToolButton.setEnabled(filenode != null);
		saveToolButton.setEnabled(filenode != null);
	}

	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI before these fields are set, hence the null checks;
		// the popups are outside the component tree and need their own update.
		super.updateUI();
		if(mainMenuPopup != null)
			SwingUtilities.updateComponentTreeUI(mainMenuPopup);
		if(folderPopup != null)
			SwingUtilities.updateComponentTreeUI(folderPopup);
		if(fileScrollPane != null && (fileScrollPane.getViewport() instanceof ThemedViewport))
			((ThemedViewport)fileScrollPane.getViewport()).setBackgroundPainted(true, UiUtils.getPanelBackground());
		// The search field is rebuilt for the new look, and the reference is replaced with the new
		// instance.
		if(searchField != null)
			searchField = searchField.recreate(this);
	}

	@Override
	public void applyComponentOrientation(ComponentOrientation componentorientation) {
		// The popups are not children of this panel, so orientation is passed to them directly.
		super.applyComponentOrientation(componentorientation);
		if(mainMenuPopup != null)
			mainMenuPopup.applyComponentOrientation(componentorientation);
		if(folderPopup != null)
			folderPopup.applyComponentOrientation(componentorientation);
	}

	void showFolderPopup(MouseEvent mouseevent, GroupFolderData groupfolderdata, boolean flag) {
		// Folder popups exist only in view 10, and only folders owned by the current user become
		// selectedFolder.
		if(getViewType() != 10)
			return;
		Component component = mouseevent.getComponent();
		Point point = mouseevent.getPoint();
		selectedFolder = groupfolderdata != null && groupfolderdata.getUserCode() == globalPool.getUserIDCode() ? groupfolderdata : null;
		// Reads the first selected user, so at least one user must be selected when this is
		// called.
		newFolderPopupItem.setEnabled(getSelectedUsers()[0].getUserCode() == globalPool.getUserIDCode());
		editFolderPopupItem.setEnabled(selectedFolder != null);
		deleteFolderPopupItem.setEnabled(selectedFolder != null);
		// flag shows or hides Refresh; showFilePopup passes false.
		refreshMenuItem.setVisible(flag);
		UiUtils.showPopup(folderPopup, component, point);
	}

	void showFilePopup(MouseEvent mouseevent, FileNode afilenode[], FolderNode foldernode, int i) {
		// In view 10 a click on a folder row with no files opens the folder popup instead.
		if(getViewType() == 10 && afilenode.length == 0 && foldernode != null) {
			showFolderPopup(mouseevent, foldernode.folderData, false);
			return;
		}
		Component component = mouseevent.getComponent();
		Point point = mouseevent.getPoint();
		boolean flag = selectedUsers.length > 0 && getViewType() != 100;
		mainMenuActions.attachItem.setEnabled(flag);
		mainMenuActions.update(taskCard.toAttachments(afilenode), getViewType() == 100);
		newFolderMenuItem.setVisible(getViewType() == 10);
		openParentMenuItem.setVisible(getViewType() != 10);
		openParentMenuItem.setEnabled(taskCard.getSelectedCount() > 0 && getViewType() != 10);
		UiUtils.showPopup(mainMenuPopup, component, point);
	}

	/**
	 * Treats null arrays as empty and does nothing when both are empty; otherwise FileCopyTask
	 * runs the first array as copies and the second as removals in the background.
	 */
	void startCopy(FileNode afilenode[], FileNode afilenode1[], boolean flag) {
		if(afilenode == null)
			afilenode = new FileNode[0];
		if(afilenode1 == null)
			afilenode1 = new FileNode[0];
		if(afilenode.length == 0 && afilenode1.length == 0)
			return;
		application.getThreadPool().invokeInBackground(new FileCopyTask(this, afilenode, afilenode1, flag));
	}

	/**
	 * Saved nodes are uploaded or saved through startCopy. Removed nodes are taken off the server and
	 * out of the cache, then the screen refreshes.
	 */
	void updateNodes(FileNode afilenode[], FileNode afilenode1[], boolean flag) {
		startCopy(afilenode, null, flag);
		if(afilenode1 == null || afilenode1.length == 0)
			return;
		for(int i = 0; i < afilenode1.length; i++) {
			userData.removeAttachment(afilenode1[i].attachment);
			fileStoreCache.removeFile(afilenode1[i].attachment);
		}
		// flag also went to startCopy above; here it decides whether the screen refreshes after
		// removals.
		if(flag)
			refreshScreen(RefreshType.NORMAL, null);
	}

	@Override
	public void setupQuickLinks(JPanel jpanel, int i) {
	}

	private void showPreferences(PluggablePanelInterface apluggablepanelinterface[]) {
		application.showPreferenceDialog(MessageDialog.getFrameForComponent(this), apluggablepanelinterface, new PreferenceDialogHandler(this));
	}

	/**
	 * Maps the command to a button position, for example "ShowAction4" to 3, the task button, then
	 * switches view and reloads users.
	 */
	private void onViewChanged(ActionEvent actionevent) {
		String s = actionevent.getActionCommand();
		if("ShowAction" == s)
			viewIndex = 0;
		else
			// "ShowActionN" selects view button N - 1
			viewIndex = actionevent.getActionCommand().charAt("ShowAction".length()) - 49;
		AbstractButton abstractbutton = (AbstractButton)viewButtonsPanel.getComponent(viewIndex);
		if(!abstractbutton.isSelected())
			abstractbutton.setSelected(true);
		updateViewType();
		refreshLater();
	}

	/**
	 * flag true asks for a new folder: the dialog gets no folder to edit, but the folder resolved
	 * from the argument or selectedFolder is still passed separately. Editing returns when no
	 * folder can be resolved.
	 */
	void showFolderDialog(boolean flag, GroupFolderData groupfolderdata) {
		if(getViewType() != 10 || selectedFolders == null)
			return;
		if(groupfolderdata == null)
			groupfolderdata = selectedFolder;
		GroupFolderData groupfolderdata1 = groupfolderdata;
		if(flag)
			groupfolderdata = null;
		if(userFolders == null || !flag && groupfolderdata == null)
			return;
		// Only the current user's folders are offered to the dialog.
		ArrayList arraylist = new ArrayList();
		for(int i = 0; i < userFolders.length; i++)
			if(userFolders[i].getUserCode() == globalPool.getUserIDCode())
				arraylist.add(userFolders[i]);

		FolderDialog filestorefolderdlg = new FolderDialog(MessageDialog.getFrameForComponent(this), false, groupfolderdata, false, globalPool.getUserIDCode(), com.uvc.data.GroupFolderData.RecordType.FILESTORE, groupfolderdata1, arraylist, true, 0, this, application);
		filestorefolderdlg.showIn(application.getDesktopExtensions().getGlassPaneParent(this), false);
	}

	void confirmDeleteFolder(GroupFolderData groupfolderdata) {
		if(getViewType() != 10 || selectedFolders == null)
			return;
		if(groupfolderdata == null)
			groupfolderdata = selectedFolder;
		if(groupfolderdata == null)
			return;
		// The confirmation text has %1 replaced by the folder's name, and DeleteFolderHandler is
		// handed the folder.
		MessageDialog.showConfirmDialog(MessageDialog.getFrameForComponent(this), StringUtils.replaceAll(LocaleUtils.getString("Resources/LocaleInfo", "This_action_will_cause_all_tasks_linked_to_this_folder_to_be_deleted.\nAre_you_sure_you_want_to_continue?"), "%1", groupfolderdata.toString()), LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Info"), 0, 3, 20, new DeleteFolderHandler(this, groupfolderdata), true);
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		String s = actionevent.getActionCommand();
		if(s == "FindAction" || s == "QuickFindAction")
			refreshScreen(RefreshType.NORMAL, null);
		else
			if(s.startsWith("ShowAction")) {
				// Expansion is saved under the outgoing view before onViewChanged changes
				// getViewType.
				fileTree.saveExpansion(userProperties, rootNode, getViewType());
				onViewChanged(actionevent);
			} else
				if(s == "NewFolderAction")
					showFolderDialog(true, null);
				else
					if(s == "EditFolderAction")
						showFolderDialog(false, null);
					else
						if(s == "DeleteFolderAction")
							confirmDeleteFolder(null);
						else
							if(s == "DeleteAction")
								taskCard.removeAttachments();
							else
								if(s == "AttachAction")
									taskCard.addAttachments(actionevent);
								else
									if(s == "EditGroupAction") {
										FileShare.store.FileStorePreferencePanel filestorepref = new FileShare.store.FileStorePreferencePanel(userData, this, application);
										PluggablePanelInterface apluggablepanelinterface[] = {
											filestorepref
										};
										showPreferences(apluggablepanelinterface);
									} else
										if(s == "OpenAction")
											taskCard.openAttachment(false);
										else
											if(s == "FolderAction")
												taskCard.openLinkedFile();
											else
												if(s == "EditAction")
													taskCard.openSelected();
												else
													if(s == "PrintAction")
														taskCard.openAttachment(true);
													else
														if(s == "SaveAction")
															taskCard.saveAttachments();
														else
															if(s == "DownloadAction")
																taskCard.saveAttachments();
															else
																if(s == "PropertiesAction")
																	taskCard.showProperties();
																else
																	if(s == "EMailAction")
																		taskCard.emailAttachments();
																	else
																		if(s == "RefreshAction") {
																			// Same pruning as reconnectNotify, followed by a
																			// reload of users.
																			fileStoreCache.pruneEntries(new UserInfoData[0], -1);
																			refreshLater();
																		}
	}

	@Override
	public JPanel[] getDashboardPanels(boolean flag) {
		return null;
	}

	/**
	 * Handles three drops: a folder dragged to a new parent, file nodes dragged within the
	 * application, and files from the platform. Any exception is rethrown unchecked; otherwise it
	 * returns true.
	 */
	boolean importData(Object obj, Transferable transferable, int i) {
		try {
			if(application.getDragObject() instanceof GroupFolderTransferable) {
				GroupFolderData groupfolderdata = (GroupFolderData)obj;
				GroupFolderTransferable foldernodeinfo = (GroupFolderTransferable)application.getDragObject();
				// Dropping on no folder gives parent code 0; after the server update,
				// UPDATEPREFFOLDERS makes the next rebuild select the saved folder.
				foldernodeinfo.folderData.setParentCode(groupfolderdata != null ? groupfolderdata.getFolderCode() : 0);
				if(FolderUpdater.update(globalPool, foldernodeinfo.folderData, false, true)) {
					userData.reloadGroupFolders();
					refreshScreen(RefreshType.UPDATEPREFFOLDERS, null);
					userData.fireGroupFoldersChanged();
				}
			} else
				if(application.getDragObject() instanceof FileNodesTransferable) {
					FileNodesTransferable filedraginfo = (FileNodesTransferable)application.getDragObject();
					filedraginfo.dropped = true;
					// When i is 1 each node is copied to the target. Otherwise only nodes with a
					// local file or an upload are copied, and originals owned or uploaded by the
					// current user are also queued for removal.
					if(i == 1) {
						ArrayList arraylist1 = new ArrayList();
						for(Iterator iterator1 = ((List)filedraginfo.nodes).iterator(); iterator1.hasNext();) {
							FileNode filenode2 = (FileNode)iterator1.next();
							FileNode filenode4 = taskCard.copyAttachment(filenode2, obj);
							if(filenode4 != null)
								arraylist1.add(filenode4);
						}

						startCopy((FileNode[])arraylist1.toArray(new FileNode[arraylist1.size()]), null, true);
					} else {
						ArrayList arraylist2 = new ArrayList();
						ArrayList arraylist3 = new ArrayList();
						for(Iterator iterator2 = ((List)filedraginfo.nodes).iterator(); iterator2.hasNext();) {
							FileNode filenode3 = (FileNode)iterator2.next();
							if(filenode3.attachment.getFile() != null || filenode3.attachment.isUploaded()) {
								FileNode filenode5 = taskCard.copyAttachment(filenode3, obj);
								if(filenode5 != null) {
									if(filenode3.attachment.getOwnerCode() == globalPool.getUserIDCode() || filenode3.attachment.getUploaderCode() == globalPool.getUserIDCode())
										arraylist3.add(filenode3);
									arraylist2.add(filenode5);
								}
							}
						}

						startCopy((FileNode[])arraylist2.toArray(new FileNode[arraylist2.size()]), (FileNode[])arraylist3.toArray(new FileNode[arraylist3.size()]), true);
					}
				} else {
					// Platform files become new attachments for the drop target, and nulls from
					// createAttachment are skipped.
					List list = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
					File afile[] = new File[list.size()];
					list.toArray(afile);
					ArrayList arraylist = new ArrayList();
					for(int j = 0; j < afile.length; j++) {
						FileNode filenode = taskCard.createAttachment(afile[j], obj, null);
						if(filenode != null)
							arraylist.add(filenode);
					}

					startCopy((FileNode[])arraylist.toArray(new FileNode[arraylist.size()]), null, true);
				}
		} catch(Throwable throwable) {
			throw rethrow(throwable);
		}
		return true;
	}

	// Passes checked exceptions from the drop handling on without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T)throwable;
	}

	/**
	 * Lays out a left split of the tree above the view buttons and links, and a right card panel,
	 * with the header panel on top.
	 */
	private void initComponents() {
		outerPanel = new ThemedPanel();
		mainSplitPane = new ThemedSplitPane(true, false);
		treeSplitPane = new ThemedSplitPane(0, false, 340);
		treePanel = new JPanel();
		treeScrollPane = new ThemedScrollPane();
		treeContainer = new ThemedPanel();
		fileScrollPane = SwingPluggableExtensions.createScrollPane();
		listPanel = new ThemedPanel();
		viewButtonsPanel = new ThemedPanel();
		actionsPanel = new ThemedPanel();
		editGroupButton = new LinkButton(ButtonStyle.LINK, 16);
		attachButton = new LinkButton(ButtonStyle.LINK, 16);
		rightPanel = new ThemedPanel();
		cardPanel = new ThemedPanel();
		topPanel = new HeaderPanel();
		setLayout(new BorderLayout());
		outerPanel.setLayout(new BorderLayout());
		mainSplitPane.setDividerLocation(150);
		mainSplitPane.setContinuousLayout(true);
		treeSplitPane.setDividerLocation(340);
		treeSplitPane.setOrientation(0);
		// A resize weight of 1.0 gives extra height to the top component, the tree.
		treeSplitPane.setResizeWeight(1.0D);
		treeSplitPane.setContinuousLayout(true);
		treePanel.setMinimumSize(new Dimension(40, 100));
		treePanel.setLayout(new BorderLayout());
		treeScrollPane.setHorizontalScrollBarPolicy(31);
		treeScrollPane.setMinimumSize(new Dimension(50, 40));
		treeScrollPane.setPreferredSize(new Dimension(250, 100));
		treePanel.add(treeScrollPane, "Center");
		treeSplitPane.setTopComponent(treePanel);
		treeContainer.setLayout(new BorderLayout());
		fileScrollPane.setHorizontalScrollBarPolicy(31);
		fileScrollPane.setMinimumSize(new Dimension(40, 100));

		listPanel.setLayout(new BorderLayout(0, 6));

		viewButtonsPanel.setLayout(new GridLayout(0, 1, 0, 2));

		listPanel.add(viewButtonsPanel, "North");

		actionsPanel.setLayout(new BoxLayout(actionsPanel, BoxLayout.Y_AXIS));

		editGroupButton.setForeground(Color.blue);
		editGroupButton.setHorizontalAlignment(SwingConstants.LEADING);
		editGroupButton.setVerticalAlignment(SwingConstants.TOP);
		actionsPanel.add(editGroupButton);

		attachButton.setForeground(Color.blue);
		attachButton.setHorizontalAlignment(SwingConstants.LEADING);
		attachButton.setVerticalAlignment(SwingConstants.TOP);
		actionsPanel.add(attachButton);

		listPanel.add(actionsPanel, "Center");

		fileScrollPane.setViewportView(listPanel);

		treeContainer.add(fileScrollPane, "Center");

		treeSplitPane.setBottomComponent(treeContainer);

		mainSplitPane.setLeftComponent(treeSplitPane);

		rightPanel.setMinimumSize(new Dimension(20, 0));
		rightPanel.setLayout(new BorderLayout());

		cardPanel.setLayout(new CardLayout());
		rightPanel.add(cardPanel, "Center");

		mainSplitPane.setRightComponent(rightPanel);

		outerPanel.add(mainSplitPane, "Center");

		add(outerPanel, "Center");
		add(topPanel, "North");
	}
	private JButton attachButton;
	private JPanel cardPanel;
	private JScrollPane fileScrollPane;
	private JButton editGroupButton;
	private JPanel outerPanel;
	private JPanel treePanel;
	private JPanel listPanel;
	private JPanel treeContainer;
	private JPanel rightPanel;
	private JPanel actionsPanel;
	private JPanel viewButtonsPanel;
	private JSplitPane mainSplitPane;
	private JSplitPane treeSplitPane;
	private JPanel topPanel;
	private JScrollPane treeScrollPane;

	public void prepareForOfflineOnline(boolean flag) {

	}

	public void onWorkingOfflineOnline(boolean flag) {
	}
}
