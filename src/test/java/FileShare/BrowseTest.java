/*
 * JUnit tests that drive the running module through the WindowTest app fixture. Swing state is
 * read on the event thread through HostFixture.onEdt, and asynchronous loading is awaited with
 * waitFor or app.settle. The tests cover the start state (views, tree, table, menus and toolbar),
 * switching views and storing the view, browsing a folder with its record count, and the find
 * field's filtering.
 */
package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.core.RefreshScreenInterface.RefreshType;
import com.uvc.services.UserPreferenceDataInterface.StoreType;
import com.uvc.ui.SearchField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** Start, switch view, browse a folder, find. */
class BrowseTest extends WindowTest
{
	@Test
	void startShowsViewsTreeTableMenusAndToolbar()
	{
		// Collects the text of every toggle button in component order, searching nested
		// containers.
		List<String> views = HostFixture.onEdt(() -> {
			List<String> list = new ArrayList<>();
			collectToggles(app.module, list);
			return list;
		});
		assertEquals(List.of("File Store", "Inbox", "Contact", "Task", "Calendar", "Note", "Project"), views);
		// Indentation in treeNodes shows depth: Reports lies under Projects, which lies under My
		// Files.
		assertEquals(List.of("My Files", "  Projects", "    Reports"), app.treeNodes());
		assertEquals(8, HostFixture.onEdt(() -> app.files.attachmentTable.getColumnCount()));
		List<String> menus = HostFixture.onEdt(() -> {
			List<String> list = new ArrayList<>();
			for (int i = 0; i < app.host.frame.getJMenuBar().getMenuCount(); i++)
			{
				JMenu menu = app.host.frame.getJMenuBar().getMenu(i);
				list.add(menu.getText());
				// Only the View menu's items are added; JMenu.getItem returns null for separators,
				// which are skipped.
				for (int j = 0; menu.getText().equals("View") && j < menu.getItemCount(); j++)
					if (menu.getItem(j) != null)
						list.add(menu.getItem(j).getText());
			}
			return list;
		});
		// containsAll lets other menus exist; the list is the failure message.
		assertTrue(menus.containsAll(List.of("Attachment", "Folder", "View", "Headers", "Sort by", "Current View")), menus.toString());
		// The first toolbar found must hold at least seven components.
		assertTrue(HostFixture.onEdt(() -> HostFixture.find(app.host.frame.getContentPane(), javax.swing.JToolBar.class).getComponentCount()) >= 7);
	}

	private static void collectToggles(java.awt.Container c, List<String> list)
	{
		for (java.awt.Component child : c.getComponents())
		{
			if (child instanceof JToggleButton)
				list.add(((AbstractButton)child).getText());
			else if (child instanceof java.awt.Container)
				collectToggles((java.awt.Container)child, list);
		}
	}

	@Test
	void switchViewRebuildsTreeAndIsKept()
	{
		app.action("ShowAction5");
		// The tree is rebuilt asynchronously, so the test waits for view type 1 and a two-node
		// tree before reading it.
		HostFixture.waitFor(() -> app.module.getViewType() == 1 && app.module.rootNode != null && app.treeNodes().size() == 2);
		app.settle();
		assertEquals(List.of("My Files", "  Calendar"), app.treeNodes());
		app.action("ShowAction3");
		HostFixture.waitFor(() -> app.module.getViewType() == 0);
		HostFixture.waitFor(() -> app.treeNodes().contains("Bob Baker") && app.treeNodes().contains("Carol Cole"));
		HostFixture.onEdt(() -> {
			// Saving writes the remote store, and the assertion reads the view type back from that
			// same store.
			app.module.saveUserProperties(StoreType.REMOTESTORE);
			return null;
		});
		assertEquals("2", app.module.userData.getUserProperties(StoreType.REMOTESTORE).getString(null, "FileShareViewType"));
	}

	@Test
	void browsingListsTheSelectionsFilesAndCountsThem()
	{
		app.select("Reports");
		// Reports holds two files, and the message counts both.
		assertEquals(List.of("summary.csv", "notes.md"), app.rows());
		assertEquals("2 Record(s) found", HostFixture.onEdt(() -> app.files.messageLabel.getText()));
		// bursts of overlapping refreshes still count the rows shown
		for (int burst = 0; burst < 3; burst++)
		{
			// Six refreshes are queued in one event-thread task, so they overlap before any
			// finishes; after each burst the count must still be 2.
			HostFixture.onEdt(() -> {
				for (int i = 0; i < 6; i++)
					app.module.refreshScreen(RefreshType.REFRESHCACHE, null);
				return null;
			});
			app.settle();
			assertEquals("2 Record(s) found", HostFixture.onEdt(() -> app.files.messageLabel.getText()));
		}
		app.select("Projects");
		// Two rows are shown but one record is counted: the Reports folder row is not counted,
		// only plan.txt.
		assertEquals(List.of("Reports", "plan.txt"), app.rows());
		assertEquals("1 Record(s) found", HostFixture.onEdt(() -> app.files.messageLabel.getText()));
		FileNode plan = app.row("plan.txt");
		assertEquals("Alice Adams", HostFixture.onEdt(() -> app.files.treeModel.getCellValue(plan, 6)));
		// Column 7's text must contain a "B".
		assertTrue(String.valueOf(HostFixture.onEdt(() -> app.files.treeModel.getCellValue(plan, 7))).contains("B"));
		app.select("My Files");
		assertEquals(List.of("Projects"), app.rows());
	}

	@Test
	void findKeepsFilesWhoseNameOrDescriptionHoldsTheText()
	{
		app.select("Reports");
		SearchField field = HostFixture.onEdt(() -> HostFixture.find(app.module, SearchField.class));
		HostFixture.onEdt(() -> {
			// Neither file name holds "quarterly", so summary.csv matches on its description.
			field.setText("quarterly");
			return null;
		});
		HostFixture.waitFor(() -> app.rows().equals(List.of("summary.csv")));
		HostFixture.onEdt(() -> {
			// Empty text brings back both rows.
			field.setText("");
			return null;
		});
		HostFixture.waitFor(() -> app.rows().size() == 2);
		HostFixture.onEdt(() -> {
			// Inserting through the document, in upper case, still finds notes.md, so matching
			// ignores case.
			field.getDocument().insertString(0, "NOTES", null);
			return null;
		});
		HostFixture.waitFor(() -> app.rows().equals(List.of("notes.md")));
	}
}
