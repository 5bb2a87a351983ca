// Stand-in for the host client: a row that shows an attachment and follows its transfers. Not part of the File Store module.
package common.attachment;

import app.attachments.DownloadStatus;

public class AttachmentNode {
	public Attachment attachment;
	private int dropState;

	public AttachmentNode(Attachment a, int state) {
		attachment = a;
		dropState = state;
	}

	/** A DownloadStatus value, set by AttachmentStatusBar as a transfer starts and ends. */
	public void setDropState(int state) {
		dropState = state;
	}

	public boolean isBusy() {
		return dropState == DownloadStatus.DOWNLOADING;
	}
}
