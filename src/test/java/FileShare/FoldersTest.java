/*
 * Checks creating, renaming and deleting folders and the preference pages by driving the Folder
 * menu, the toolbar button, the file table and the Preferences dialog. The results are compared
 * with the server's file-store folders and with the tree listing, where each level of depth adds
 * two spaces of indent, so "    Reports" sits under "  Projects" under "My Files". Menu clicks and
 * key presses are queued with invokeLater, so the test thread stays free to find and answer the
 * dialogs they open. Helpers locate components by type or text and read them through
 * HostFixture.onEdt.
 */
package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import com.uvc.services.UserPreferenceDataInterface.StoreType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import server.StandInServer;

/** Folders, the folder list and the preference pages. */
class FoldersTest extends WindowTest
{
	/**
	 * Names come from String.valueOf on each folder, and the order is the server's: a newly added
	 * folder follows the existing ones, as in Projects, Backlog.
	 */
	private List<String> serverFolders()
	{
		return Arrays.stream(StandInServer.get().getGroupFolders(GroupFolderData.RecordType.FILESTORE)).map(String::valueOf).toList();
	}

	/**
	 * Sets the first text field found in the window, which in these dialogs is the name field.
	 */
	private static void type(Container window, String text)
	{
		JTextField field = HostFixture.onEdt(() -> HostFixture.find(window, JTextField.class));
		HostFixture.onEdt(() -> {
			field.setText(text);
			return null;
		});
	}

	/**
	 * Throws if nothing is selected in the tree.
	 */
	private String selectedTreeNode()
	{
		return HostFixture.onEdt(() -> String.valueOf(app.module.fileTree.getSelectionPath().getLastPathComponent()));
	}

	/** New Folder, Edit Folder and Delete Folder change the server's folders and the tree follows. */
	@Test
	void newEditAndDeleteFolderThroughTheirDialogs()
	{
		app.select("Reports");
		menuItem("New Folder");
		Dialog dialog = HostFixture.dialog("New Folder");
		type(dialog, "Drafts");
		HostFixture.click(dialog, "OK");
		// Six spaces of indent show that Drafts was created under the selected Reports, one level
		// below it.
		HostFixture.waitFor(() -> app.treeNodes().contains("      Drafts"));
		app.settle();
		assertEquals("Drafts", selectedTreeNode());
		assertTrue(serverFolders().contains("Drafts"));

		menuItem("Edit Folder");
		dialog = HostFixture.dialog("Edit Folder");
		type(dialog, "Final");
		HostFixture.click(dialog, "OK");
		HostFixture.waitFor(() -> app.treeNodes().contains("      Final"));
		assertTrue(serverFolders().contains("Final") && !serverFolders().contains("Drafts"));
		app.settle();
		assertEquals("Final", selectedTreeNode());

		menuItem("Delete Folder");
		HostFixture.click(HostFixture.dialog("Are you sure"), "Yes");
		HostFixture.waitFor(() -> !app.treeNodes().contains("      Final"));
		// Only the two starting folders remain after Final is deleted.
		assertEquals(List.of("Projects", "Reports"), serverFolders());
	}

	/** Renaming a folder row in place saves it and both the table and the tree show the new name. */
	@Test
	void inPlaceRenameOfAFolderRowIsSaved()
	{
		app.select("Projects");
		HostFixture.onEdt(() -> {
			DragDropTable table = app.files.attachmentTable;
			// Column 0 of a folder row edits its name, and stopCellEditing commits the new text.
			assertTrue(table.editCellAt(app.rows().indexOf("Reports"), 0));
			((JTextField)table.getEditorComponent()).setText("Archive");
			return table.getCellEditor().stopCellEditing();
		});
		app.settle();
		// The rename keeps the folder's place in the server's order.
		assertEquals(List.of("Projects", "Archive"), serverFolders());
		HostFixture.waitFor(() -> app.rows().contains("Archive"));
		HostFixture.waitFor(() -> app.treeNodes().contains("    Archive"));
	}

	/** The Delete key on a folder row asks first; no keeps the folder, yes deletes it with its files. */
	@Test
	void deleteKeyOnAFolderRowAsksAndDeletes()
	{
		app.select("Projects");
		app.selectRows("Reports");
		pressDelete();
		HostFixture.click(HostFixture.dialog("Are you sure"), "No");
		app.settle();
		assertEquals(List.of("Projects", "Reports"), serverFolders());
		pressDelete();
		HostFixture.click(HostFixture.dialog("Are you sure"), "Yes");
		// Deleting Reports also drops its files, leaving Projects alone in the tree with only
		// plan.txt in the table.
		HostFixture.waitFor(() -> app.treeNodes().equals(List.of("My Files", "  Projects")));
		HostFixture.waitFor(() -> app.rows().equals(List.of("plan.txt")));
		assertEquals(List.of("Projects"), serverFolders());
	}

