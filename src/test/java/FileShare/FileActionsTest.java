package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import common.attachment.Attachment;
import dialogs.FolderDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.StandInServer;

/** Attach, open and print, open file location, save and download. */
class FileActionsTest extends WindowTest
{
	File downloads;

	@BeforeEach
	void startDownloads()
	{
		downloads = new File(app.dataFolder, "downloads");
	}

	private File temp(String name, String text) throws Exception
	{
		File dir = Files.createTempDirectory("pick").toFile();
		return Files.writeString(new File(dir, name).toPath(), text).toFile();
	}

	private List<Attachment> stored(int view)
	{
		return StandInServer.get().queryAttachments(view, 1);
	}

	private Attachment record(int view, String name)
	{
		return stored(view).stream().filter(a -> a.getFileName().equals(name)).findFirst().orElseThrow();
	}

	private long count(String name)
	{
		return stored(10).stream().filter(r -> r.getFileName().equals(name)).count();
	}

	private boolean inStore(String name)
	{
		String[] names = new File(app.dataFolder, "server/store").list();
		return names != null && List.of(names).stream().anyMatch(n -> n.endsWith("_" + name));
	}

	/** Opens the window's Attachment menu (so the module updates it) and clicks its enabled item. */
	private void menu(String text)
	{
		JMenuItem item = HostFixture.onEdt(() -> {
			JMenuBar bar = app.host.frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (bar.getMenu(i).getText().equals("Attachment"))
				{
					bar.getMenu(i).setSelected(true);
					bar.getMenu(i).setSelected(false);
					for (Component c : bar.getMenu(i).getMenuComponents())
						if (c instanceof JMenuItem && ((JMenuItem)c).getText().equals(text))
							return (JMenuItem)c;
				}
			return null;
		});
		assertTrue(item.isEnabled(), text);
		SwingUtilities.invokeLater(item::doClick);
	}

	private void waitPrinted(String line)
	{
		HostFixture.waitFor(() -> app.printed().contains(line));
	}

	/** The chooser's files are uploaded into the selected folder and listed; the same path twice is refused. */
	@Test
	void attachUploadsChosenFilesIntoTheFolderOnce() throws Exception
	{
		app.select("Reports");
		File a = temp("alpha.txt", "first"), b = temp("beta.txt", "second");
		menu("Attach");
		HostFixture.choose(a, b);
		HostFixture.waitFor(() -> app.rows().containsAll(List.of("alpha.txt", "beta.txt")));
		assertTrue(inStore("alpha.txt") && inStore("beta.txt"));
		assertEquals(202, record(10, "beta.txt").getParentId());
		menu("Attach");
		HostFixture.choose(a);
		app.settle();
		assertEquals(1, app.rows().stream().filter("alpha.txt"::equals).count());
		assertEquals(1, count("alpha.txt"));
	}

	/** Outside File Store: the attach dialog picks the item, then the chooser's file is attached to it. */
	@Test
	void attachInCalendarViewGoesThroughTheAttachDialog() throws Exception
	{
		app.action("ShowAction5");
		HostFixture.waitFor(() -> app.module.getViewType() == 1 && app.treeNodes().equals(List.of("My Files", "  Calendar")));
		app.select("Calendar");
		assertEquals(List.of("Team meeting", "agenda.txt"), app.rows());
		app.action("AttachAction");
		Dialog dialog = HostFixture.dialog("Attach File");
		HostFixture.onEdt(() -> {
			HostFixture.find(dialog, JTree.class).setSelectionRow(0);
			return null;
		});
		HostFixture.click(dialog, "OK");
		HostFixture.choose(temp("minutes.txt", "minutes"));
		HostFixture.waitFor(() -> app.rows().contains("minutes.txt"));
		Attachment minutes = record(1, "minutes.txt");
		assertEquals(501, minutes.getParentId());
		assertTrue(inStore("minutes.txt"));
	}

	/** With no folder at all: the module asks, and yes opens the new-folder dialog. */
	@Test
	void attachWithoutFoldersOffersToCreateOne()
	{
		for (GroupFolderData f : StandInServer.get().getGroupFolders(GroupFolderData.RecordType.FILESTORE))
			StandInServer.get().deleteFolder(f);
		app.action("RefreshAction");
		HostFixture.waitFor(() -> app.treeNodes().equals(List.of("My Files")));
		app.select("My Files");
		app.action("AttachAction");
		HostFixture.click(HostFixture.dialog("No folders are defined"), "Yes");
		assertTrue(HostFixture.dialog("New Folder") instanceof FolderDialog);
	}

	/** A file without a local copy is downloaded, then opened, printed and its folder shown. */
	@Test
	void openDownloadsFirstThenOpensPrintsAndShowsTheLocation()
	{
		File local = new File(downloads, "summary.csv");
		app.select("Reports");
		app.selectRows("summary.csv");
		menu("Open");
		waitPrinted("open 1 " + local.getAbsolutePath());
		assertTrue(local.isFile());
		assertEquals(local.getAbsolutePath(), record(10, "summary.csv").getLocalPath());
		app.settle();
		app.selectRows("summary.csv");
		menu("Print");
		waitPrinted("open 2 " + local.getAbsolutePath());
		menu("Open file location");
		waitPrinted("open 4 " + local.getAbsolutePath());
		assertEquals(3, app.printed().lines().filter(l -> l.startsWith("open ")).count());
	}

