/*
 * Checks removing, emailing, properties and in-table editing of files by driving the window's
 * actions and table editors, then comparing what StandInServer holds, what the table rows show and
 * what is on disk. The fetch helper gives a row a local copy by opening it, which removal, email
 * and the offline flag depend on. The edit and tick helpers open a cell editor and commit it, and
 * cellAfterRefresh reloads from the server to prove that a value was stored rather than only
 * shown. The answer helper handles the removal confirmation, including its optional local-copy
 * box.
 */
package FileShare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.attachment.Attachment;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import server.StandInServer;

/** Remove, email, properties, edit in the table. */
class FileEditsTest extends WindowTest
{
	/**
	 * Message of the removal confirmation, used both to find that dialog and in answer.
	 */
	static final String ASK = "Are you sure you want to remove file attachment?";
	/**
	 * Scans the server's attachments for this view and owner code and returns null when the name
	 * is absent, which the removal tests use as proof that the file is gone; onServer(10, 1,
	 * "notes.md") is null after notes.md is removed.
	 */
	private static Attachment onServer(int view, int owner, String name)
	{
		for (Attachment a : StandInServer.get().queryAttachments(view, owner))
			if (a.getFileName().equals(name))
				return a;
		return null;
	}

	/**
	 * Opens the file so it gets a local copy, waits until its attachment records a local path, and
	 * then selects the row again so the caller's next action has it selected.
	 */
	private File fetch(String name)
	{
		app.selectRows(name);
		app.action("OpenAction");
		HostFixture.waitFor(() -> app.row(name).attachment.getLocalPath() != null);
		app.settle();
		File local = new File(app.row(name).attachment.getLocalPath());
		assertTrue(local.isFile());
		app.selectRows(name);
		return local;
	}

	/**
	 * Maps the name to a row index through the order of app.rows(); column 1 is the description
	 * and column 5 the offline box.
	 */
	private boolean editable(String name, int column)
	{
		return HostFixture.onEdt(() -> app.files.attachmentTable.isCellEditable(app.rows().indexOf(name), column));
	}

	/**
	 * Fails inside the same task if the cell refuses editing, and the cast throws if the editor is
	 * not of the expected type.
	 */
	private <T> T edit(String name, int column, Class<T> type)
	{
		return HostFixture.onEdt(() -> {
			assertTrue(app.files.attachmentTable.editCellAt(app.rows().indexOf(name), column), "not editable");
			return type.cast(app.files.attachmentTable.getEditorComponent());
		});
	}

	/**
	 * The tick and the commit are posted with invokeLater, so a dialog raised while the edit is
	 * stopped (as for another user's file) can still be answered by the caller.
	 */
	private void tick(String name, boolean on)
	{
		JCheckBox box = edit(name, 5, JCheckBox.class);
		SwingUtilities.invokeLater(() -> {
			box.setSelected(on);
			app.files.attachmentTable.getCellEditor().stopCellEditing();
		});
	}

	/**
	 * Keeps the old node and waits until row(name) returns a different object, so the returned
	 * value comes from data reloaded from the server and not from the node that was edited.
	 */
	private Object cellAfterRefresh(String name, int column)
	{
		FileNode old = app.row(name);
		app.action("RefreshAction");
		HostFixture.waitFor(() -> app.rows().contains(name) && app.row(name) != old);
		app.settle();
		return HostFixture.onEdt(() -> app.files.treeModel.getCellValue(app.row(name), column));
	}

	/**
	 * The local-copy box is only set when the dialog has one; deleteLocal decides whether the
	 * local file goes too.
	 */
	private void answer(String button, boolean deleteLocal)
	{
		Dialog ask = HostFixture.dialog(ASK);
		HostFixture.onEdt(() -> {
			JCheckBox box = HostFixture.find(ask, JCheckBox.class);
			if (box != null)
				box.setSelected(deleteLocal);
			return null;
		});
		HostFixture.click(ask, button);
	}

	/** Remove asks, with the local-copy box, and takes the files off the server, the table and the disk. */
	@Test
	void removeAsksAndTakesFilesOffServerTableAndDisk()
	{
		app.select("Reports");
		File local = fetch("summary.csv");
		app.selectRows("summary.csv", "notes.md");
		app.action("DeleteAction");
		assertNotNull(HostFixture.onEdt(() -> HostFixture.find(HostFixture.dialog(ASK), JCheckBox.class)));
		answer("Yes", true);
		HostFixture.waitFor(() -> onServer(10, 1, "summary.csv") == null && onServer(10, 1, "notes.md") == null);
		HostFixture.waitFor(() -> app.rows().isEmpty());
		assertFalse(local.exists());
		// Stored names end with the file name, so a suffix match finds any remaining stored copy.
		assertEquals(0, new File(app.dataFolder, "server/store").list((d, n) -> n.endsWith("summary.csv")).length);
	}

