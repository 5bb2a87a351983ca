// Stand-in for the host client: a file attachment record (a file on an item, or in a File Store folder). Not part of the File Store module.
package common.attachment;

import java.io.File;
import java.util.Date;

/**
 * getRecordType: the server's record number, 0 until registered. viewType: the module (0,1,2,3,5,10,100).
 * userCode/folderCode: the folder (for items, the item's default folder); parentId/parentName: the item or
 * File Store folder the file hangs on; ownerCode: who attached it.
 */
public class Attachment implements Cloneable {
	private short recordType;
	private int viewType;
	private int folderCode;
	private int userCode;
	private int ownerCode;
	private int uploaderCode;
	private String name;
	private String fileName;
	private String description;
	private int size;
	private int serverId;
	private int versionNumber;
	private int flags;
	private int offlineCode;
	private int lockUserCode;
	private int syncType;
	private boolean linked;
	private String localPath;
	private Date fileStamp;
	private Date serverDate;
	private Date localDate;
	private Date localFileStamp;
	private Date modifiedDate;
	private int parentId;
	private String parentName;
	private int itemUserCode;
	private int itemFolderCode;

	/** folderCode: the item (or File Store folder) the file hangs on, placed by setLinkInfo; serverId: stored copy. */
	public Attachment(int recordType, int viewType, int folderCode, String name, String fileName, long size, Date fileDate,
			int serverId, int version, String description, String localPath, int ownerCode, Date localDate, int flags,
			int offlineCode) {
		this.recordType = (short)recordType;
		this.viewType = viewType;
		this.folderCode = parentId = itemFolderCode = folderCode;
		this.name = name;
		this.fileName = fileName;
		this.size = (int)size;
		fileStamp = modifiedDate = fileDate;
		this.serverId = serverId;
		versionNumber = version;
		this.description = description == null ? "" : description;
		this.localPath = localPath;
		this.ownerCode = userCode = uploaderCode = itemUserCode = ownerCode;
		this.localDate = localDate;
		this.flags = flags;
		this.offlineCode = offlineCode;
	}

	/** A new, unregistered copy of another attachment; linked tells whether it refers to the other's stored copy. */
	public Attachment(Attachment c, boolean linked) {
		viewType = c.viewType; folderCode = c.folderCode; userCode = c.userCode; ownerCode = c.ownerCode;
		uploaderCode = c.uploaderCode; name = c.name; fileName = c.fileName; description = c.description;
		size = c.size; serverId = c.serverId; versionNumber = c.versionNumber; flags = c.flags;
		offlineCode = c.offlineCode; lockUserCode = c.lockUserCode; syncType = c.syncType; this.linked = linked;
		localPath = c.localPath; fileStamp = c.fileStamp; serverDate = c.serverDate; localDate = c.localDate;
		localFileStamp = c.localFileStamp; modifiedDate = c.modifiedDate; parentId = c.parentId;
		parentName = c.parentName; itemUserCode = c.itemUserCode; itemFolderCode = c.itemFolderCode;
	}

	/** A plain file to mail; the options are not kept. */
	public Attachment(String fileName, String localPath, Object options) {
		this.fileName = name = fileName;
		this.localPath = localPath;
		description = "";
	}

