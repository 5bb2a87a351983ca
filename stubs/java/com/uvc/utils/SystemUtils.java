// Stand-in for the host client: system helpers. Not part of the File Store module.
package com.uvc.utils;

public class SystemUtils {
	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/** The feature version times ten, e.g. 170 for Java 17. */
	public static int getJavaVersion() {
		return Runtime.version().feature() * 10;
	}

	/** True when the sleep was not interrupted. */
	public static boolean sleep(long millis) {
		try {
			Thread.sleep(millis);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
