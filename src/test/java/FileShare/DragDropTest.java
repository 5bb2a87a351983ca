package FileShare;

import static FileShare.HostFixture.onEdt;
import static FileShare.HostFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uvc.data.GroupFolderData;
import common.attachment.Attachment;

import java.awt.*;
import java.awt.datatransfer.*;
import java.awt.dnd.*;
import java.awt.event.*;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import server.StandInServer;

/** Drag and drop, open parent. */
class DragDropTest extends WindowTest
{
	/**
	 * Shorthands for the two drop actions used below.
	 */
	static final int COPY = DnDConstants.ACTION_COPY, MOVE = DnDConstants.ACTION_MOVE;
	/** A drop as AWT hands it on; its data is the desktop's file list or the module's own drag. */
	static final class Drop extends DropTargetDropEvent
	{
		/**
		 * Returned as the drop's data in place of a real drag context's transferable.
		 */
		final Transferable data;
		/**
		 * Set by acceptDrop and rejectDrop, so a test can assert how the target answered.
		 */
		boolean accepted, rejected;

		Drop(Component target, Point p, int action, Transferable data)
		{
			// Uses the target's own DropTarget context, so the target must already have a
			// DropTarget; source actions are copy or move, so either user action is allowed.
			super(target.getDropTarget().getDropTargetContext(), p, action, DnDConstants.ACTION_COPY_OR_MOVE);
			this.data = data;
		}

		public Transferable getTransferable() { return data; }
		public DataFlavor[] getCurrentDataFlavors() { return data.getTransferDataFlavors(); }
		public boolean isDataFlavorSupported(DataFlavor f) { return data.isDataFlavorSupported(f); }
		/**
		 * Only records the answer; with no active drag the real context cannot accept.
		 */
		public void acceptDrop(int action) { accepted = true; }
		public void rejectDrop() { rejected = true; }
	}

