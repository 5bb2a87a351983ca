// Stand-in for the host client: a scroll pane layout that also centres "overlay" components over the viewport.
// Not part of the File Store module.
package com.uvc.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ScrollPaneLayout;

public class OverlayLayoutManager extends ScrollPaneLayout {
	private final List<Component> overlays = new ArrayList<>();

	public void addLayoutComponent(String name, Component c) {
		if ("overlay".equals(name))
			overlays.add(c);
		else
			super.addLayoutComponent(name, c);
	}

	public void layoutContainer(Container parent) {
		super.layoutContainer(parent);
		Rectangle r = viewport != null ? viewport.getBounds() : new Rectangle(parent.getSize());
		for (Component c : overlays) {
			Dimension d = c.getWidth() > 0 ? c.getSize() : c.getPreferredSize();
			c.setBounds(r.x + (r.width - d.width) / 2, r.y + (r.height - d.height) / 2, d.width, d.height);
		}
	}
}
