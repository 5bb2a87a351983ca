// Stand-in for the host client: a group folder (or a user's default folder) of one record type. Not part of the File Store module.
package com.uvc.data;

import java.util.List;

import javax.swing.ImageIcon;

public class GroupFolderData implements Cloneable {
	/** Record types of folders; dbValue is the server's number for the type (the module's view number). */
	public enum RecordType {
		DEFAULT(0), FILESTORE(10), INBOX(100), CALENDAR(1), TASK(2), PROJECT(5);

		private final int value;

		RecordType(int value) {
			this.value = value;
		}

		public int dbValue() {
			return value;
		}
	}

	/** A user's default folder of a record type (code 1, the code group folders name as parent to sit below it). */
	public static class DefaultGroupFolderData extends GroupFolderData {
		public DefaultGroupFolderData(RecordType type, int userCode, int access) {
			super(1, userCode, 0, type.name().charAt(0) + type.name().substring(1).toLowerCase(), type);
			userAccess = access;
		}
	}

	private int folderCode;
	private final int userCode;
	private int parentCode;
	private String description;
	private final RecordType recordType;
	private ImageIcon icon;
	/** Access of the current user; the owner of a folder has full access (2). */
	int userAccess = 2;

	public GroupFolderData(int folderCode, int userCode, int parentCode, String description, RecordType recordType) {
		this.folderCode = folderCode;
		this.userCode = userCode;
		this.parentCode = parentCode;
		this.description = description;
		this.recordType = recordType;
	}

	public GroupFolderData(GroupFolderData other) {
		this(other.folderCode, other.userCode, other.parentCode, other.description, other.recordType);
		icon = other.icon;
		userAccess = other.userAccess;
	}

	public int getFolderCode() { return folderCode; }
	public void setFolderCode(int code) { folderCode = code; }
	public int getUserCode() { return userCode; }
	public int getParentCode() { return parentCode; }
	public void setParentCode(int code) { parentCode = code; }
	public String getDescription() { return description; }
	public void setDescription(String d) { description = d; }
	public String toString() { return description; }
	public RecordType getRecordType() { return recordType; }
	public ImageIcon getIcon() { return icon; }
	public void setIcon(ImageIcon i) { icon = i; }
	public int getUserAccess() { return userAccess; }

	/** Only full access (low four bits 2) allows changes. */
	public boolean isReadOnly() { return (userAccess & 0xf) != 2; }

	/** The folder of the same user in the list whose code is this folder's parent code, or null. */
	public GroupFolderData getParentFolder(List folders) {
		for (Object o : folders) {
			GroupFolderData f = (GroupFolderData)o;
			if (f.userCode == userCode && f.folderCode == parentCode && parentCode != 0)
				return f;
		}
		return null;
	}

	public boolean equals(Object o) {
		if (!(o instanceof GroupFolderData))
			return false;
		GroupFolderData f = (GroupFolderData)o;
		return f.userCode == userCode && f.folderCode == folderCode && f.recordType == recordType;
	}

	public int hashCode() { return userCode * 31 + folderCode; }
}
