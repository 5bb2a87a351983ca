// Stand-in for the host client: the codes that name an item of another module. Not part of the File Store module.
package com.uvc.data;

public class ModuleItemData {
	public final int[] codes;

	public ModuleItemData(int objectCode, int userCode, int ownerCode, int folderCode, int flags) {
		codes = new int[] { objectCode, userCode, ownerCode, folderCode, flags };
	}
}
