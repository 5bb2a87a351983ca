// Stand-in for the host client: a user's presence as the messenger reports it. Not part of the File Store module.
package com.uvc.data;

public class UserAvailabilityData {
	private final int onlineStatus;

	public UserAvailabilityData(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	/** 51 means online. */
	public int getOnlineStatus() {
		return onlineStatus;
	}
}
