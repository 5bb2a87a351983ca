// Stand-in for the host client: the messenger; plays the server's part for commands 150 (refresh broadcast to every
// loaded module) and 251 (file copy, answered by 252 to the listeners). Not part of the File Store module.
package com.uvc.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import com.uvc.data.UserAvailabilityData;
import com.uvc.data.UserInfoData;
import com.uvc.module.PluggableModuleInterface;

import server.StandInServer;
import util.crypto.MessageCrypto;

public class Messenger implements MessengerModuleInterface {
	public final List<MessengerInterface> listeners = new CopyOnWriteArrayList<>();
	public final List<PluggableModuleInterface> modules = new CopyOnWriteArrayList<>();
	private final ThreadPoolInterface threads;

	public Messenger(ThreadPoolInterface threads) {
		this.threads = threads;
	}

	public UserInfoData[] getUserInfoData(UserInfoType type) {
		return StandInServer.get().getOtherUsers();
	}

	public UserAvailabilityData getUserAvailability(int userCode, int i, Object options) {
		return new UserAvailabilityData(StandInServer.get().getOnlineStatus(userCode));
	}

	public void sendMessageCmd(int msgId, int cmd, MessageType type, MessageStatus status, String to, String data,
			byte[] bytes, int flags, boolean realtime) {
		if (cmd == 150) {
			// "V2\r<type>\r<x>\r<code>\r": the server sends it on to every client
			String[] fields = data.split("\r");
			int msgType = Integer.parseInt(fields[1]);
			int msgCode = Integer.parseInt(fields[3]);
			SwingUtilities.invokeLater(() -> {
				for (PluggableModuleInterface m : modules)
					m.refreshCache(msgType, msgCode, fields);
			});
		} else if (cmd == 251) {
			threads.invokeInBackground(() -> copyFile(type == MessageType.ENCRYPTEDREALTIMESERVER
					? MessageCrypto.decrypt(data, StandInServer.get().getCurrentUserCode(), 0, 4) : data));
		}
	}

	/** "V3\r<oldRec>\t<oldName>\t<oldRec>\r<newRec>\t<newName>\t<newRec>": copy, then answer 252. */
	private void copyFile(String data) {
		String[] lines = data.split("\r");
		String[] from = lines[1].split("\t");
		String[] to = lines[2].split("\t");
		boolean ok = StandInServer.get().copyStoredFile(Integer.parseInt(from[0]), from[1], Integer.parseInt(to[0]), to[1]);
		String reply = "V3\r" + to[0] + '\t' + to[1] + '\t' + to[2] + '\t' + (ok ? 0 : 1) + '\r';
		MessengerMessageInterface message = new MessengerMessageInterface() {
			public int getCmd() {
				return 252;
			}

			public int getMessageFlags() {
				return 0;
			}
		};
		for (MessengerInterface l : listeners)
			l.newMessage(message, reply, null);
	}
}
