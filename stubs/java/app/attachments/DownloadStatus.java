// Stand-in for the host client: the states of a file transfer. Not part of the File Store module.
package app.attachments;

public class DownloadStatus {
	public static final int DOWNLOADING = 1;
	public static final int DONE = 2;
	public static final int FAILED = 3;
}