	/** An exact copy, record number included (the server hands these out). */
	public Attachment clone() {
		try {
			return (Attachment)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Hangs the file on the item (folder) named parentName, whose code folderCode held, in the item's folder. */
	public void setLinkInfo(String parentName, int userCode, int itemUserCode, int itemFolderCode) {
		this.parentName = parentName;
		this.userCode = userCode;
		this.itemUserCode = itemUserCode;
		this.itemFolderCode = itemFolderCode;
		parentId = folderCode;
		folderCode = itemFolderCode;
	}

	/** Server side: the fields only the server sets (record number, stored copy, dates) taken from its record. */
	public void takeServerFields(Attachment r) {
		recordType = r.recordType;
		serverId = r.serverId;
		serverDate = r.serverDate;
		fileStamp = r.fileStamp;
		size = r.size;
		uploaderCode = r.uploaderCode;
		linked = r.linked;
		modifiedDate = r.modifiedDate;
	}

	/** Server side: a stored copy of the file, of the given version date, now exists. */
	public void setStoredCopy(int serverId, Date date, int size, int uploaderCode) {
		this.serverId = serverId;
		serverDate = fileStamp = date;
		this.size = size;
		this.uploaderCode = uploaderCode;
		linked = true;
	}

	public void setRecordType(int recordType) {
		this.recordType = (short)recordType;
	}

	/** Sets or (path null) clears the local copy and the version date it holds. */
	public void setLocalLink(String path, Date date) {
		localPath = path;
		localDate = date;
	}

	/** Same server record when registered, otherwise the same object. */
	public boolean equals(Object o) {
		return o == this || o instanceof Attachment && recordType != 0 && ((Attachment)o).recordType == recordType;
	}

	public int hashCode() {
		return fileName == null ? 0 : fileName.hashCode();
	}

	public short getRecordType() { return recordType; }
	public String getSourceId() { return Integer.toString(recordType); }
	public int getViewType() { return viewType; }
	public int getFolderCode() { return folderCode; }
	public void setFolderCode(int c) { folderCode = c; }
	public int getUserCode() { return userCode; }
	public int getOwnerCode() { return ownerCode; }
	public void setOwnerCode(int c) { ownerCode = c; }
	/** Non-zero for an attachment that has an owner. */
	public int getOwnerId() { return ownerCode; }
	public int getUploaderCode() { return uploaderCode; }
	public String getName() { return name; }
	public String getFileName() { return fileName; }
	public String getDescription() { return description; }
	public void setDescription(String d) { description = d; }
	public int getSize() { return size; }
	public int getServerId() { return serverId; }
	public void setServerId(int id) { serverId = id; }
	public int getVersionNumber() { return versionNumber; }
	/** Copies keep their source's version, so this is the version a pending server copy gets. */
	public int getPendingVersion() { return versionNumber; }
	public void setVersion(int v) { versionNumber = v; }
	public int getFlags() { return flags; }
	public int getOfflineCode() { return offlineCode; }
	public void setOfflineCode(int c) { offlineCode = c; }
	public int getLockUserCode() { return lockUserCode; }
	public boolean isCheckedOut() { return lockUserCode != 0; }
	public int getSyncType() { return syncType; }
	/** True when a stored server copy exists. */
	public boolean isUploaded() { return serverId != 0; }
	/** True when the attachment refers to a stored server copy (its own, or its source's for a copy). */
	public boolean isLinked() { return linked; }
	/** A stored file that others copy on the server (command 251) rather than from a local file. */
	public boolean isReference() { return linked && serverId != 0; }
	/** The stand-in makes no deferred copies from a parent item. */
	public Object getCopySource() { return null; }
	public String getLocalPath() { return localPath; }
	/** The path the file is reached at on this machine. */
	public String getFilePath() { return localPath; }
	public File getFile() { return localPath == null ? null : new File(localPath); }
	public Date getLocalDate() { return localDate; }
	public Date getServerDate() { return serverDate; }
	/** The owner's current version is the file stamp. */
	public Date getOwnerDate() { return fileStamp; }
	public Date getFileStamp() { return fileStamp; }
	public Date getLocalFileStamp() { return localFileStamp; }
	public void setLocalFileStamp(Date d) { localFileStamp = d; }
	public Date getModifiedDate() { return modifiedDate; }
	public void setModifiedDate(Date d) { modifiedDate = d; }
	public int getParentId() { return parentId; }
	public String getParentName() { return parentName; }
	/** The parent item belongs to the module of the file's view. */
	public int getParentType() { return viewType; }
	public int getItemUserCode() { return itemUserCode; }
	public int getItemFolderCode() { return itemFolderCode; }
}
