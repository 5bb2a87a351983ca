/*
 * Copies attachments for the selected nodes, then deletes the other nodes' attachments unless the
 * copy that replaces them failed. run asks the server to copy any file whose previous entry was
 * only a reference, then polls until newMessage settles each request. pendingFiles and
 * pendingOperations are filled and emptied in step under the pendingFiles lock. This lets run's
 * thread and the messenger callback share them. runSwingUpdate unregisters the listener that run
 * may have added, records one edit description for all nodes, resets the cursor and optionally
 * refreshes.
 */
package FileShare;

import model.UserPreferenceData;

import common.attachment.Attachment;
import common.attachment.AttachmentFiles;

import com.uvc.core.RefreshScreenInterface;
import com.uvc.gui.MessageDialog;
import com.uvc.ui.SwingTask;
import com.uvc.services.MessengerInterface;
import com.uvc.services.MessengerMessageInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.NumberUtils;
import com.uvc.utils.StringUtils;
import com.uvc.utils.SystemUtils;
import com.uvc.utils.UVCLogger;

import util.crypto.MessageCrypto;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Copies the selected nodes first, waiting for server replies where a copy must be made remotely,
 * then removes the other nodes (a move's originals) unless their copy failed. runSwingUpdate then
 * removes the listener and records one undo description for all items.
 */
class FileCopyTask implements SwingTask, MessengerInterface
{
	/**
	 * If refreshWhenDone is true, the screen will be refreshed after the swing update.
	 */
	FileNode[] selectedItems;
	/**
	 * Nodes whose attachments run deletes after the copies, skipping any whose attachment ends up
	 * in failedOperations.
	 */
	FileNode[] otherItems;
	boolean refreshWhenDone;

	boolean finished;
	/**
	 * Set once run has registered this task as a messenger listener, so that runSwingUpdate
	 * unregisters it only in that case.
	 */
	boolean listening;

	/**
	 * New attachments still waiting for a server reply; entry i pairs with the old attachment at
	 * index i of pendingOperations, and both lists are only touched while holding the pendingFiles
	 * monitor.
	 */
	final ArrayList pendingFiles;
	ArrayList pendingOperations;
	/**
	 * Old attachments whose copy failed or timed out; an otherItems attachment found here is kept
	 * rather than deleted.
	 */
	ArrayList failedOperations;

	final MainPanel panel;

	FileCopyTask(MainPanel panel, FileNode[] selectedItems, FileNode[] otherItems, boolean refreshWhenDone)
	{
		this.panel = panel;

		finished = false;
		listening = false;

		pendingFiles = new ArrayList();
		pendingOperations = new ArrayList();
		failedOperations = new ArrayList();

		this.selectedItems = selectedItems;
		this.otherItems = otherItems;
		this.refreshWhenDone = refreshWhenDone;

		// The wait cursor is set only when built on the event thread; runSwingUpdate clears it
		// with setCursor(null).
		if (SwingUtilities.isEventDispatchThread())
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void run()
	{
		// Attempt to copy FileNodes. If our file isn't present, send message to copy from original
		for (int i = 0; i < selectedItems.length; i++) {
			if (selectedItems[i] != null) {
				// Record type 0 marks an attachment that is new; such attachments are also added
				// to the file store cache once the copy succeeds.
				boolean isNew = selectedItems[i].attachment.getRecordType() == 0;
				if (AttachmentFiles.copyFile(selectedItems[i].attachment, panel.application, panel.userData.getUserLocalMachineCode(), true, false)) {
					if (isNew)
						panel.fileStoreCache.addFile(selectedItems[i].attachment, true);

					panel.userData.updateAttachment(selectedItems[i].attachment, isNew, true);

					//remove->take the old one, and we have the new one
					Attachment oldA = (Attachment) panel.viewMap.remove(selectedItems[i].attachment);

					// Only an owned attachment with no copy source needs more work: a previous
					// entry that was a reference needs a server-side copy, while one with a local
					// file path is just refreshed.
					if (selectedItems[i].attachment.getOwnerId() != 0 && selectedItems[i].attachment.getCopySource() == null) {
						if (oldA != null && oldA.isReference()) {
							// The listener is registered before the first request is sent, so a
							// quick reply is not missed.
							if (!listening) {
								panel.application.addMessengerListener(this);
								listening = true;
							}

							// Add attachment to list, and send out copy operation
							synchronized (pendingFiles) {
								// Both lists grow together under the lock so that newMessage can
								// find the old attachment by the new one's index.
								pendingFiles.add(selectedItems[i].attachment);
								pendingOperations.add(oldA);
							}

							sendCopyRequest(oldA, selectedItems[i].attachment);
						}

						else if (selectedItems[i].attachment.getFilePath() != null) {
							panel.userData.refreshAttachment(selectedItems[i].attachment, true);
						}
					}
				}

				else {
					// Show that we failed to open file
					MessageDialog.show(panel, LocaleUtils.getString("Resources/LocaleInfo", "Failed_to_open_file"), LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), JOptionPane.OK_OPTION);
					// Need to remove from the HashMap, but keep the old one's reference
					Attachment oldA = (Attachment) panel.viewMap.remove(selectedItems[i].attachment);
					if (oldA != null) {
						// Recording the old attachment keeps its original in otherItems from being
						// deleted.
						failedOperations.add(oldA);
					}
				}
			}
		}


		if (pendingFiles.size() > 0) {
			int timeToWait = 0;
			int timeouts = 0;
			while (!panel.globalPool.isDisconnected()) {
				// 60 * 1000 / 500 = 120 polls of 500 ms, so a timeout fires after about one minute
				// without a full set of replies.
				if (timeToWait >= ((60 * 1000) / 500)) {
					UVCLogger.log(UVCLogger.WARNING, "MSGCMDFILECOPYFILERESPONSE timed out...");
					// Timeouts 1 through 14 resend every pending request; the 15th marks all
					// still-pending operations failed, so the wait lasts about 15 minutes at most.
					if (++timeouts < 15) {
						timeToWait = 0;
						// check and re-send copy request
						synchronized (pendingFiles) {
							for (int i = 0; i < pendingFiles.size(); i++) {
								Attachment a = (Attachment) pendingFiles.get(i);
								sendCopyRequest((Attachment) pendingOperations.get(i), a);
							}
						}
					}
					else {
						UVCLogger.log(UVCLogger.WARNING, "Exception in EDT MSGCMDFILECOPYFILERESPONSE timed out. " + panel.globalPool.getUserIDCode());
						synchronized (pendingFiles) {
							failedOperations.addAll(pendingOperations);
						}
						break;
					}
				}

				timeToWait++;
				// A false return from sleep ends the wait at once; otherwise the loop stops once
				// newMessage has emptied pendingFiles, or when the pool disconnects.
				if (SystemUtils.sleep(500)) {
					synchronized (pendingFiles) {
						if (pendingFiles.isEmpty()) {
							break;
						}
					}
				}
				else {
					break;
				}
			}
		}

		// Take the moved originals off the server and out of the cache
		for (int i = 0; i < otherItems.length; i++) {
			// skip the ones whose copy failed
			if (otherItems[i] != null && !failedOperations.contains(otherItems[i].attachment)) {
				panel.userData.removeAttachment(otherItems[i].attachment);
				panel.fileStoreCache.removeFile(otherItems[i].attachment);
			}
		}
	}

	public void runSwingUpdate()
	{
		panel.application.getUndoManager().setLastOperationNotUndoableEdit();
		if (listening)
			panel.application.removeMessengerListener(this);

		UserPreferenceData userData = (UserPreferenceData) panel.application.getUserPreferenceData();

		userData.beginEdit(panel);

		// Both arrays are joined so that one description covers the copies and the deletions.
		FileNode[] copyItems = new FileNode[selectedItems.length + otherItems.length];
		System.arraycopy(selectedItems, 0, copyItems, 0, selectedItems.length);
		System.arraycopy(otherItems, 0, copyItems, selectedItems.length, otherItems.length);

		// Need to generate description
		if (copyItems.length > 1) {
			// The source IDs are joined with commas, for example IDs 4 and 7 give "4,7"; recType
			// holds the type of the last non-null node.
			short recType = 0;
			String sourceIDs = "";
			for (int i = 0; i < copyItems.length; i++) {
				if (copyItems[i] != null) {
					recType = copyItems[i].attachment.getRecordType();
					if (sourceIDs.length() > 0)
						sourceIDs += ",";
					sourceIDs += copyItems[i].attachment.getSourceId();
				}
			}
			userData.setEditDescription(recType, sourceIDs, false, true);
		}
		else {
			userData.setEditDescription(copyItems[0].attachment.getRecordType(), copyItems[0].attachment.getSourceId(), false, true);
		}

		userData.endEdit(panel);
		panel.setCursor(null);

		if (refreshWhenDone)
			panel.refreshScreen(RefreshScreenInterface.RefreshType.NORMAL, null);
	}

	private void sendCopyRequest(Attachment oldA, Attachment newA)
	{
		StringBuilder sb = new StringBuilder();
		// The message is a "V3" header line, then one line for the old attachment and one for the
		// new. Each line holds record type, file name and record type, separated by tabs, and
		// lines end in carriage returns.
		sb.append("V3\r");
		sb.append(oldA.getRecordType()).append('\t');
		sb.append(oldA.getFileName()).append('\t');
		sb.append(oldA.getRecordType());
		sb.append('\r');
		sb.append(newA.getRecordType()).append('\t');
		sb.append(newA.getFileName()).append('\t');
		sb.append(newA.getRecordType());

		String messageData = MessageCrypto.encrypt(sb.toString(), panel.globalPool.getUserIDCode(), 0, 4);

		panel.application.getMessengerModule().sendMessageCmd(309375, 251, MessengerModuleInterface.MessageType.ENCRYPTEDREALTIMESERVER,
				MessengerModuleInterface.MessageStatus.DEFAULT, "", messageData, null, 0, true);
	}

	// From MessengerInterface
	public void newChatlineMessage(MessengerMessageInterface messengerMessage, String s)
	{
	}

	public void newIMPresenceMessage(MessengerMessageInterface messengerMessage, String s)
	{
	}

	public void newMessage(MessengerMessageInterface messengerMessage, String msgData, byte[] bytes)
	{
		// Only command 252 is handled; every other message is ignored.
		if (messengerMessage.getCmd() == 252) {
			// Encrypted message flag
			if ((messengerMessage.getMessageFlags() & 0x200) > 0) {
				msgData = MessageCrypto.decrypt(msgData, panel.globalPool.getUserIDCode(), 0, 4);
			}

			synchronized (pendingFiles) {
				// Make sure the attachment is the one copying
				for (Iterator iterator = pendingFiles.iterator(); iterator.hasNext();) {
					Attachment a = (Attachment) iterator.next();
					// The reply's second carriage-return block is split on tabs. Field 2 must
					// equal the pending attachment's record type, and field 3 equal to 0 signals
					// success. Only the first match is settled per reply.
					String messageBlock = StringUtils.split(msgData, '\r')[1];
					String[] fields = StringUtils.split(messageBlock, '\t');
					if (NumberUtils.parseInt(fields[2], 0) != a.getRecordType())
						continue;

					// Update successful!
					if (NumberUtils.parseInt(fields[3], 0) == 0) {
						a.setVersion(a.getPendingVersion());
						panel.userData.updateAttachment(a, false, false);
						panel.userData.updateAttachment(a, true, true);
					}
					// The copy failed
					else {
						MessageDialog.show(panel, LocaleUtils.getString("Resources/LocaleInfo", "FileCopyFailed") + ' ' + a.getFileName(), LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), JOptionPane.OK_OPTION);
						// The old attachment at the same index is marked failed, so its original
						// is kept.
						failedOperations.add(pendingOperations.get(pendingFiles.indexOf(a)));
					}


					// This is removed by index before iterator.remove, while indexOf can still
					// find a, so the two lists stay aligned.
					pendingOperations.remove(pendingFiles.indexOf(a));
					iterator.remove();
					break;
				}
			}
		}
	}

	public void reconnectNotify()
	{
	}

	public void onWorkingOfflineOnline(boolean workingOffline)
	{
	}
}
