// Stand-in for the host client: border helpers. Not part of the File Store module.
package com.uvc.look;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;

import com.uvc.borders.SideBorder;

public class LookUtils {
	/** Lines on the chosen sides, in color (null: the look's shadow color); style is not needed here. */
	public static void applyScrollPaneBorder(JComponent c, boolean top, boolean left, boolean bottom, boolean right, Color color, int style) {
		c.setBorder(new SideBorder(top, left, bottom, right, color));
	}

	public static Border getTitledBorderLine() {
		return new SideBorder(true, false, false, false, null);
	}
}
