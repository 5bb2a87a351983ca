// Stand-in for the host client: the host's built-in file viewers. Not part of the File Store module.
package shared.attachments;

public class AttachmentViewers {
	/** Files are opened by the desktop (AttachmentOpener), so the stand-in has no viewer windows to close. */
	public static void closeAll() {
	}
}
