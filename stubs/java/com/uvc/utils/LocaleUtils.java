// Stand-in for the host client: reads strings from resource bundles. Not part of the File Store module.
package com.uvc.utils;

import java.util.MissingResourceException;

import resources.ResourceLoader;

public class LocaleUtils {
	/** The bundle's string for key; the key itself when bundle or key is missing. */
	public static String getString(String bundle, String key) {
		try {
			return ResourceLoader.getBundle(bundle).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
