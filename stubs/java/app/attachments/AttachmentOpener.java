// Stand-in for the host client: opens an attachment's local file. Not part of the File Store module.
package app.attachments;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import com.uvc.core.AbstractApplication;

import common.attachment.Attachment;
import model.UserPreferenceData;

public class AttachmentOpener {
	/**
	 * Mode 1 opens, 2 edits (print), 3 mails the file, 4 shows its folder. Always prints one line
	 * "open <mode> <path>"; the desktop is used where there is one.
	 */
	public static void open(File file, Attachment a, int mode, Component parent, UserPreferenceData userData,
			AbstractApplication app) {
		System.out.println("open " + mode + " " + file.getAbsolutePath());
		if (mode == 3) {
			ArrayList<Attachment> files = new ArrayList<>();
			files.add(new Attachment(a.getFileName(), file.getAbsolutePath(), userData.attachmentOptions));
			app.getBrowserInterface().sendMail(new ArrayList<>(), "", "", files, true, false);
			return;
		}
		if (GraphicsEnvironment.isHeadless() || !Desktop.isDesktopSupported())
			return;
		Desktop desktop = Desktop.getDesktop();
		try {
			if (mode == 4 && desktop.isSupported(Desktop.Action.BROWSE_FILE_DIR))
				desktop.browseFileDirectory(file);
			else if (mode == 4 && desktop.isSupported(Desktop.Action.OPEN))
				desktop.open(file.getParentFile());
			else if (mode == 2 && desktop.isSupported(Desktop.Action.EDIT))
				desktop.edit(file);
			else if (desktop.isSupported(Desktop.Action.OPEN))
				desktop.open(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent, file.getName() + ": " + e.getMessage(), "Open", JOptionPane.WARNING_MESSAGE);
		}
	}
}