	/**
	 * Dispatches a Delete key press to the table as a user would, queued so that the confirmation
	 * can be answered.
	 */
	private void pressDelete()
	{
		SwingUtilities.invokeLater(() -> {
			DragDropTable table = app.files.attachmentTable;
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/** Edit and delete need one own folder; outside the File Store view every folder action is disabled and inert. */
	@Test
	void folderActionsNeedAFolderAndTheFileStoreView()
	{
		app.select("My Files");
		// With only the root selected there is no folder to edit or delete, but New Folder stays
		// enabled and opens its dialog.
		assertFalse(menuItem("Edit Folder"));
		assertFalse(menuItem("Delete Folder"));
		assertTrue(menuItem("New Folder"));
		HostFixture.click(HostFixture.dialog("New Folder"), "Cancel");
		// The toolbar button opens the same dialog.
		SwingUtilities.invokeLater(() -> newFolderButton().doClick());
		HostFixture.click(HostFixture.dialog("New Folder"), "Cancel");
		// ShowAction4 switches to view type 2, where every folder control must be disabled.
		app.action("ShowAction4");
		HostFixture.waitFor(() -> app.module.getViewType() == 2);
		app.settle();
		assertFalse(HostFixture.onEdt(() -> folderMenu().isEnabled() || newFolderButton().isEnabled()));
		assertFalse(menuItem("New Folder"));
		app.select("Task");
		assertFalse(menuItem("Edit Folder"));
		assertFalse(menuItem("Delete Folder"));
		// The Folder menu's fifth item is hidden in this view.
		assertFalse(HostFixture.onEdt(() -> folderMenu().getItem(4).isVisible()));
		assertEquals(List.of("Prepare release", "checklist.txt"), app.rows());
		assertFalse(HostFixture.onEdt(() -> app.files.attachmentTable.editCellAt(0, 0)));
		// Firing the actions directly must not open any dialog, which the check below confirms.
		app.action("NewFolderAction");
		app.action("DeleteFolderAction");
		app.settle();
		assertTrue(HostFixture.onEdt(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof Dialog && w.isShowing())));
	}

	/** Edit Folder List opens the folder page; a folder added and one removed there reach the server and the tree after OK. */
	@Test
	void editFolderListAddsAndRemovesFolders()
	{
		menuItem("Edit Folder List");
		Dialog prefs = HostFixture.dialog("Preferences");
		assertEquals(List.of("File Store Folders"), tabs(prefs));
		HostFixture.click(prefs, "Add");
		Dialog ask = HostFixture.dialog("Folder name");
		type(ask, "Backlog");
		HostFixture.click(ask, "OK");
		HostFixture.waitFor(() -> !ask.isShowing());
		HostFixture.onEdt(() -> {
			// Index 1 holds Reports here, so the server ends with Projects and Backlog, and the
			// tree lists both at the first level.
			HostFixture.find(prefs, JList.class).setSelectedIndex(1);
			return null;
		});
		HostFixture.click(prefs, "Remove");
		HostFixture.click(prefs, "OK");
		HostFixture.waitFor(() -> app.treeNodes().equals(List.of("My Files", "  Backlog", "  Projects")));
		assertEquals(List.of("Projects", "Backlog"), serverFolders());
	}

	/** The launcher's Preferences item shows both pages; the download folder saved there receives the next download. */
	@Test
	void optionsPageSavesTheDownloadFolderAndTheNextDownloadObeysIt() throws Exception
	{
		File target = Files.createTempDirectory("dl").toFile();
		Dialog prefs = openPreferences();
		// Opened from the launcher, the dialog shows both pages, while Edit Folder List shows only
		// the folder page.
		assertEquals(List.of("File Store Options", "File Store Folders"), tabs(prefs));
		HostFixture.click(prefs, "Browse");
		HostFixture.choose(target);
		// The chosen directory reaches the text field in a later event, so the test waits for it.
		HostFixture.waitFor(() -> HostFixture.find(prefs, JTextField.class).getText().equals(target.getPath()));
		HostFixture.click(prefs, "OK");
		HostFixture.waitFor(() -> !prefs.isShowing());
		// The folder is kept as the DownloadFolder property of the local store.
		assertEquals(target.getPath(), app.module.userData.getUserProperties(StoreType.LOCALSTORE).getString(null, "DownloadFolder"));
		app.select("Reports");
		app.selectRows("summary.csv");
		app.action("OpenAction");
		HostFixture.waitFor(() -> app.printed().contains(new File(target, "summary.csv").getPath()));
		assertTrue(Files.readString(new File(target, "summary.csv").toPath()).startsWith("quarter,total"));
	}

	/** With "ask where to save" ticked the next download opens a chooser and lands where it points. */
	@Test
	void askWhereToSaveOpensAChooserForTheNextDownload() throws Exception
	{
		File target = new File(Files.createTempDirectory("ask").toFile(), "mine.md");
		Dialog prefs = openPreferences();
		HostFixture.onEdt(() -> {
			HostFixture.find(prefs, JCheckBox.class).setSelected(true);
			return null;
		});
		HostFixture.click(prefs, "OK");
		HostFixture.waitFor(() -> app.module.userData.askDownloadLocation);
		app.select("Reports");
		app.selectRows("notes.md");
		app.action("OpenAction");
		HostFixture.choose(target);
		HostFixture.waitFor(target::isFile);
		// The default download folder must not receive a copy when the user picked another place.
		assertFalse(new File(app.module.userData.localDirectory, "notes.md").exists());
	}

	/** Cancelling the Browse chooser, even with a folder picked in it, leaves the download folder as it was. */
	@Test
	void cancelledBrowseKeepsTheDownloadFolder() throws Exception
	{
		String before = app.module.userData.localDirectory;
		File other = Files.createTempDirectory("other").toFile();
		Dialog prefs = openPreferences();
		HostFixture.click(prefs, "Browse");
		// Waits for a showing window other than the Preferences dialog that holds a file chooser.
		HostFixture.waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && HostFixture.find((Container)w, JFileChooser.class) != null && w != prefs));
		HostFixture.onEdt(() -> {
			for (Window w : Window.getWindows())
			{
				JFileChooser chooser = HostFixture.find(w, JFileChooser.class);
				if (w.isShowing() && chooser != null)
				{
					// A file is selected and then the chooser is cancelled, so the selection must
					// not be applied.
					chooser.setSelectedFile(other);
					chooser.cancelSelection();
				}
			}
			return null;
		});
		HostFixture.click(prefs, "OK");
		HostFixture.waitFor(() -> !prefs.isShowing());
		assertEquals(before, app.module.userData.localDirectory);
	}

