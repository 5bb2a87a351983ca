// Stand-in for the host client: a handler that opens an item of another module. Not part of the File Store module.
package com.uvc.module;

import com.uvc.data.ModuleItemData;

public interface ModuleItemInterface {
	boolean openItem(ModuleItemData item, Object options);
}
