// Stand-in for the host client: a split pane that keeps its divider location in the user's properties.
// Not part of the File Store module.
package com.uvc.ui;

import javax.swing.JSplitPane;

import com.uvc.utils.PreferenceProperties;

public class ThemedSplitPane extends JSplitPane {
	private PreferenceProperties props;
	private String key;
	private boolean fromEnd;
	private boolean pending;

	/** The second flag (a host look option) is not needed here. */
	public ThemedSplitPane(boolean horizontal, boolean flag) {
		super(horizontal ? HORIZONTAL_SPLIT : VERTICAL_SPLIT);
	}

	public ThemedSplitPane(int orientation, boolean flag, int location) {
		super(orientation);
		setDividerLocation(location);
	}

	/**
	 * Remembers where the location is kept and restores it once the pane has a size. With fromEnd
	 * the location is counted from the bottom (or right) edge.
	 */
	public void restoreDividerLocation(PreferenceProperties props, String key, boolean fromEnd) {
		this.props = props;
		this.key = key;
		this.fromEnd = fromEnd;
		pending = true;
		updateDivider();
	}

	/** Applies a restore that waited for the pane to be laid out. */
	public void updateDivider() {
		if (!pending || extent() == 0)
			return;
		pending = false;
		int location = props.getInt(null, key, -1);
		if (location >= 0)
			setDividerLocation(fromEnd ? extent() - location : location);
	}

	public void saveDividerLocation() {
		if (props == null || pending)
			return;
		int location = getDividerLocation();
		props.setInt(null, key, fromEnd ? extent() - location : location);
	}

	private int extent() {
		return getOrientation() == VERTICAL_SPLIT ? getHeight() : getWidth();
	}
}
