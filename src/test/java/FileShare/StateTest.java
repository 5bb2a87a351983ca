package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.module.PluggableModulePanelInterface.IconType;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.ui.tree.IconTreeNode;
import com.uvc.utils.PreferenceProperties;

import common.attachment.Attachment;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import server.StandInServer;
import shared.FileTableUpdateInfo;
import ui.scroll.OverlayScrollPane;

/** Refresh, columns, keeping state, the module surface. */
class StateTest extends WindowTest
{
	/** Refresh lists a file put on the server meanwhile, in the folder still selected. */
	@Test
	void refreshListsFilesPutOnTheServerMeanwhile()
	{
		app.select("Projects");
		put(file("late.txt", 10, 201, "Projects", 201));
		// Leaving the folder and coming back still lists only the old rows, so a selection alone
		// does not fetch late.txt; only the refresh action does, appending it last.
		app.select("Reports");
		app.select("Projects");
		assertEquals(List.of("Reports", "plan.txt"), app.rows());
		rebuilt(() -> app.action("RefreshAction"));
		assertEquals(List.of("Reports", "plan.txt", "late.txt"), app.rows());
	}

	/** REFRESHFILES, REFRESHCACHE and refreshCache(100) from the server reload the current user's files. */
	@Test
	void serverMessagesReloadTheFiles()
	{
		app.select("Reports");
		put(report("a.txt"));
		// Both messages are sent on the EDT, but the reload runs later, so the test polls rows
		// instead of asserting at once.
		edt(() -> app.module.refreshScreen(RefreshType.REFRESHFILES, new FileTableUpdateInfo(null, 1, 10)));
		HostFixture.waitFor(() -> app.rows().contains("a.txt"));
		put(report("b.txt"));
		edt(() -> app.module.refreshScreen(RefreshType.REFRESHCACHE, null));
		HostFixture.waitFor(() -> app.rows().contains("b.txt"));
		put(report("c.txt"));
		rebuilt(() -> edt(() -> app.module.refreshCache(100, 1, null)));
		// Files that arrive later are appended after the two original rows in the order they were
		// put.
		assertEquals(List.of("summary.csv", "notes.md", "a.txt", "b.txt", "c.txt"), app.rows());
	}

	/** REFRESHFILES for another view or for users with nothing cached keeps the cache; a list naming us reloads. */
	@Test
	void refreshFilesCountsOnlyCachedUsersOfThisView()
	{
		app.select("Reports");
		put(report("a.txt"));
		// This differs from the reload in the previous test only in its last argument, 1 instead
		// of 10, and it leaves the cache as it was.
		edt(() -> app.module.refreshScreen(RefreshType.REFRESHFILES, new FileTableUpdateInfo(null, 1, 1)));
		edt(() -> app.module.refreshScreen(RefreshType.REFRESHFILES, new FileTableUpdateInfo("2,3", 0, 10)));
		// FindAction redraws the table; because the rows stay the original two, neither message
		// above dropped the cached list.
		app.action("FindAction");
		app.settle();
		assertEquals(List.of("summary.csv", "notes.md"), app.rows());
		// This list contains user 1; the -1 last argument does not stop the reload.
		edt(() -> app.module.refreshScreen(RefreshType.REFRESHFILES, new FileTableUpdateInfo("2,1", 0, -1)));
		HostFixture.waitFor(() -> app.rows().contains("a.txt"));
	}

	/** refreshCache: 35 only in view 10, 30/31 only in their view for a user granting access; 100 drops the user's files. */
	@Test
	void refreshCacheFollowsTypeViewAndAccess()
	{
		// ShowAction5 switches to view type 1, as the restart test asserts, and rebuilds the tree.
		rebuilt(() -> app.action("ShowAction5"));
		app.select("Calendar");
		put(file("minutes.txt", 1, 501, "Team meeting", 1));
		int[] builds = new int[1];
		// JTree fires a "model" property change on each setModel, so builds counts tree model
		// swaps.
		edt(() -> app.module.fileTree.addPropertyChangeListener("model", e -> builds[0]++));
		edt(() -> {
			app.module.refreshCache(35, 1, null);
			app.module.refreshCache(30, 3, null);
			app.module.refreshCache(31, 1, null);
			app.module.refreshCache(31, 3, null);
		});
		// Together the four calls swap the model exactly once and none brings minutes.txt into the
		// table.
		HostFixture.waitFor(() -> builds[0] > 0);
		app.settle();
		assertEquals(1, builds[0]);
		assertEquals(List.of("Team meeting", "agenda.txt"), app.rows());
		// In this view, type 100 swaps no model (builds stays 1); the dropped files come back only
		// at the next FindAction.
		edt(() -> app.module.refreshCache(100, 1, null));
		app.action("FindAction");
		app.settle();
		assertEquals(1, builds[0]);
		assertEquals(List.of("Team meeting", "agenda.txt", "minutes.txt"), app.rows());
	}

