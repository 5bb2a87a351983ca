/*
 * Caches attachment lists per user and folder, and fills missing ones through a background query.
 * fetchFiles is the entry point. loadFiles finds which users lack an entry and queues a
 * RetrieveTask, waitForResponse blocks for its signal, and collectReady moves the loaded entries
 * into cacheEntries before the cached files are copied out. The ResponseWaiter is the handshake
 * between the caller and the task. addFile, removeFile, pruneEntries and removeEntries keep the
 * cached lists in step with later changes; retrieveData runs on the pool thread and fills only the
 * new entries it is handed.
 */
package FileShare;

import model.UserPreferenceData;
import common.attachment.Attachment;
import common.attachment.AttachmentFiles;
import common.query.FileQuery;

import com.uvc.ResponseWaiter;
import com.uvc.core.AbstractApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import com.uvc.database.ResultSetInterface;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.ui.ErrorDialog;
import com.uvc.utils.LocaleUtils;
import com.uvc.utils.UVCLogger;

import java.util.ArrayList;
import java.util.Iterator;

//====================================================================
// FileDataCache
//====================================================================

public class FileDataCache
{
private ArrayList entries = new ArrayList(0);
private ArrayList cacheEntries = new ArrayList();
/**
 * Package visible so that RetrieveTask can signal it.
 */
ResponseWaiter waiter = new ResponseWaiter();
private AbstractApplication application;
private GlobalPoolInterface globalPool;
private UserPreferenceData dataSource;
private int requestCount;

	public FileDataCache(AbstractApplication application, UserPreferenceData pref)
	{
		this.application = application;
		this.globalPool = application.getGlobalPool();
		dataSource = pref;
	}

	public synchronized void clear()
	{
		cacheEntries.clear();
	}

	private CacheEntry findEntry(int userCode, int folderCode)
	{
		for (Iterator listIter = cacheEntries.iterator(); listIter.hasNext(); )
		{
			CacheEntry nextEntry = (CacheEntry)listIter.next();
			if (nextEntry.matches(userCode, folderCode))
			{
				return nextEntry;
			}
		}
		return null;
	}

	/**
	 * Returns new, not yet cached entries for users who have no list for this folder. The waiter
	 * is set signaled first and is reset only when a task is queued, and that task signals it
	 * later.
	 */
	private ArrayList loadFiles(UserInfoData[] userData, GroupFolderData[] groupData, int folderCode, MainPanel folderPanel)
	{
		waiter.setSignaled(true);
		ArrayList missingEntries = new ArrayList();
		for (int i = 0; i < userData.length; i++)
		{
			CacheEntry entry = findEntry(userData[i].getUserCode(), folderCode);
			if (entry == null)
			{
				entry = new CacheEntry(userData[i].getUserCode(), folderCode);
				missingEntries.add(entry);
			}
		}

		if (missingEntries.size() > 0)
		{
			waiter.setSignaled(false);
			CacheEntry[] toLoadEntries = new CacheEntry[missingEntries.size()];
			missingEntries.toArray(toLoadEntries);
			// The task gets the entries as an array to fill, plus the list itself, which it clears
			// if the query fails.
			application.getThreadPool().invokeInBackground(
					new RetrieveTask(this, folderPanel, toLoadEntries,
									userData, groupData, folderCode, missingEntries));
		}
		return missingEntries;
	}

	/**
	 * Waits up to 60 seconds (60 * 1000 ms). On timeout an error dialog is shown, false is returned
	 * and the caller goes on with whatever has been cached, leaving the unfinished entries out.
	 */
	private boolean waitForResponse(boolean wait)
	{
		boolean received;
		if (wait)
		{
			received = waiter.waitForSignal(60 * 1000);
		}
		else
		{
			received = true;
		}

		if (!received)
		{
			new ErrorDialog(null, LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Failed_to_receive_response_from_server"),
					"CalendarDataCache waitOnRead failed", LocaleUtils.getString("Resources/MainPackage/LocaleInfo", "Error"), 2);
		}
		return received;
	}

	/**
	 * Only pending entries are moved, and markDone clears the flag as each one is added.
	 */
	private void collectReady(ArrayList missingEntries)
	{
		for (Iterator listIter = missingEntries.iterator(); listIter.hasNext(); )
		{
			CacheEntry entry = (CacheEntry)listIter.next();
			if (entry.isPending())
			{
				entry.markDone();
				cacheEntries.add(entry);
			}
		}
	}


