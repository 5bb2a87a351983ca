// Stand-in for the host client: the host's mail and web side. Not part of the File Store module.
package com.uvc.services;

import java.util.List;

public interface BrowserInterface {
	/** to: recipients; attachments: common.attachment.Attachment. */
	void sendMail(List to, String subject, String body, List attachments, boolean flag, boolean flag1);
}
