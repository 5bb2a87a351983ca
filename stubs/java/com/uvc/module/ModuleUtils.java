// Stand-in for the host client: maps a database table reference to an item type. Not part of the File Store module.
package com.uvc.module;

public class ModuleUtils {
	/** The stand-in host numbers its item types as the table references. */
	public static int getItemTypeFromTableRef(int tableRef, int x) {
		return tableRef;
	}
}
