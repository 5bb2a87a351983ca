// Stand-in for the host client: string helpers. Not part of the File Store module.
package com.uvc.utils;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	/** The fields between separators; empty fields are kept, except after a final separator. */
	public static String[] split(String s, char sep) {
		List<String> parts = new ArrayList<>();
		int start = 0;
		for (int i; (i = s.indexOf(sep, start)) >= 0; start = i + 1)
			parts.add(s.substring(start, i));
		if (start < s.length())
			parts.add(s.substring(start));
		return parts.toArray(new String[0]);
	}

	/** Replaces every occurrence of the literal text. */
	public static String replaceAll(String s, String find, String replacement) {
		return s.replace(find, replacement);
	}
}
