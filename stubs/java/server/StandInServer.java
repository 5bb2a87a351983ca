// Stand-in for the host client: the in-memory server (users, access entries, group folders, attachment records),
// seeded from server-seed.txt, with the stored file copies on disk. Not part of the File Store module.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;

import common.attachment.Attachment;
import common.attachment.AttachmentFiles;
import shared.AccessEntry;

public class StandInServer {
	public record User(int code, String userName, String firstName, String lastName, int status) {
		public String fullName() {
			return firstName + ' ' + lastName;
		}
	}

	private record Access(int view, int userCode, int accessType) {
	}

	private static StandInServer instance;

	private final File dataFolder = new File(System.getProperty("filestore.data", "target/filestore-data")).getAbsoluteFile();
	private final File storeFolder = new File(dataFolder, "server/store");
	private final List<User> users = new ArrayList<>();
	private final List<Access> access = new ArrayList<>();
	private final List<GroupFolderData> folders = new ArrayList<>();
	private final List<Attachment> files = new ArrayList<>();
	private int currentUser;
	private int lastFolder;
	private int lastRecord;
	private int lastStoreId;

	public static synchronized StandInServer get() {
		if (instance == null)
			instance = new StandInServer();
		return instance;
	}

	/** Drops the server, so the next get() loads the seed and the data folder again. */
	public static synchronized void reset() {
		instance = null;
	}

