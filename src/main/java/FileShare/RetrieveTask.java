/*
 * Runs FileDataCache.retrieveData on a pool thread for the entries that loadFiles queued. On
 * failure the shared list is cleared, so fetchFiles collects nothing. The waiter is signaled
 * whether retrieveData returns true or false, so the waiting caller wakes up.
 */
package FileShare;

import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;

import java.util.ArrayList;

class RetrieveTask implements Runnable
{
final MainPanel panel;
final CacheEntry[] entries;
final UserInfoData[] users;
final GroupFolderData[] folders;
final int code;
final ArrayList resultList;
final FileDataCache cache;

	RetrieveTask(FileDataCache cache1, MainPanel panel, CacheEntry[] entries1,
		UserInfoData[] data, GroupFolderData[] data1, int i, ArrayList arraylist)
	{
		cache = cache1;
		this.panel = panel;
		entries = entries1;
		users = data;
		folders = data1;
		code = i;
		resultList = arraylist;
	}

	public void run()
	{
		if (!cache.retrieveData(this.panel, this.entries, this.users, this.folders, this.code))
		{
			resultList.clear();
		}
		cache.waiter.signal();
	}


}
