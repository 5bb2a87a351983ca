/*
 * Holds one cached file list keyed by a user code and a folder code. It also keeps a pending flag
 * that starts true and is cleared by markDone when FileDataCache accepts the entry.
 */
package FileShare;

import java.util.ArrayList;

//================================================================================
// CacheEntry
//================================================================================

class CacheEntry
{
private int userCode;
private int folderCode;
private boolean pending;
private ArrayList files = new ArrayList();

	CacheEntry(int userCode1, int folderCode1)
	{
		userCode = userCode1;
		folderCode = folderCode1;
		pending = true;
	}

	void markDone()
	{
		pending = false;
	}

	boolean isPending()
	{
		return pending;
	}

	boolean matches(int userCode1, int folderCode1)
	{
		return userCode == userCode1 && folderCode == folderCode1;
	}

	int getUserCode()
	{
		return userCode;
	}

	int getFolderCode()
	{
		return folderCode;
	}

	/**
	 * Returns the live list, so callers add and remove attachments in place.
	 */
	ArrayList getFiles()
	{
		return files;
	}

}
