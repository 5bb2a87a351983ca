// Stand-in for the host client: a menu or toolbar component a module hands to the host. Not part of the File Store module.
package com.uvc.data;

import javax.swing.JComponent;

import com.uvc.module.ModuleActionComponentsInterface.ParentType;

public class ModuleActionComponentData {
	private final ParentType parentType;
	private final JComponent component;

	public ModuleActionComponentData(ParentType parentType, int index, JComponent component) {
		this.parentType = parentType;
		this.component = component;
	}

	public ParentType getParentType() {
		return parentType;
	}

	public JComponent getComponent() {
		return component;
	}
}
