package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.MainApplication;
import com.uvc.data.GroupFolderData;
import com.uvc.data.UserInfoData;
import common.attachment.Attachment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.StandInServer;

/** The cache the file table reads through: loading, keeping, pruning and dropping entries. */
class FileDataCacheTest
{
	FileDataCache cache;
	UserInfoData me;
	UserInfoData bob;

	@BeforeEach
	void start() throws Exception
	{
		System.setProperty("filestore.data", Files.createTempDirectory("filestore").toString());
		StandInServer.reset();
		MainApplication application = new MainApplication();
		cache = new FileDataCache(application, application.getUserPreferenceData());
		me = StandInServer.get().getCurrentUser();
		bob = StandInServer.get().getOtherUsers()[0];
	}

	private List<String> fetch(UserInfoData user, int view)
	{
		ArrayList out = new ArrayList();
		cache.fetchFiles(new UserInfoData[]{user}, new GroupFolderData[0], view, null, out);
		List<String> names = new ArrayList<>();
		for (Object a : out)
			names.add(((Attachment)a).getFileName());
		return names;
	}

	/** Every file of a folder is loaded, and later fetches are served from the cache until it is cleared. */
	@Test
	void loadsEveryFileOnceAndClearDropsThem()
	{
		assertEquals(List.of("plan.txt", "summary.csv", "notes.md"), fetch(me, 10));
		StandInServer.get().removeAttachment(StandInServer.get().queryAttachments(10, me.getUserCode()).get(0));
		assertEquals(3, fetch(me, 10).size());
		assertFalse(cache.fetchFiles(new UserInfoData[]{me}, new GroupFolderData[0], 10, null, new ArrayList()));
		cache.clear();
		assertEquals(List.of("summary.csv", "notes.md"), fetch(me, 10));
	}

	/** pruneEntries keeps the listed users; removeEntries with -1 drops every view of a user, another code only that view. */
	@Test
	void pruneAndRemoveDropTheRightEntries()
	{
		fetch(me, 10);
		fetch(me, 1);
		fetch(bob, 0);
		cache.pruneEntries(new UserInfoData[]{me}, -1);
		assertFalse(cache.removeEntries(bob.getUserCode(), 0));
		assertTrue(cache.removeEntries(me.getUserCode(), 1));
		assertFalse(cache.removeEntries(me.getUserCode(), 1));
		assertTrue(cache.removeEntries(me.getUserCode(), -1));
		assertFalse(cache.removeEntries(me.getUserCode(), 10));
	}
}
