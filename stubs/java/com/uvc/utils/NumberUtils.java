// Stand-in for the host client: number helpers. Not part of the File Store module.
package com.uvc.utils;

public class NumberUtils {
	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return def;
		}
	}
}
