// Stand-in for the host client: a listener for messenger messages. Not part of the File Store module.
package com.uvc.services;

public interface MessengerInterface {
	void newChatlineMessage(MessengerMessageInterface message, String s);

	void newIMPresenceMessage(MessengerMessageInterface message, String s);

	void newMessage(MessengerMessageInterface message, String msgData, byte[] bytes);

	void reconnectNotify();

	void onWorkingOfflineOnline(boolean workingOffline);
}
