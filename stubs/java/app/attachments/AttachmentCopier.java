// Stand-in for the host client: makes the server copy of an attachment. Not part of the File Store module.
package app.attachments;

import com.uvc.core.AbstractApplication;

import common.attachment.Attachment;
import common.attachment.AttachmentFiles;
import model.UserPreferenceData;

public class AttachmentCopier {
	private final AbstractApplication application;
	private final UserPreferenceData userData;

	/** The third argument (host options) is not needed. */
	public AttachmentCopier(AbstractApplication application, UserPreferenceData userData, Object options) {
		this.application = application;
		this.userData = userData;
	}

	/** Uploads the attachment's local file; true when the server then holds a copy. */
	public boolean copy(Attachment a) {
		return AttachmentFiles.copyFile(a, application, userData.getUserLocalMachineCode(), true, false) && a.isUploaded();
	}
}