	static Transferable desktopFiles(File... files)
	{
		// Mimics a desktop drag: only the file list flavor, and the files are returned for any
		// flavor asked.
		return new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return Arrays.asList(files); }
		};
	}

	Drop send(Component target, Point p, int action, Transferable data)
	{
		Drop d = onEdt(() -> {
			Drop e = new Drop(target, p, action, data);
			// DropTarget.drop forwards the event to the component's drop listener, such as
			// FolderTree.drop.
			target.getDropTarget().drop(e);
			return e;
		});
		// In-module drags are recognised through the application's drag object, so it is cleared
		// after every drop; a value left there would turn the next drop into a module drag.
		app.host.application.setDragObject(null);
		return d;
	}

	Drop drop(Component target, Point p, int action, Transferable data)
	{
		// Unlike send, waits until the module has settled; send returns at once for tests that
		// poll the server themselves.
		Drop d = send(target, p, action, data);
		app.settle();
		return d;
	}

	/** Starts a drag at p on the table or tree as a mouse gesture does; returns what it offers. */
	Transferable drag(Component source, Point p)
	{
		Transferable[] offered = new Transferable[1];
		// Empty register methods keep the recognizer from attaching mouse listeners to the source.
		DragGestureRecognizer recognizer = new DragGestureRecognizer(DragSource.getDefaultDragSource(), source)
		{
			protected void registerListeners() {}
			protected void unregisterListeners() {}
		};
		// One mouse drag event is the gesture's trigger; both startDrag overrides keep the offered
		// transferable instead of starting a native drag.
		DragGestureEvent e = new DragGestureEvent(recognizer, MOVE, p,
			List.of(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false)))
		{
			public void startDrag(Cursor c, Image i, Point o, Transferable t, DragSourceListener l) { offered[0] = t; }
			public void startDrag(Cursor c, Transferable t, DragSourceListener l) { offered[0] = t; }
		};
		onEdt(() -> {
			((DragGestureListener)source).dragGestureRecognized(e);
			return null;
		});
		// Null when the listener declined to start a drag.
		return offered[0];
	}

	Point row(String name)
	{
		return onEdt(() -> {
			for (int i = 0; i < app.files.attachmentTable.getRowCount(); i++)
				if (String.valueOf(app.files.attachmentTable.getTree().getPathForRow(i).getLastPathComponent()).equals(name))
				{
					Rectangle r = app.files.attachmentTable.getCellRect(i, 0, true);
					// Five pixels into the first column, halfway down the row.
					return new Point(r.x + 5, r.y + r.height / 2);
				}
			throw new AssertionError("no row " + name);
		});
	}

	Point node(String name)
	{
		return onEdt(() -> {
			for (int i = 0; i < app.module.fileTree.getRowCount(); i++)
			{
				TreePath path = app.module.fileTree.getPathForRow(i);
				if (path.getLastPathComponent().toString().equals(name))
				{
					Rectangle r = app.module.fileTree.getPathBounds(path);
					return new Point(r.x + r.width / 2, r.y + r.height / 2);
				}
			}
			throw new AssertionError("no tree node " + name);
		});
	}

	static List<String> serverFiles(int folder)
	{
		// Names are sorted so assertions do not depend on the server's order.
		return StandInServer.get().queryAttachments(10, 1).stream().filter(a -> a.getFolderCode() == folder)
			.map(Attachment::getFileName).sorted().toList();
	}

	static Attachment serverFile(int folder, String name)
	{
		return StandInServer.get().queryAttachments(10, 1).stream().filter(a -> a.getFolderCode() == folder && a.getFileName().equals(name)).findFirst().get();
	}

	static int parentOf(String folder)
	{
		// Parent code of the first folder with this description; a top-level folder has parent
		// code 0.
		return Arrays.stream(StandInServer.get().getGroupFolders(GroupFolderData.RecordType.FILESTORE))
			.filter(f -> f.getDescription().equals(folder)).findFirst().orElseThrow().getParentCode();
	}

	File desktopFile(String name) throws Exception
	{
		// Each file gets its own temporary folder, so equal names never collide.
		File f = new File(Files.createTempDirectory("desktop").toFile(), name);
		Files.writeString(f.toPath(), "content of " + name);
		return f;
	}

	/** Desktop files dropped on a folder row, a file row (the current folder) or a tree folder node are uploaded and listed there. */
	@Test
	void desktopFilesDroppedOnFolderRowsAndTreeNodesAreAttached() throws Exception
	{
		app.select("Projects");
		// Dropped on the Reports row, a.txt goes to folder 202.
		assertTrue(drop(app.files.attachmentTable, row("Reports"), COPY, desktopFiles(desktopFile("a.txt"))).accepted);
		// A file row stands for the current folder, so b.txt goes to Projects, 201.
		drop(app.files.attachmentTable, row("plan.txt"), COPY, desktopFiles(desktopFile("b.txt")));
		drop(app.module.fileTree, node("Reports"), COPY, desktopFiles(desktopFile("c.txt")));
		// Reports had two files and gains a.txt and c.txt, making 4; Projects has plan.txt and
		// b.txt, making 2.
		waitFor(() -> serverFiles(202).size() == 4 && serverFiles(201).size() == 2);
		assertEquals(List.of("a.txt", "c.txt", "notes.md", "summary.csv"), serverFiles(202));
		assertEquals(List.of("b.txt", "plan.txt"), serverFiles(201));
		assertTrue(app.rows().contains("b.txt"), app.rows().toString());
		app.select("Reports");
		assertTrue(app.rows().containsAll(List.of("a.txt", "c.txt")), app.rows().toString());
	}

	/** File rows dragged onto another folder are copied (the stored file copied on the server, command 251) or moved there. */
	@Test
	void fileRowsDraggedToAnotherFolderAreCopiedOrMoved() throws Exception
	{
		app.select("Projects");
		app.selectRows("plan.txt");
		// A row drag offers a FileNodesTransferable, and the COPY drop goes onto the Reports
		// folder row.
		Transferable plan = drag(app.files.attachmentTable, row("plan.txt"));
		assertTrue(plan instanceof FileNodesTransferable);
		assertTrue(send(app.files.attachmentTable, row("Reports"), COPY, plan).accepted);
		waitFor(() -> serverFiles(202).contains("plan.txt"));
		Attachment copy = serverFile(202, "plan.txt");
		// The stored copy may appear after its record, so the test waits for it before reading its
		// content.
		waitFor(() -> StandInServer.get().getStoredFile(copy) != null);
		assertTrue(Files.readString(StandInServer.get().getStoredFile(copy).toPath()).startsWith("Milestones:\n1. Design"));
		// A copy leaves the original in Projects.
		assertEquals(List.of("plan.txt"), serverFiles(201));
		app.select("Reports");
		assertTrue(app.rows().contains("plan.txt"), app.rows().toString());
		app.selectRows("summary.csv", "notes.md");
		// The drag starts on notes.md but carries both selected rows.
		Transferable two = drag(app.files.attachmentTable, row("notes.md"));
		assertTrue(drop(app.module.fileTree, node("Projects"), MOVE, two).accepted);
		// Projects goes from 1 file to 3, and Reports keeps only the earlier copy of plan.txt.
		waitFor(() -> serverFiles(201).size() == 3);
		assertEquals(List.of("plan.txt"), serverFiles(202));
		assertTrue(StandInServer.get().getStoredFile(serverFile(201, "notes.md")).isFile());
		app.select("Projects");
		assertTrue(app.rows().containsAll(List.of("Reports", "plan.txt", "summary.csv", "notes.md")), app.rows().toString());
		app.select("Reports");
		assertEquals(List.of("plan.txt"), app.rows());
	}

	/** A press on a selected row (one of several, or the only one) that turns into a drag keeps the selection as it was. */
	@Test
	void draggingSelectedRowsKeepsTheSelection()
	{
		app.select("Projects");
		for (List<String> rows : List.of(List.of("Reports", "plan.txt"), List.of("Reports")))
		{
			app.selectRows(rows.toArray(new String[0]));
			Rectangle r = onEdt(() -> app.files.attachmentTable.getCellRect(0, 0, true));
			// The press is on the first row's last pixel and the drag crosses into the next row;
			// the selection must not move to the row under the pointer.
			mouse(MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height - 1);
			mouse(MouseEvent.MOUSE_DRAGGED, r.x + 5, r.y + r.height + 1);
			assertEquals(rows, onEdt(() -> Arrays.stream(app.files.attachmentTable.getSelectedRows())
				.mapToObj(i -> String.valueOf(app.files.attachmentTable.getTree().getPathForRow(i).getLastPathComponent())).toList()));
			// The release ends the gesture before the next selection is tried.
			mouse(MouseEvent.MOUSE_RELEASED, r.x + 5, r.y + r.height + 1);
		}
	}

	void mouse(int id, int x, int y)
	{
		onEdt(() -> {
			app.files.attachmentTable.dispatchEvent(new MouseEvent(app.files.attachmentTable, id, System.currentTimeMillis(),
				MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			return null;
		});
	}

	/** A folder dragged onto a user node or another folder (tree or table) is re-parented on the server and in the tree. */
	@Test
	void folderDraggedOntoAnotherFolderBecomesItsChild()
	{
		Transferable reports = drag(app.module.fileTree, node("Reports"));
		// A user node stands for no parent folder, so Reports gets parent code 0 and moves to the
		// top level.
		assertTrue(drop(app.module.fileTree, node("My Files"), MOVE, reports).accepted);
		waitFor(() -> parentOf("Reports") == 0 && app.treeNodes().equals(List.of("My Files", "  Projects", "  Reports")));
		app.select("My Files");
		app.selectRows("Reports");
		// A folder row dropped on the Projects row is re-parented under 201.
		assertTrue(drop(app.files.attachmentTable, row("Projects"), MOVE, drag(app.files.attachmentTable, row("Reports"))).accepted);
		waitFor(() -> parentOf("Reports") == 201 && app.treeNodes().equals(List.of("My Files", "  Projects", "    Reports")));
	}

	/** Folders dropped onto themselves or their own subfolders, and data that is neither files nor a module drag, are refused. */
	@Test
	void refusedDropsChangeNothing()
	{
		// Projects onto its child Reports is refused by the ancestor check, and onto itself in the
		// next line.
		assertTrue(drop(app.module.fileTree, node("Reports"), MOVE, drag(app.module.fileTree, node("Projects"))).rejected);
		assertTrue(drop(app.module.fileTree, node("Projects"), MOVE, drag(app.module.fileTree, node("Projects"))).rejected);
		app.select("Projects");
		// A tree folder drag is refused on the table as well when dropped on its own child's row.
		assertTrue(drop(app.files.attachmentTable, row("Reports"), MOVE, drag(app.module.fileTree, node("Projects"))).rejected);
		app.select("My Files");
		app.selectRows("Projects");
		assertTrue(drop(app.files.attachmentTable, row("Projects"), MOVE, drag(app.files.attachmentTable, row("Projects"))).rejected);
		// A StringSelection offers neither a file list nor a module drag, so both components
		// refuse it.
		assertTrue(drop(app.files.attachmentTable, row("Projects"), COPY, new StringSelection("text")).rejected);
		assertTrue(drop(app.module.fileTree, node("Projects"), COPY, new StringSelection("text")).rejected);
		// Nothing moved: Projects stays at the top level and Reports under it.
		assertEquals(0, parentOf("Projects"));
		assertEquals(201, parentOf("Reports"));
		assertEquals(List.of("My Files", "  Projects", "    Reports"), app.treeNodes());
	}

	/** File rows dragged out of the table offer their local files as a file list. */
	@Test
	void fileRowsDraggedOutOfferTheirLocalFiles() throws Exception
	{
		File local = desktopFile("local.txt");
		app.select("Reports");
		// The desktop drop leaves the uploaded row backed by this local file.
		drop(app.files.attachmentTable, row("notes.md"), COPY, desktopFiles(local));
		waitFor(() -> app.rows().contains("local.txt"));
		app.selectRows("local.txt", "summary.csv");
		Transferable out = drag(app.files.attachmentTable, row("local.txt"));
		assertEquals(List.of(DataFlavor.javaFileListFlavor), List.of(out.getTransferDataFlavors()));
		// Two rows are dragged but only one file is offered: summary.csv adds a node but no local
		// file.
		assertEquals(List.of(local), out.getTransferData(DataFlavor.javaFileListFlavor));
		assertEquals(2, ((FileNodesTransferable)out).nodes.size());
		// Any flavor other than the file list throws.
		assertThrows(UnsupportedFlavorException.class, () -> out.getTransferData(DataFlavor.stringFlavor));
	}

	/** A server-side copy that fails (the stored file is gone) is reported. */
	@Test
	void aFailedServerCopyIsReported() throws Exception
	{
		// With the stored file deleted, the server-side copy of plan.txt fails.
		assertTrue(new File(app.dataFolder, "server/store/101_plan.txt").delete());
		app.select("Projects");
		app.selectRows("plan.txt");
		send(app.files.attachmentTable, row("Reports"), COPY, drag(app.files.attachmentTable, row("plan.txt")));
		// Finds the dialog by its message and closes it with OK.
		HostFixture.click(HostFixture.dialog("File copy failed: plan.txt"), "OK");
	}

	/** Open Parent Item on a file row asks the host's item handlers to open the file's parent item. */
	@Test
	void openParentAsksTheItemHandlersForTheParentItem()
	{
		app.action("ShowAction5");
		waitFor(() -> app.module.getViewType() == 1 && app.treeNodes().contains("  Calendar"));
		app.select("Calendar");
		app.selectRows("agenda.txt");
		app.action("EditAction");
		// The host's item handlers print each request; the test checks the printed line for view
		// 1, then for view 2.
		waitFor(() -> app.printed().contains("openItem 1 [1, 1, 1, 501, 0]"));
		app.action("ShowAction4");
		waitFor(() -> app.module.getViewType() == 2 && app.treeNodes().contains("  Task"));
		app.select("Task");
		app.selectRows("checklist.txt");
		app.action("EditAction");
		waitFor(() -> app.printed().contains("openItem 2 [1, 1, 1, 601, 0]"));
	}

	/** In the File Store view, opening a folder row (double click, Enter, EditAction) selects that folder in the tree. */
	@Test
	void openingAFolderRowSelectsItInTheTree()
	{
		app.select("My Files");
		app.selectRows("Projects");
		Point p = row("Projects");
		onEdt(() -> {
			// Click count 2 makes this a double click on the Projects row.
			app.files.attachmentTable.dispatchEvent(new MouseEvent(app.files.attachmentTable, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		waitFor(() -> "Projects".equals(selectedNode()));
		// Waits for pending work from the first open before the next step.
		app.settle();
		app.selectRows("Reports");
		onEdt(() -> {
			// Enter on the selected Reports row opens it in the same way.
			app.files.attachmentTable.dispatchEvent(new KeyEvent(app.files.attachmentTable, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			return null;
		});
		waitFor(() -> "Reports".equals(selectedNode()));
		app.select("My Files");
		app.selectRows("Projects");
		app.action("EditAction");
		waitFor(() -> "Projects".equals(selectedNode()));
	}

	String selectedNode()
	{
		// Null when no node is selected.
		TreePath path = app.module.fileTree.getSelectionPath();
		return path == null ? null : path.getLastPathComponent().toString();
	}
}