	/** No keeps the files; an unticked box keeps the local copy; the Delete key leaves folder rows alone. */
	@Test
	void removeKeepsWhatWasNotAskedFor()
	{
		app.select("Reports");
		File local = fetch("summary.csv");
		app.action("DeleteAction");
		// A ticked box alone deletes nothing when the answer is No.
		answer("No", true);
		app.settle();
		assertNotNull(onServer(10, 1, "summary.csv"));
		assertTrue(local.isFile() && app.rows().contains("summary.csv"));
		app.action("DeleteAction");
		answer("Yes", false);
		HostFixture.waitFor(() -> onServer(10, 1, "summary.csv") == null && !app.rows().contains("summary.csv"));
		assertTrue(local.isFile());
		app.select("Projects");
		// A folder row and a file are both selected; only plan.txt may go, and Reports must stay
		// both as a row and as the nested tree node.
		app.selectRows("Reports", "plan.txt");
		// keyPressed is called directly, and is queued so that the test thread is free to answer
		// the confirmation.
		SwingUtilities.invokeLater(() -> app.files.keyPressed(new KeyEvent(app.files.attachmentTable, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		answer("Yes", false);
		HostFixture.waitFor(() -> onServer(10, 1, "plan.txt") == null && app.rows().equals(List.of("Reports")));
		assertTrue(app.treeNodes().contains("    Reports"));
	}

	/** updateNodes takes removed files off the server and out of the cache before the screen reloads. */
	@Test
	void updateNodesRemovesFromServerAndCache()
	{
		app.select("Reports");
		FileNode notes = app.row("notes.md");
		List cached = HostFixture.onEdt(() -> {
			// The node is removed and getFileList is read within one task, so the list is checked
			// before any reload could refill it.
			app.module.updateNodes(null, new FileNode[] {notes}, false);
			return app.module.getFileList();
		});
		assertNull(onServer(10, 1, "notes.md"));
		assertFalse(cached.contains(notes.attachment));
		// The view-10 list held plan.txt, summary.csv and notes.md, so removing notes.md leaves 2.
		assertEquals(2, cached.size());
	}

	/** Email fetches a file without a local copy and hands it to the mail interface. */
	@Test
	void emailFetchesAndMailsTheFile()
	{
		app.select("Reports");
		app.selectRows("summary.csv");
		app.action("EMailAction");
		HostFixture.waitFor(() -> app.printed().contains("sendMail to [] attachments summary.csv"));
		assertTrue(new File(app.row("summary.csv").attachment.getLocalPath()).isFile());
	}

	/** With several files, the mail goes out only once every file has its local copy. */
	@Test
	void emailOfSeveralFilesWaitsForEveryLocalCopy()
	{
		app.select("Reports");
		fetch("summary.csv");
		app.selectRows("summary.csv", "notes.md");
		app.action("EMailAction");
		HostFixture.waitFor(() -> app.row("notes.md").attachment.getLocalPath() != null);
		app.settle();
		// summary.csv already had a copy, so this first Email only downloads notes.md and must not
		// mail; the second Email, with both copies present, sends both.
		assertFalse(app.printed().contains("sendMail"));
		app.selectRows("summary.csv", "notes.md");
		app.action("EMailAction");
		HostFixture.waitFor(() -> app.printed().contains("sendMail to [] attachments summary.csv notes.md"));
	}

	/** Properties opens one dialog per selected file, showing its properties. */
	@Test
	void propertiesOpensADialogPerFile()
	{
		app.select("Reports");
		app.selectRows("summary.csv", "notes.md");
		app.action("PropertiesAction");
		for (String name : List.of("summary.csv", "notes.md"))
		{
			// In the properties table, row 0 column 1 holds the name and row 2 column 1 the
			// description.
			JTable table = HostFixture.onEdt(() -> HostFixture.find(HostFixture.dialog(name + " Properties"), JTable.class));
			assertEquals(name, HostFixture.onEdt(() -> table.getValueAt(0, 1)));
			assertEquals(onServer(10, 1, name).getDescription(), HostFixture.onEdt(() -> table.getValueAt(2, 1)));
		}
	}

	/** Editing the description of one's own file and pressing Enter saves it, cut to 50 characters. */
	@Test
	void descriptionEditIsSavedCutTo50()
	{
		app.select("Reports");
		JTextField field = edit("notes.md", 1, JTextField.class);
		// 55 characters, 45 x's followed by ten digits, so the stored value must be the 45 x's
		// followed by "01234".
		String text = "x".repeat(45) + "0123456789";
		SwingUtilities.invokeLater(() -> {
			field.setText(text);
			app.files.attachmentTable.dispatchEvent(new KeyEvent(app.files.attachmentTable, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		HostFixture.waitFor(() -> !app.files.attachmentTable.isEditing());
		HostFixture.waitFor(() -> onServer(10, 1, "notes.md").getDescription().equals(text.substring(0, 50)));
		assertEquals(text.substring(0, 50), cellAfterRefresh("notes.md", 1));
	}

	/** The offline box of one's own file needs a local copy; ticking and unticking it are saved. */
	@Test
	void offlineFlagIsSavedForOwnFileWithLocalCopy()
	{
		app.select("Reports");
		// Without a local copy the offline cell is read-only.
		assertFalse(editable("notes.md", 5));
		fetch("notes.md");
		tick("notes.md", true);
		HostFixture.waitFor(() -> onServer(10, 1, "notes.md").getOfflineCode() != 0);
		assertEquals(Boolean.TRUE, cellAfterRefresh("notes.md", 5));
		tick("notes.md", false);
		HostFixture.waitFor(() -> onServer(10, 1, "notes.md").getOfflineCode() == 0);
	}

	/** Another user's file: its description is not editable and the offline flag is refused with an error box. */
	@Test
	void anotherUsersFileRefusesEdits()
	{
		app.action("ShowAction3");
		HostFixture.waitFor(() -> app.module.getViewType() == 0 && app.treeNodes().contains("Bob Baker"));
		app.settle();
		app.select("Bob Baker");
		fetch("card.txt");
		assertFalse(editable("card.txt", 1));
		tick("card.txt", true);
		HostFixture.click(HostFixture.dialog("You are not the owner of this file"), "OK");
		app.settle();
		// Bob's file is read back from view 0 under owner code 2; a refused tick must leave the
		// offline code at 0.
		assertEquals(0, onServer(0, 2, "card.txt").getOfflineCode());
		assertEquals(Boolean.FALSE, HostFixture.onEdt(() -> app.files.treeModel.getCellValue(app.row("card.txt"), 5)));
	}
}
