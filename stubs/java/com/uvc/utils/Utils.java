// Stand-in for the host client: formatting helpers. Not part of the File Store module.
package com.uvc.utils;

public class Utils {
	/** A size like "12 KB" (kilobytes rounded up), or MB / GB with one decimal; exact is not needed here. */
	public static String formatSize(long size, boolean exact) {
		if (size < 1024 * 1024)
			return (size + 1023) / 1024 + " KB";
		if (size < 1024L * 1024 * 1024)
			return String.format("%.1f MB", size / 1048576.0);
		return String.format("%.1f GB", size / 1073741824.0);
	}
}