	/**
	 * Returns true when some entries had to be loaded and the query did not fail. On a timeout the
	 * queued entries are not collected, yet the result can still be true. outFiles receives each
	 * user's cached files in userData order.
	 */
	synchronized boolean fetchFiles(UserInfoData[] userData, GroupFolderData[] groupData, int folderCode, MainPanel inPanel, ArrayList outFiles)
	{
		ArrayList missingEntries = loadFiles(userData, groupData, folderCode, inPanel);
 	    // collectReady runs only after a signal, so a timed-out load is not cached and gets queued
 	    // again on the next call.
 	    if (waitForResponse(true))
  	        collectReady(missingEntries);

	    for (int i = 0; i < userData.length; i++)
	    {
 		   CacheEntry cacheEntry = findEntry(userData[i].getUserCode(), folderCode);
    	   if (cacheEntry != null)
	       {
	          for (Iterator filesIter = cacheEntry.getFiles().iterator(); filesIter.hasNext(); )
          	  {
          	    Attachment nextRecord = (Attachment)filesIter.next();
				outFiles.add(nextRecord);
          	  }
           }
       }
       return missingEntries.size() > 0;
	}

	private int getOwnerCode(Attachment a)
	{
		return a.getOwnerCode();
	}

	/**
	 * Unless noRemove is set, an equal attachment is removed first so it is not listed twice. The
	 * file is dropped if its owner and view have no cached entry.
	 */
	synchronized void addFile(Attachment attachment, boolean noRemove)
	{
		if (!noRemove)
		{
			removeFile(attachment);
		}
		// Entries are looked up by owner code and view type, so the view type stands in the
		// folder-code position of the key.
		CacheEntry entry = findEntry(getOwnerCode(attachment), attachment.getViewType());
		if (entry != null)
		{
			entry.getFiles().add(attachment);
		}
	}

	synchronized void removeFile(Attachment attachment)
	{
		CacheEntry entry = findEntry(getOwnerCode(attachment), attachment.getViewType());
		if (entry == null)
		{
			return;
		}

		entry.getFiles().remove(attachment);
	}

	/**
	 * Drops entries whose user is not in userData. A folderCode of -1 checks every folder; any
	 * other value checks only that folder.
	 */
	synchronized void pruneEntries(UserInfoData[] userData, int folderCode)
	{
		for (Iterator listIter = cacheEntries.iterator(); listIter.hasNext(); )
		{
			CacheEntry nextEntry = (CacheEntry)listIter.next();
			if (folderCode != -1 && folderCode != nextEntry.getFolderCode())
			{
				continue;
			}

			int userCode = nextEntry.getUserCode();
			boolean found = false;
			for (int i = 0; i < userData.length; i++)
			{
				if (userData[i].getUserCode() == userCode)
				{
					found = true;
					break;
				}
			}

			if (!found)
			{
				listIter.remove();
			}
		}
	}

	/**
	 * With a folderCode of -1, every entry of the user is removed; otherwise only the exact pair
	 * is removed. Returns whether any entry was removed.
	 */
	synchronized boolean removeEntries(int userCode, int folderCode)
	{
		boolean found = false;
		for (Iterator listIter = cacheEntries.iterator(); listIter.hasNext(); )
		{
			CacheEntry nextEntry = (CacheEntry)listIter.next();
			if (folderCode == -1 && nextEntry.getUserCode() == userCode || nextEntry.matches(userCode, folderCode))
			{
				listIter.remove();
				found = true;
			}
		}
		return found;
	}

	private int indexOfEntry(CacheEntry[] entries, int userCode, int folderCode)
	{
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].matches(userCode, folderCode))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Runs on the pool thread. The query is built with the first entry's user code. Each returned
	 * row is kept only if its owner matches an entry being loaded, and an equal attachment already
	 * in that list is not added twice. Returns false only when the query yields no result set.
	 */
	boolean retrieveData(MainPanel folderPanel, CacheEntry[] entries,
			                 UserInfoData[] userData, GroupFolderData[] groupData, int folderCode)
	{
		ResultSetInterface resultSet = new FileQuery(0, 2, folderCode, 0, entries[0].getUserCode(), 0, application).execute();
		if (resultSet != null)
		{
			while (resultSet.moveNext())
			{
				// A row that fails is logged and skipped, so the remaining rows still load.
				try
				{
					Attachment resultRecord = AttachmentFiles.fromResultSet(resultSet, 1);
					if (resultRecord != null)
					{
						int entryIndex = indexOfEntry(entries, getOwnerCode(resultRecord), folderCode);
						if (entryIndex == -1)
						{
							continue;
						}

						boolean found = false;
						for (Iterator filesIter = entries[entryIndex].getFiles().iterator(); filesIter.hasNext(); )
						{
							Attachment nextRecord = (Attachment)filesIter.next();
							if (nextRecord.equals(resultRecord))
							{
								found = true;
								break;
							}
						}

						if (!found)
						{
							entries[entryIndex].getFiles().add(resultRecord);
						}
					}
				}
				catch (Throwable ex)
				{
					UVCLogger.logException(ex, "FileDataCacheCollection.retreiveData: " + ex, false);
				}
			}

			resultSet.close();
			return true;
		}
		else
		{
			return false;
		}
	}
}