	private StandInServer() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("/server-seed.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null; )
				if (!line.isBlank() && !line.startsWith("#"))
					load(line.split("\\|", -1));
		} catch (IOException e) {
			throw new IllegalStateException("server seed: " + e, e);
		}
	}

	private void load(String[] f) throws IOException {
		switch (f[0]) {
		case "me" -> currentUser = num(f[1]);
		case "user" -> users.add(new User(num(f[1]), f[2], f[3], f[4], num(f[5])));
		case "access" -> access.add(new Access(num(f[1]), num(f[2]), num(f[3])));
		case "folder" -> {
			folders.add(new GroupFolderData(num(f[1]), num(f[2]), num(f[3]), f[5], GroupFolderData.RecordType.valueOf(f[4])));
			lastFolder = Math.max(lastFolder, num(f[1]));
		}
		case "file" -> {
			int record = num(f[1]);
			File stored = new File(storeFolder, record + "_" + f[6]);
			if (!stored.exists()) {
				Files.createDirectories(storeFolder.toPath());
				Files.writeString(stored.toPath(), f[10].replace("\\n", "\n"));
			}
			Date date = AttachmentFiles.getFileDate(stored);
			Attachment a = new Attachment(record, num(f[2]), num(f[8]), f[6] + " - 1.0", f[6], stored.length(), date, 0, 1,
					f[7], null, num(f[5]), null, 0, 0);
			a.setLinkInfo(f[9], num(f[3]), num(f[3]), num(f[4]));
			a.setStoredCopy(record, date, (int)stored.length(), num(f[5]));
			files.add(a);
			lastRecord = lastStoreId = Math.max(lastRecord, record);
		}
		default -> throw new IOException("unknown seed line " + f[0]);
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public File getDownloadFolder() {
		File d = new File(dataFolder, "downloads");
		d.mkdirs();
		return d;
	}

	// ---- users and access

	public int getCurrentUserCode() {
		return currentUser;
	}

	public synchronized User getUser(int code) {
		for (User u : users)
			if (u.code() == code)
				return u;
		return null;
	}

	private UserInfoData info(User u) {
		return new UserInfoData(0, u.code(), u.fullName(), u.fullName(), u.userName(), null, u.status(), "",
				u.code() == currentUser ? 2 : 0, 0);
	}

	public UserInfoData getCurrentUser() {
		return info(getUser(currentUser));
	}

	/** Every user but the current one, as fresh copies. */
	public synchronized UserInfoData[] getOtherUsers() {
		return users.stream().filter(u -> u.code() != currentUser).map(this::info).toArray(UserInfoData[]::new);
	}

	/** 51 = online. */
	public int getOnlineStatus(int userCode) {
		User u = getUser(userCode);
		return u == null ? 0 : u.status();
	}

	/** The access entries other users granted the current user in the view. */
	public synchronized AccessEntry[] getAccessEntries(int view) {
		return access.stream().filter(a -> a.view() == view)
				.map(a -> new AccessEntry(a.userCode(), a.accessType(), null)).toArray(AccessEntry[]::new);
	}

	// ---- group folders

	public synchronized GroupFolderData[] getGroupFolders(GroupFolderData.RecordType type) {
		return folders.stream().filter(f -> f.getRecordType() == type).map(GroupFolderData::new).toArray(GroupFolderData[]::new);
	}

	/** isNew: adds the folder under a new code (set on it); otherwise saves its description and parent. */
	public synchronized boolean saveFolder(GroupFolderData folder, boolean isNew) {
		if (isNew) {
			folder.setFolderCode(++lastFolder);
			folders.add(new GroupFolderData(folder));
			return true;
		}
		int i = folders.indexOf(folder);
		if (i < 0)
			return false;
		folders.set(i, new GroupFolderData(folder));
		return true;
	}

	/** Removes the folder, its subfolders and the files in them. */
	public synchronized boolean deleteFolder(GroupFolderData folder) {
		if (!folders.remove(folder))
			return false;
		for (Attachment a : new ArrayList<>(files))
			if (a.getViewType() == folder.getRecordType().dbValue() && a.getUserCode() == folder.getUserCode()
					&& a.getFolderCode() == folder.getFolderCode())
				removeAttachment(a);
		for (GroupFolderData f : new ArrayList<>(folders))
			if (f.getUserCode() == folder.getUserCode() && f.getRecordType() == folder.getRecordType()
					&& f.getParentCode() == folder.getFolderCode())
				deleteFolder(f);
		return true;
	}

	// ---- attachments

	private Attachment find(int record) {
		for (Attachment a : files)
			if (record != 0 && a.getRecordType() == record)
				return a;
		return null;
	}

	/** Copies of the attachments the user owns in the view. */
	public synchronized List<Attachment> queryAttachments(int view, int ownerCode) {
		List<Attachment> list = new ArrayList<>();
		for (Attachment a : files)
			if (a.getViewType() == view && a.getOwnerCode() == ownerCode)
				list.add(a.clone());
		return list;
	}

	/** Registers the attachment or saves its fields; the server's own fields are written back into it. */
	public synchronized void saveAttachment(Attachment a) {
		Attachment old = find(a.getRecordType());
		Attachment record = a.clone();
		if (old == null) {
			record.setRecordType(++lastRecord);
		} else {
			files.remove(old);
			record.takeServerFields(old);
		}
		record.setModifiedDate(new Date(System.currentTimeMillis() / 1000 * 1000));
		files.add(record);
		a.takeServerFields(record);
	}

	/** Takes the server's fields of the attachment's record into it. */
	public synchronized void refreshAttachment(Attachment a) {
		Attachment record = find(a.getRecordType());
		if (record != null)
			a.takeServerFields(record);
	}

	/** Removes the record and its stored copy. */
	public synchronized void removeAttachment(Attachment a) {
		Attachment record = find(a.getRecordType());
		if (record == null)
			return;
		File f = getStoredFile(record);
		files.remove(record);
		if (f != null)
			f.delete();
	}

	/** The stored server copy of the attachment's record, or null when there is none. */
	public synchronized File getStoredFile(Attachment a) {
		Attachment record = find(a.getRecordType());
		if (record == null || record.getServerId() == 0)
			return null;
		File f = new File(storeFolder, record.getServerId() + "_" + record.getFileName());
		return f.isFile() ? f : null;
	}

	/** Uploads the file as the stored copy of the (registered) attachment's record. */
	public synchronized boolean storeFile(Attachment a, File source) {
		Attachment record = find(a.getRecordType());
		if (record == null || !store(record, source, AttachmentFiles.getFileDate(source), currentUser))
			return false;
		a.takeServerFields(record);
		return true;
	}

	/** Command 251: copies the stored copy of the old record to the new record; true on success. */
	public synchronized boolean copyStoredFile(int oldRecordType, String oldFileName, int newRecordType, String newFileName) {
		Attachment from = find(oldRecordType);
		Attachment to = find(newRecordType);
		File source = from == null ? null : getStoredFile(from);
		return source != null && to != null && store(to, source, from.getServerDate(), from.getUploaderCode());
	}

	private boolean store(Attachment record, File source, Date date, int uploader) {
		File old = getStoredFile(record);
		File target = new File(storeFolder, ++lastStoreId + "_" + record.getFileName());
		try {
			Files.createDirectories(storeFolder.toPath());
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return false;
		}
		target.setLastModified(date.getTime());
		if (old != null)
			old.delete();
		record.setStoredCopy(lastStoreId, date, (int)target.length(), uploader);
		return true;
	}
}
