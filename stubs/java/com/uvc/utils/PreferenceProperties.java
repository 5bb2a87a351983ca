// Stand-in for the host client: user settings backed by a java.util.Properties file. Not part of the File Store module.
package com.uvc.utils;

import java.io.*;
import java.util.Properties;

public class PreferenceProperties {
	private final File file;
	private final Properties props = new Properties();

	public PreferenceProperties(File file) {
		this.file = file;
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public void save() {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String name(String section, String key) {
		return section == null ? key : section + "." + key;
	}

	public int getInt(String section, String key, int def) {
		try {
			return Integer.parseInt(getValue(section, key, "" + def).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public void setInt(String section, String key, int value) {
		setString(section, key, "" + value);
	}

	/** null when unset */
	public String getString(String section, String key) {
		return props.getProperty(name(section, key));
	}

	public String getStringOrDefault(String section, String key, String def) {
		return props.getProperty(name(section, key), def);
	}

	public void setString(String section, String key, String value) {
		props.setProperty(name(section, key), value);
	}

	public String getValue(String section, String key, String def) {
		return getStringOrDefault(section, key, def);
	}

	public void setValue(String section, String key, String value) {
		setString(section, key, value);
	}
}
