// Stand-in for the host client: a status line that copies stored server files to this machine in the background.
// Not part of the File Store module.
package app.attachments;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.uvc.core.AbstractApplication;
import com.uvc.ui.SwingTask;

import common.attachment.AttachmentFiles;
import common.attachment.AttachmentNode;
import model.UserPreferenceData;
import server.StandInServer;

public class AttachmentStatusBar extends JPanel {
	private final AbstractApplication application;
	private final UserPreferenceData userData;
	private final JLabel label = new JLabel(" ");
	private volatile boolean cancelled;

	/** The third argument (a host layout option) is not needed. */
	public AttachmentStatusBar(AbstractApplication application, UserPreferenceData userData, boolean compact) {
		super(new BorderLayout());
		this.application = application;
		this.userData = userData;
		add(label, BorderLayout.CENTER);
	}

	/** Downloads the file to its local path; the local link then points there. */
	public void download(AttachmentNode node, boolean useLink, boolean quiet, String path) {
		transferFile(node, useLink, quiet, path);
	}

	/** Copies the stored file to path in the background, links it, then sets DONE (or FAILED) on the EDT. */
	public void transferFile(AttachmentNode node, boolean existing, boolean quiet, String path) {
		cancelled = false;
		node.setDropState(DownloadStatus.DOWNLOADING);
		label.setText("Downloading " + node.attachment.getFileName() + " ...");
		application.getThreadPool().invokeInBackground(new SwingTask() {
			private boolean done;

			public void run() {
				File source = StandInServer.get().getStoredFile(node.attachment);
				File target = new File(path);
				try {
					if (source == null || cancelled)
						return;
					target.getAbsoluteFile().getParentFile().mkdirs();
					Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					target.setLastModified(node.attachment.getServerDate().getTime());
					done = !cancelled;
				} catch (IOException e) {
					label.setText(e.toString());
				}
			}

			public void runSwingUpdate() {
				if (done)
					AttachmentFiles.updateLocalLink(node.attachment, application, userData.getUserLocalMachineCode(),
							new File(path).getAbsolutePath(), node.attachment.getServerDate(), 0, 0, true);
				label.setText((done ? "Downloaded " : "Could not download ") + node.attachment.getFileName());
				node.setDropState(done ? DownloadStatus.DONE : DownloadStatus.FAILED);
			}
		});
	}

	/** Stops the transfer that is running (its file is not linked). */
	public void cancel() {
		cancelled = true;
	}
}
