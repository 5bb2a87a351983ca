// Stand-in for the host client: a log printed to stderr. Not part of the File Store module.
package com.uvc.utils;

public class UVCLogger {
	public static final int WARNING = 1;

	public static void log(String message) {
		System.err.println(message);
	}

	public static void log(int level, String message) {
		System.err.println((level == WARNING ? "WARNING: " : "") + message);
	}

	/** showDialog (the host's error dialog) is not needed here. */
	public static void log(Throwable t, String message, boolean showDialog) {
		System.err.println(message);
		t.printStackTrace();
	}

	public static void logException(Throwable t, String message, boolean showDialog) {
		log(t, message, showDialog);
	}
}
