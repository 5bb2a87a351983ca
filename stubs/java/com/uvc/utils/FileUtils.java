// Stand-in for the host client: file helpers. Not part of the File Store module.
package com.uvc.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {
	/** Copies the file, replacing the target; false when the copy fails. */
	public static boolean copyFile(File from, File to) {
		try {
			to.getAbsoluteFile().getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			UVCLogger.log(e, "copyFile " + from + " -> " + to, false);
			return false;
		}
	}

	/** The file of that name in dir, creating dir when asked. */
	public static File getFile(String dir, String name, boolean createDir) {
		File folder = new File(dir);
		if (createDir)
			folder.mkdirs();
		return new File(folder, name);
	}

	/** Where a copy of the named file goes in dir. */
	public static File getTargetFile(String dir, String name, boolean createDir) {
		return getFile(dir, name, createDir);
	}
}
