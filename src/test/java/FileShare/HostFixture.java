package FileShare;

import com.uvc.HostLauncher;
import com.uvc.ui.tree.IconTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import server.StandInServer;

/**
 * Test helper: starts the program as the launcher does, on a fresh data folder, and drives it the way
 * a user does (tree, table, actions, real dialogs and choosers).
 */
class HostFixture implements AutoCloseable
{
	final File dataFolder;
	final HostLauncher host;
	final MainPanel module;
	final FileSharePanel files;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream systemOut = System.out;

	HostFixture() throws Exception
	{
		this(Files.createTempDirectory("filestore").toFile());
	}

	/** Starts on the given data folder, so a second start finds what the first one kept. */
	HostFixture(File data) throws Exception
	{
		dataFolder = data;
		System.setProperty("filestore.data", data.getPath());
		StandInServer.reset();
		System.setOut(new PrintStream(out, true));
		host = HostLauncher.start();
		module = host.module;
		files = find(module, FileSharePanel.class);
		waitFor(() -> module.dataLoaded);
		settle();
	}

	public void close()
	{
		host.close();
		System.setOut(systemOut);
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static <T> T onEdt(Callable<T> call)
	{
		AtomicReference<T> result = new AtomicReference<>();
		try
		{
			if (SwingUtilities.isEventDispatchThread())
				return call.call();
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					result.set(call.call());
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}
			});
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return result.get();
	}

	static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!onEdt(condition::getAsBoolean))
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			pause(50);
		}
	}

	static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Waits until no refresh is running for a while. */
	void settle()
	{
		long end = System.currentTimeMillis() + 15000;
		for (int quiet = 0; quiet < 4; )
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the refresh");
			pause(60);
			quiet = onEdt(() -> !files.loadingOverlay.isVisible() && module.getCursor().getType() == 0) ? quiet + 1 : 0;
		}
	}

	/** Runs a module action as its menu item or button does, without waiting for dialogs it opens. */
	void action(String command)
	{
		SwingUtilities.invokeLater(() -> module.actionPerformed(new ActionEvent(module, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Selects the folder tree node with this text and waits for the table. */
	void select(String text)
	{
		onEdt(() -> {
			for (Enumeration e = module.rootNode.breadthFirstEnumeration(); e.hasMoreElements(); )
			{
				IconTreeNode node = (IconTreeNode)e.nextElement();
				if (node != module.rootNode && node.toString().equals(text))
				{
					module.fileTree.setSelectionPath(new TreePath(((DefaultTreeModel)module.fileTree.getModel()).getPathToRoot(node)));
					return null;
				}
			}
			throw new AssertionError("no tree node " + text);
		});
		settle();
	}

	/** The texts of the tree nodes, depth first, indented by level. */
	List<String> treeNodes()
	{
		return onEdt(() -> {
			List<String> list = new ArrayList<>();
			for (Enumeration e = module.rootNode.preorderEnumeration(); e.hasMoreElements(); )
			{
				IconTreeNode node = (IconTreeNode)e.nextElement();
				if (node != module.rootNode)
					list.add("  ".repeat(node.getLevel() - 1) + node);
			}
			return list;
		});
	}

	/** The first column of every table row. */
	List<String> rows()
	{
		return onEdt(() -> {
			List<String> list = new ArrayList<>();
			for (int i = 0; i < files.attachmentTable.getRowCount(); i++)
				list.add(String.valueOf(files.attachmentTable.getTree().getPathForRow(i).getLastPathComponent()));
			return list;
		});
	}

	/** Selects the table rows with these texts. */
	void selectRows(String... names)
	{
		onEdt(() -> {
			List<TreePath> paths = new ArrayList<>();
			for (int i = 0; i < files.attachmentTable.getRowCount(); i++)
			{
				TreePath path = files.attachmentTable.getTree().getPathForRow(i);
				if (List.of(names).contains(String.valueOf(path.getLastPathComponent())))
					paths.add(path);
			}
			files.attachmentTable.getTree().setSelectionPaths(paths.toArray(new TreePath[0]));
			return null;
		});
	}

	FileNode row(String name)
	{
		return onEdt(() -> {
			for (int i = 0; i < files.attachmentTable.getRowCount(); i++)
			{
				Object node = files.attachmentTable.getTree().getPathForRow(i).getLastPathComponent();
				if (node instanceof FileNode && node.toString().equals(name))
					return (FileNode)node;
			}
			throw new AssertionError("no row " + name);
		});
	}

	/** Waits for a showing dialog holding the given text in its title or one of its components. */
	static Dialog dialog(String text)
	{
		AtomicReference<Dialog> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && (String.valueOf(((Dialog)w).getTitle()).contains(text) || holds(w, text)))
				{
					found.set((Dialog)w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	private static boolean holds(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof javax.swing.JLabel && String.valueOf(((javax.swing.JLabel)child).getText()).contains(text)
				|| child instanceof javax.swing.JTextArea && ((javax.swing.JTextArea)child).getText().contains(text)
				|| child instanceof Container && holds((Container)child, text))
				return true;
		}
		return false;
	}

	static <T extends Component> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container)child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Clicks the button with this text in the window, without waiting for what it opens. */
	static void click(Container window, String text)
	{
		AbstractButton button = onEdt(() -> findButton(window, text));
		if (button == null)
			throw new AssertionError("no button " + text);
		SwingUtilities.invokeLater(button::doClick);
	}

	private static AbstractButton findButton(Container c, String text)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))
				return (AbstractButton)child;
			if (child instanceof Container)
			{
				AbstractButton found = findButton((Container)child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Picks these files in the file chooser that is open and approves them. */
	static void choose(File... chosen)
	{
		JFileChooser chooser = find(chooserDialog(), JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(chosen[0]);
			if (chooser.isMultiSelectionEnabled())
				chooser.setSelectedFiles(chosen);
			chooser.approveSelection();
		});
	}

	private static Dialog chooserDialog()
	{
		AtomicReference<Dialog> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && find(w, JFileChooser.class) != null)
				{
					found.set((Dialog)w);
					return true;
				}
			return false;
		});
		return found.get();
	}

	/** The lines the program has printed since the start. */
	String printed()
	{
		return out.toString();
	}
}
