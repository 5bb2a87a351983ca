// Stand-in for the host client: a small map that finds its keys by identity. Not part of the File Store module.
package com.uvc.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayMap {
	private final List<Object> keys = new ArrayList<>();
	private final List<Object> values = new ArrayList<>();

	public synchronized Object put(Object key, Object value) {
		Object old = remove(key);
		keys.add(key);
		values.add(value);
		return old;
	}

	/** Returns the value of the key, or null when it is absent. */
	public synchronized Object remove(Object key) {
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i) == key) {
				keys.remove(i);
				return values.remove(i);
			}
		}
		return null;
	}
}