	/** Opens summary.csv (downloading it), then puts a newer version on the server and reloads; returns the local copy. */
	private File downloadThenOutdate() throws Exception
	{
		File local = new File(downloads, "summary.csv");
		app.select("Reports");
		app.selectRows("summary.csv");
		menu("Open");
		waitPrinted("open 1 " + local.getAbsolutePath());
		File newer = temp("summary.csv", "Q3,160");
		newer.setLastModified(System.currentTimeMillis() + 60000);
		assertTrue(StandInServer.get().storeFile(record(10, "summary.csv"), newer));
		app.action("RefreshAction");
		app.settle();
		app.selectRows("summary.csv");
		return local;
	}

	/** An outdated local copy offers an update that fetches the newer file; a vanished own copy is fetched again. */
	@Test
	void openOffersUpdateForOutdatedCopyAndRefetchesAVanishedOne() throws Exception
	{
		File local = downloadThenOutdate();
		app.action("OpenAction");
		HostFixture.click(HostFixture.dialog("Newer version"), "Yes");
		HostFixture.waitFor(() -> app.printed().split("open 1 ").length == 3);
		assertEquals("Q3,160", Files.readString(local.toPath()));
		assertTrue(local.delete());
		app.settle();
		app.selectRows("summary.csv");
		app.action("OpenAction");
		HostFixture.waitFor(local::isFile);
	}

	/** Declining the update prints (edits) the old local copy as it is. */
	@Test
	void declinedUpdatePrintsTheOldCopy() throws Exception
	{
		File local = downloadThenOutdate();
		app.action("PrintAction");
		HostFixture.click(HostFixture.dialog("Newer version"), "No");
		waitPrinted("open 2 " + local.getAbsolutePath());
		assertTrue(Files.readString(local.toPath()).startsWith("quarter,total"));
	}

	/** With askDownloadLocation set, a chooser picks where the download goes, and that file is opened. */
	@Test
	void askDownloadLocationLetsTheUserPickTheTarget() throws Exception
	{
		app.module.userData.askDownloadLocation = true;
		File target = new File(Files.createTempDirectory("pick").toFile(), "mine.txt");
		app.select("Projects");
		app.selectRows("plan.txt");
		app.action("PrintAction");
		HostFixture.choose(target);
		waitPrinted("open 2 " + target.getAbsolutePath());
		assertTrue(Files.readString(target.toPath()).startsWith("Milestones:"));
		assertEquals(target.getAbsolutePath(), record(10, "plan.txt").getLocalPath());
	}

	/** Another user's vanished local copy is reported. */
	@Test
	void vanishedCopyOfAnotherUsersFileIsReported()
	{
		app.action("ShowAction3");
		HostFixture.waitFor(() -> app.module.getViewType() == 0 && app.treeNodes().contains("Bob Baker"));
		app.select("Bob Baker");
		app.selectRows("card.txt");
		app.action("OpenAction");
		File local = new File(downloads, "card.txt");
		waitPrinted("open 1 " + local.getAbsolutePath());
		assertTrue(local.delete());
		app.settle();
		app.selectRows("card.txt");
		app.action("OpenAction");
		HostFixture.dialog("Local link no longer available");
	}

	/** Save with one file picks the target file; Download with two picks a directory; the files land there. */
	@Test
	void saveAndDownloadPutTheFilesWhereTheUserChose() throws Exception
	{
		File target = new File(Files.createTempDirectory("save").toFile(), "copy.csv");
		app.select("Reports");
		app.selectRows("summary.csv");
		menu("Save");
		HostFixture.choose(target);
		HostFixture.waitFor(() -> target.length() > 0);
		assertEquals("quarter,total\nQ1,120\nQ2,140", Files.readString(target.toPath()));
		app.settle();
		File dir = Files.createTempDirectory("download").toFile();
		app.selectRows("summary.csv", "notes.md");
		menu("Download");
		HostFixture.choose(dir);
		HostFixture.waitFor(() -> new File(dir, "summary.csv").length() > 0 && new File(dir, "notes.md").length() > 0);
		assertTrue(Files.readString(new File(dir, "notes.md").toPath()).startsWith("# Notes"));
	}

	/** Saving a file that has a local copy moves that copy to the target and links the target. */
	@Test
	void saveMovesAnExistingLocalCopy() throws Exception
	{
		File local = new File(downloads, "notes.md");
		app.select("Reports");
		app.selectRows("notes.md");
		app.action("OpenAction");
		waitPrinted("open 1 " + local.getAbsolutePath());
		app.settle();
		File target = new File(Files.createTempDirectory("save").toFile(), "kept.md");
		app.selectRows("notes.md");
		app.action("SaveAction");
		HostFixture.choose(target);
		HostFixture.waitFor(() -> !local.exists());
		assertTrue(Files.readString(target.toPath()).startsWith("# Notes"));
		assertEquals(target.getAbsolutePath(), record(10, "notes.md").getLocalPath());
	}

	/** The duplicate check is per folder: the same file may go into another folder. */
	@Test
	void sameFileMayBeAttachedToAnotherFolder() throws Exception
	{
		File a = temp("alpha.txt", "first");
		app.select("Reports");
		app.action("AttachAction");
		HostFixture.choose(a);
		HostFixture.waitFor(() -> app.rows().contains("alpha.txt"));
		app.select("Projects");
		app.action("AttachAction");
		HostFixture.choose(a);
		HostFixture.waitFor(() -> count("alpha.txt") == 2);
		HostFixture.waitFor(() -> app.rows().contains("alpha.txt"));
	}
}
