// Stand-in for the host client: moves attachment files between this machine and the server's store. Not part of the File Store module.
package common.attachment;

import java.io.File;
import java.util.Date;

import com.uvc.core.AbstractApplication;
import com.uvc.database.ResultSetInterface;

import server.StandInServer;

public class AttachmentFiles {
	/** Saves (registers) the attachment and uploads its local file unless the server has that version. */
	public static boolean copyFile(Attachment a, AbstractApplication app, int machineCode, boolean b1, boolean b2) {
		StandInServer server = StandInServer.get();
		File f = a.getFile();
		if (f != null && f.isFile()) {
			server.saveAttachment(a);
			return getFileDate(f).equals(a.getServerDate()) || server.storeFile(a, f);
		}
		if (a.getRecordType() == 0 && !a.isLinked())
			return false;
		server.saveAttachment(a);
		return true;
	}

	/** The attachment in the given column of the current row (FileQuery rows carry one each). */
	public static Attachment fromResultSet(ResultSetInterface rs, int column) {
		return (Attachment)rs.getObject(column);
	}

	/** Sets (or, path null, clears) the local copy; save keeps the link in the server record. */
	public static void updateLocalFile(Attachment a, AbstractApplication app, int machineCode, String path, Date date,
			int i, int j, boolean save) {
		a.setLocalLink(path, date);
		a.setLocalFileStamp(path == null ? null : getFileDate(new File(path)));
		if (save && a.getRecordType() != 0)
			StandInServer.get().saveAttachment(a);
	}

	public static void updateLocalLink(Attachment a, AbstractApplication app, int machineCode, String path, Date date,
			int i, int j, boolean save) {
		updateLocalFile(a, app, machineCode, path, date, i, j, save);
	}

	/** A file of that name in the download folder counts as the local copy when the link is unset. */
	public static void ensureLocalLink(Attachment a, int machineCode, String directory, AbstractApplication app,
			boolean b1, boolean b2) {
		if (a.getLocalPath() == null) {
			File f = new File(directory, a.getFileName());
			if (f.isFile())
				a.setLocalLink(f.getAbsolutePath(), getFileDate(f));
		}
		stampLocalFile(a);
	}

	public static void resolveLocalFile(Attachment a, int machineCode, String directory, AbstractApplication app,
			boolean b1, boolean b2) {
		ensureLocalLink(a, machineCode, directory, app, b1, b2);
	}

	/** Reads the local copies' file stamps from disk. */
	public static void checkLocalFiles(AbstractApplication app, int machineCode, Attachment[] list, boolean b) {
		for (Attachment a : list)
			stampLocalFile(a);
	}

	private static void stampLocalFile(Attachment a) {
		if (a.getLocalPath() != null) {
			File f = new File(a.getLocalPath());
			a.setLocalFileStamp(f.exists() ? getFileDate(f) : null);
		}
	}

	/** Takes the stored copy's details from the server record. */
	public static void refreshServerCopy(Attachment a, AbstractApplication app, boolean b) {
		StandInServer.get().refreshAttachment(a);
	}

	/** The file's last change, to the second (the precision file systems keep). */
	public static Date getFileDate(File f) {
		return new Date(f.lastModified() / 1000 * 1000);
	}

	public static Date getLastModified(File f) {
		return getFileDate(f);
	}

	/** The stand-in writes no temporary files (downloads go to the download folder). */
	public static void deleteTempFiles() {
	}
}