	/** Headers hides a column, Sort by and header clicks sort the rows (also after a refresh); kept in the properties. */
	@Test
	void headersSortByAndHeaderClicksAreKept()
	{
		app.select("Reports");
		click(menu("Headers"), "Size");
		// Hiding Size leaves 7 visible columns.
		assertEquals(7, columns());
		click(menu("Sort by"), "File Name");
		assertEquals(List.of("notes.md", "summary.csv"), app.rows());
		click(menu("Sort by"), "Descending");
		assertEquals(List.of("summary.csv", "notes.md"), app.rows());
		edt(() -> {
			// A synthetic left click 5 px inside column 0's header rectangle reaches the header's
			// mouse listeners as a user click would.
			Rectangle r = app.files.tableHeader.getHeaderRect(0);
			app.files.tableHeader.dispatchEvent(new MouseEvent(app.files.tableHeader, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
		});
		// The click turns the descending sort back to ascending, and the next FindAction keeps
		// that order.
		assertEquals(List.of("notes.md", "summary.csv"), app.rows());
		app.action("FindAction");
		app.settle();
		assertEquals(List.of("notes.md", "summary.csv"), app.rows());
		edt(() -> app.module.saveUserProperties(StoreType.REMOTESTORE));
		PreferenceProperties props = app.module.userData.getUserProperties(StoreType.REMOTESTORE);
		// The eighth width entry starting with a minus is how this test expects the hidden column
		// to be saved; SortColumn 0 and SortOrder 0 record the ascending sort on the clicked
		// column.
		assertTrue(props.getString("FileShareColumns", "Widths").split(",")[7].startsWith("-"));
		assertEquals(0, props.getInt("FileShareColumns", "SortColumn", -1));
		assertEquals(0, props.getInt("FileShareColumns", "SortOrder", -1));
	}

	/** A restart brings back view, selected folder, tree expansion, dividers, columns and collapsed rows (Contact view too). */
	@Test
	void closingAndStartingAgainBringsTheStateBack() throws Exception
	{
		app.select("My Files");
		edt(() -> app.module.fileTree.collapsePath(path("Projects")));
		rebuilt(() -> app.action("ShowAction5"));
		app.select("Calendar");
		// Collapsing table row 0 is why only "Team meeting" is listed after the restart.
		edt(() -> app.files.attachmentTable.getTree().collapseRow(0));
		click(menu("Headers"), "Owner Name");
		edt(() -> {
			split().setDividerLocation(260);
			// tree() is the inner split; its height minus the divider location is the part below
			// the divider, expected back as 150.
			tree().setDividerLocation(tree().getHeight() - 150);
		});
		int width = on(() -> {
			column(1).setPreferredWidth(column(1).getWidth() + 60);
			app.module.validate();
			app.files.attachmentTable.doLayout();
			// validate and doLayout make getWidth the laid-out width. That width, not preferred +
			// 60, is what the restart must reproduce.
			return column(1).getWidth();
		});
		app.close();
		app = new HostFixture(app.dataFolder);
		assertEquals(1, app.module.getViewType());
		assertEquals("Calendar", selected());
		assertEquals(List.of("Team meeting"), app.rows());
		assertEquals(7, columns());
		assertEquals(width, (int)on(() -> column(1).getWidth()));
		assertEquals(260, (int)on(() -> split().getDividerLocation()));
		assertEquals(150, (int)on(() -> tree().getHeight() - tree().getDividerLocation()));
		rebuilt(() -> app.action("ShowAction"));
		assertEquals("My Files", selected());
		assertFalse(on(() -> app.module.fileTree.isExpanded(path("Projects"))));
		assertTrue(on(() -> app.module.fileTree.isExpanded(path("My Files"))));
		rebuilt(() -> app.action("ShowAction3"));
		app.select("Bob Baker");
		edt(() -> app.files.attachmentTable.getTree().collapseRow(0));
		app.close();
		app = new HostFixture(app.dataFolder);
		// The view switched to last (ShowAction3) is restored with its collapsed row, leaving one
		// row.
		assertEquals(List.of("Dana Diaz"), app.rows());
	}

	/** Title, an icon for every type, the theme colour, and Open enabled only with a file row selected. */
	@Test
	void moduleSurfaceAnswersTheHost()
	{
		assertEquals("File Store", app.module.getTitle());
		for (IconType type : IconType.values())
			assertEquals(type == IconType.DUALVIEW || type == IconType.MINIVIEW || type == IconType.LARGE ? 32 : 16,
				app.module.getModuleIcon(type).getIconWidth(), type.name());
		Properties theme = new Properties();
		theme.setProperty("FileStoreColor", "#336699");
		edt(() -> app.module.setupTheme(theme, false, true));
		assertEquals(new Color(0x336699), on(() -> HostFixture.find(app.files, OverlayScrollPane.class).getViewport().getBackground()));
		app.select("Projects");
		AbstractButton open = on(() -> toolbarButton("Open"));
		app.selectRows("Reports");
		// Reports is a folder row, so Open stays disabled until a file row such as plan.txt is
		// selected.
		assertFalse(on(open::isEnabled));
		app.selectRows("plan.txt");
		assertTrue(on(open::isEnabled));
	}

	/** updatePreferences rereads settings and empties the cache, reconnectNotify reloads all, cleanup stops the notices. */
	@Test
	void preferencesReconnectAndCleanup()
	{
		app.select("Reports");
		put(report("a.txt"));
		String folder = app.dataFolder.getPath();
		edt(() -> {
			app.module.userData.localDirectory = folder;
			app.module.updatePreferences();
		});
		assertEquals(folder, app.files.localDirectory);
		app.select("Projects");
		app.select("Reports");
		// a.txt was put before updatePreferences and now shows, so that call emptied the cache.
		assertEquals(List.of("summary.csv", "notes.md", "a.txt"), app.rows());
		put(report("b.txt"));
		rebuilt(() -> edt(() -> app.module.reconnectNotify()));
		assertTrue(app.rows().contains("b.txt"));
		// Called from the test thread; the row appears without any refresh, so the module is still
		// taking notices.
		app.module.userData.updateAttachment(report("c.txt"), true, true);
		HostFixture.waitFor(() -> app.rows().contains("c.txt"));
		edt(() -> app.module.cleanup());
		app.module.userData.updateAttachment(report("d.txt"), true, true);
		app.module.userData.localDirectory = "elsewhere";
		app.module.userData.saveSettings();
		app.action("FindAction");
		app.settle();
		// After cleanup neither the new file nor the changed local directory reaches the module.
		assertFalse(app.rows().contains("d.txt"));
		assertEquals(folder, app.files.localDirectory);
	}

	private TableColumn column(int index)
	{
		return app.files.attachmentTable.getColumnModel().getColumn(index);
	}

	private static Attachment file(String name, int view, int parent, String parentName, int folder)
	{
		// Only name, view, parent id, parent name and folder vary; every other argument is the
		// same for all test files.
		Attachment a = new Attachment(0, view, parent, name + " - 1.0", name, 1, new Date(), 0, 1, "", null, 1, null, 0, 0);
		a.setLinkInfo(parentName, 1, 1, folder);
		return a;
	}

	private static Attachment report(String name)
	{
		return file(name, 10, 202, "Reports", 202);
	}

	/** Puts the file on the server, telling no one. */
	private static void put(Attachment a)
	{
		// The module learns of the file only when something makes it reload.
		StandInServer.get().saveAttachment(a);
	}

	private static <T> T on(Callable<T> call)
	{
		return HostFixture.onEdt(call);
	}

	private static void edt(Runnable r)
	{
		on(() -> {
			r.run();
			return null;
		});
	}

	/** Runs the step and waits until the folder tree has been rebuilt and the table refreshed. */
	private void rebuilt(Runnable step)
	{
		Object root = on(() -> app.module.rootNode);
		step.run();
		// The check is by identity, so a step that refreshes without replacing the root node makes
		// waitFor time out after 15 seconds.
		HostFixture.waitFor(() -> app.module.rootNode != root);
		app.settle();
	}

	private TreePath path(String text)
	{
		// This runs on the caller's thread, so callers wrap it in on or edt. It includes the root
		// node, and the first breadth-first match wins.
		for (Enumeration e = app.module.rootNode.breadthFirstEnumeration(); e.hasMoreElements(); )
		{
			IconTreeNode node = (IconTreeNode)e.nextElement();
			if (node.toString().equals(text))
				return new TreePath(node.getPath());
		}
		throw new AssertionError("no tree node " + text);
	}

	private int columns()
	{
		return on(() -> app.files.attachmentTable.getColumnCount());
	}

	private String selected()
	{
		// getSelectionPath gives null with nothing selected; the resulting exception is rethrown
		// by onEdt as IllegalStateException.
		return on(() -> String.valueOf(app.module.fileTree.getSelectionPath().getLastPathComponent()));
	}

	private JSplitPane split()
	{
		// This is the first JSplitPane found depth first, the outer one; its left side is itself a
		// split pane.
		return HostFixture.find(app.module, JSplitPane.class);
	}

	private JSplitPane tree()
	{
		return (JSplitPane)split().getLeftComponent();
	}

	/** Opens the View menu's submenu as a user does, so the module fills it. */
	private JMenu menu(String text)
	{
		return on(() -> {
			// Index 1 is View because HostLauncher adds File and then View before any module
			// menus.
			JMenu view = app.host.frame.getJMenuBar().getMenu(1);
			for (Component c : view.getMenuComponents())
				if (c instanceof JMenu && ((JMenu)c).getText().equals(text))
				{
					((JMenu)c).setSelected(true);
					((JMenu)c).setSelected(false);
					return (JMenu)c;
				}
			throw new AssertionError("no menu " + text);
		});
	}

	private static void click(JMenu menu, String text)
	{
		edt(() -> {
			for (Component c : menu.getMenuComponents())
				if (c instanceof JMenuItem && ((JMenuItem)c).getText().equals(text))
				{
					((JMenuItem)c).doClick();
					return;
				}
			throw new AssertionError("no item " + text);
		});
	}

	private AbstractButton toolbarButton(String text)
	{
		// Only direct children of the frame's first toolbar are searched.
		for (Component c : HostFixture.find(app.host.frame.getContentPane(), JToolBar.class).getComponents())
			if (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))
				return (AbstractButton)c;
		throw new AssertionError("no button " + text);
	}
}
