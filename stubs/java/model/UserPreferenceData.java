// Stand-in for the host client: the current user's settings and the client's access to server data (users'
// access, folders, attachments). Not part of the File Store module.
package model;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import com.uvc.core.AbstractApplication;
import com.uvc.core.RefreshScreenInterface;
import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.module.PluggableModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;
import com.uvc.utils.PreferenceProperties;

import common.attachment.Attachment;
import server.StandInServer;
import shared.AccessEntry;
import shared.FileTableUpdateInfo;

public class UserPreferenceData implements UserPreferenceDataInterface {
	public String firstName;
	public String lastName;
	public String userName;
	public int gridLines;
	/** Comma list of colours (#rrggbb, empty = not set): 0 background, 1 highlight, 2 grid. */
	public String colorSettings;
	public Font tableFont;
	public String localDirectory;
	public boolean askDownloadLocation;
	public int attachmentOptions;
	public int offlineCode;

	private final StandInServer server = StandInServer.get();
	private final PreferenceProperties localStore;
	private final PreferenceProperties remoteStore;
	private final int machineCode;
	private final List<RefreshScreenInterface> refreshListeners = new CopyOnWriteArrayList<>();
	private final List<PluggableModuleInterface> propertiesListeners = new CopyOnWriteArrayList<>();

	public UserPreferenceData(AbstractApplication app) {
		localStore = new PreferenceProperties(new File(server.getDataFolder(), "user-local.properties"));
		remoteStore = new PreferenceProperties(new File(server.getDataFolder(), "user-remote.properties"));
		StandInServer.User me = server.getUser(server.getCurrentUserCode());
		firstName = me.firstName();
		lastName = me.lastName();
		userName = me.userName();
		gridLines = localStore.getInt(null, "GridLines", 0);
		colorSettings = localStore.getString(null, "ColorSettings");
		tableFont = Font.decode(localStore.getString(null, "TableFont"));
		localDirectory = localStore.getStringOrDefault(null, "DownloadFolder", server.getDownloadFolder().getPath());
		askDownloadLocation = localStore.getInt(null, "AskDownloadLocation", 0) != 0;
		machineCode = offlineCode = localStore.getInt(null, "MachineCode", 1);
	}

	public PreferenceProperties getUserProperties(StoreType type) {
		return type == StoreType.LOCALSTORE ? localStore : remoteStore;
	}

	/** Keeps the two options and tells the modules. */
	public void saveSettings() {
		localStore.setString(null, "DownloadFolder", localDirectory);
		localStore.setInt(null, "AskDownloadLocation", askDownloadLocation ? 1 : 0);
		localStore.save();
		for (PluggableModuleInterface m : propertiesListeners)
			m.updatePreferences();
	}

	/** Entry index of the colour list, or null when not set. */
	public static Color getColor(String colorSettings, int index) {
		String[] colors = colorSettings == null ? new String[0] : colorSettings.split(",", -1);
		return index < colors.length && !colors[index].isBlank() ? Color.decode(colors[index].trim()) : null;
	}

	/** The licence stays unpaid: always false. */
	public boolean isGoldUser(String feature, boolean showMessage, Object parent, Object options) {
		return false;
	}

	public int getUserLocalMachineCode() {
		return machineCode;
	}

	public UserInfoData getMyUserInfoData() {
		return server.getCurrentUser();
	}

	// ---- access and folders

	public AccessEntry[] getAccessEntries(int view) {
		return server.getAccessEntries(view);
	}

	/** The user's entry in the view, or one with access 0. */
	public AccessEntry getAccessEntry(int view, int userCode, boolean reload) {
		for (AccessEntry e : server.getAccessEntries(view))
			if (e.userCode == userCode)
				return e;
		return new AccessEntry(userCode, 0, null);
	}

	public GroupFolderData getDefaultFolder(GroupFolderData.RecordType type, int userCode, int access) {
		return new GroupFolderData.DefaultGroupFolderData(type, userCode, access);
	}

	/** The folders of the type on the server: the current user's, and others' too when asked. */
	public GroupFolderData[] getGroupFolderData(GroupFolderData.RecordType type, boolean includeOthers) {
		return Arrays.stream(server.getGroupFolders(type))
				.filter(f -> includeOthers || f.getUserCode() == server.getCurrentUserCode()).toArray(GroupFolderData[]::new);
	}

	/** Folders are read from the server on each call, so there is nothing to reload. */
	public void reloadGroupFolders() {
	}

	/** Tells the screens to reload users and folders. */
	public void fireGroupFoldersChanged() {
		SwingUtilities.invokeLater(() -> {
			for (RefreshScreenInterface l : refreshListeners)
				l.refreshScreen(RefreshType.REFRESHUSERCACHE, null);
		});
	}

	// ---- attachments

	public void updateAttachment(Attachment a, boolean isNew, boolean notify) {
		server.saveAttachment(a);
		if (notify)
			filesChanged(a.getOwnerCode(), a.getViewType());
	}

	public void refreshAttachment(Attachment a, boolean b) {
		server.refreshAttachment(a);
	}

	/** Takes the attachment (record and stored copy) off the server. */
	public void removeAttachment(Attachment a) {
		server.removeAttachment(a);
		filesChanged(a.getOwnerCode(), a.getViewType());
	}

	/** The owner's files changed (in every view). */
	public void refreshFolder(int folderCode, int ownerCode, boolean b1, boolean b2) {
		filesChanged(ownerCode, -1);
	}

	private void filesChanged(int ownerCode, int view) {
		FileTableUpdateInfo info = new FileTableUpdateInfo(null, ownerCode, view);
		SwingUtilities.invokeLater(() -> {
			for (RefreshScreenInterface l : refreshListeners)
				l.refreshScreen(RefreshType.REFRESHFILES, info);
		});
	}

	/** New files start at version 1. */
	public int getDefaultVersion(int viewType, String path, boolean b) {
		return 1;
	}

	public boolean canStoreFileOnServer(File f, int size, boolean showErrors) {
		return f.isFile();
	}

	/** A local copy exists: the linked file, or one of that name in the download folder. */
	public boolean hasLocalCopy(Attachment a) {
		return a.getLocalPath() != null && new File(a.getLocalPath()).isFile() || new File(localDirectory, a.getFileName()).isFile();
	}

	/** The server holds a stored copy. */
	public boolean isFileAvailable(Attachment a) {
		return server.getStoredFile(a) != null;
	}

	// The stand-in keeps no undo history or batched updates: these mark edits the host would record.
	public void beginEdit(Object editor) {
	}

	public void endEdit(Object editor) {
	}

	public void setEditDescription(short recordType, String sourceIds, boolean b1, boolean b2) {
	}

	public void beginUpdate() {
	}

	public void endUpdate() {
	}

	public void addRefreshListener(RefreshScreenInterface l) {
		refreshListeners.add(l);
	}

	public void removeRefreshListener(RefreshScreenInterface l) {
		refreshListeners.remove(l);
	}

	public void addPropertiesListener(PluggableModuleInterface l) {
		propertiesListeners.add(l);
	}

	public void removePropertiesListener(PluggableModuleInterface l) {
		propertiesListeners.remove(l);
	}
}
