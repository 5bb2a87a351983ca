// Stand-in for the host client: color helpers. Not part of the File Store module.
package util;

import java.awt.Color;

public class ColorUtils {
	/** A color like "#RRGGBB" or a number; null when there is none. */
	public static Color parseColor(String s) {
		try {
			return Color.decode(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}
}
