// Stand-in for the host client: the messenger (users, presence, and commands to the server). Not part of the File Store module.
package com.uvc.services;

import com.uvc.data.UserAvailabilityData;
import com.uvc.data.UserInfoData;

public interface MessengerModuleInterface {
	enum MessageType { REALTIMESERVER, ENCRYPTEDREALTIMESERVER }

	enum MessageStatus { DEFAULT }

	enum UserInfoType { UVCLIST }

	/** Every user but the current one, fresh copies each call. */
	UserInfoData[] getUserInfoData(UserInfoType type);

	UserAvailabilityData getUserAvailability(int userCode, int i, Object options);

	void sendMessageCmd(int msgId, int cmd, MessageType type, MessageStatus status, String to, String data,
			byte[] bytes, int flags, boolean realtime);
}
