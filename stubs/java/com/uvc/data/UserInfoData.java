// Stand-in for the host client: a user as the messenger lists them. Not part of the File Store module.
package com.uvc.data;

import javax.swing.ImageIcon;

public class UserInfoData implements Comparable, Cloneable {
	private final int userCode;
	private String name;
	private final String fullName;
	private ImageIcon icon;
	private int accessType;

	/** userType, userName, onlineStatus, email and flags are host fields the stand-in does not keep. */
	public UserInfoData(int userType, int userCode, String name, String fullName, String userName, ImageIcon icon,
			int onlineStatus, String email, int accessType, int flags) {
		this.userCode = userCode;
		this.name = name;
		this.fullName = fullName;
		this.icon = icon;
		this.accessType = accessType;
	}

	public int getUserCode() { return userCode; }
	public String getName() { return name; }
	public void setName(String n) { name = n; }
	public String getFullName() { return fullName; }
	public String toString() { return name; }
	public ImageIcon getIcon() { return icon; }
	public void setIcon(ImageIcon i) { icon = i; }
	public int getAccessType() { return accessType; }
	public void setAccessType(int a) { accessType = a; }

	/** Sorted by name. */
	public int compareTo(Object o) { return name.compareToIgnoreCase(((UserInfoData)o).name); }

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