	private Dialog openPreferences()
	{
		// The launcher's first menu item is Preferences.
		JMenuItem item = HostFixture.onEdt(() -> app.host.frame.getJMenuBar().getMenu(0).getItem(0));
		SwingUtilities.invokeLater(item::doClick);
		return HostFixture.dialog("Preferences");
	}

	private static List<String> tabs(Dialog dialog)
	{
		return HostFixture.onEdt(() -> {
			JTabbedPane tabs = HostFixture.find(dialog, JTabbedPane.class);
			List<String> list = new ArrayList<>();
			for (int i = 0; i < tabs.getTabCount(); i++)
				list.add(tabs.getTitleAt(i));
			return list;
		});
	}

	private AbstractButton newFolderButton()
	{
		// Looks the button up by its action command rather than its label, and fails if the
		// toolbar has no such button.
		for (Component c : HostFixture.find(app.host.frame.getContentPane(), JToolBar.class).getComponents())
			if (c instanceof AbstractButton && "NewFolderAction".equals(((AbstractButton)c).getActionCommand()))
				return (AbstractButton)c;
		throw new AssertionError("no New Folder button");
	}

	/** Opens the Folder menu as a user does and clicks the item with this text, returning whether it was enabled. */
	private boolean menuItem(String text)
	{
		// The menu is selected before its items are read so that their enabled state is current;
		// enabled is read before the queued click, and the menu is closed first so the click acts
		// like a user's.
		JMenuItem item = HostFixture.onEdt(() -> {
			JMenu menu = folderMenu();
			menu.setSelected(true);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
					return menu.getItem(i);
			throw new AssertionError("no item " + text);
		});
		boolean enabled = HostFixture.onEdt(item::isEnabled);
		SwingUtilities.invokeLater(() -> {
			folderMenu().setSelected(false);
			item.doClick();
		});
		return enabled;
	}

	private JMenu folderMenu()
	{
		// Looks the menu up by its text each time it is called.
		for (int i = 0; i < app.host.frame.getJMenuBar().getMenuCount(); i++)
			if ("Folder".equals(app.host.frame.getJMenuBar().getMenu(i).getText()))
				return app.host.frame.getJMenuBar().getMenu(i);
		throw new AssertionError("no Folder menu");
	}
}
