package com.lansatra.jra;

import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.application.SendRecordingDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The GUI plumbing of the JRA window tests: starts the window as
 * RuntimeAnalyzer.main does, runs code on the event dispatch thread, waits
 * for the (modal) dialogs the program shows and closes them, finds
 * components, and writes the recording files the tests open. Needs a
 * display (the build runs under xvfb-run).
 */
public final class JraGuiSupport {

	/** How long to wait for the window, a dialog or a condition (ms). */
	public static final long TIMEOUT = 30000;

	/** The title of the dialog the program shows after every open. */
	public static final String SEND_RECORDING_TITLE = "Improve JRockit";

	/** The key FileUtils.decrypt decrypts with (Blowfish). */
	private static final byte[] FILE_UTILS_KEY = "PLACEHOLDER_KEY_".getBytes();

	/**
	 * Read and written only inside the synchronized analyzer(), so main runs once per JVM even
	 * with several calling threads.
	 */
	private static boolean s_started;

	private JraGuiSupport() {
	}

	/**
	 * Code queued on the event dispatch thread that the caller can wait for;
	 * what it throws reaches the caller.
	 */
	public static final class Pending implements Runnable {
		/**
		 * m_done and m_error are written on the event thread and read by the polling test thread,
		 * hence volatile.
		 */
		private final Runnable m_runnable;
		private volatile boolean m_done;
		private volatile Throwable m_error;

		Pending(Runnable runnable) {
			m_runnable = runnable;
		}

		public void run() {
			try {
				m_runnable.run();
			} catch (Throwable t) {
				m_error = t;
			} finally {
				// Set in finally, so a failed task ends the wait at once instead of after TIMEOUT.
				m_done = true;
			}
		}

		/** Waits until the code has run (modal dialogs it opened closed). */
		public void await() {
			// Polled on the calling thread: m_done is volatile, so no trip through the event queue
			// is needed.
			waitUntil("the event thread's task ends", new Callable() {
				public Object call() {
					return Boolean.valueOf(m_done);
				}
			}, false);
			if (m_error != null) {
				// Wrapped so that checked Throwables can be thrown too; the original stays the
				// cause.
				throw new AssertionError(m_error);
			}
		}
	}

	/**
	 * Starts the JRA window once per JVM as RuntimeAnalyzer.main does without
	 * arguments (look and feel, English texts, visible frame).
	 * @return the running analyzer
	 */
	public static synchronized RuntimeAnalyzer analyzer() {
		// Every later call, from any test class, reuses the window started here.
		if (!s_started) {
			RuntimeAnalyzer.main(new String[0]);
			s_started = true;
		}
		final RuntimeAnalyzer analyzer = RuntimeAnalyzer.getInstance();
		// The frame may become visible only after main returns.
		waitUntil("the JRA window shows", new Callable() {
			public Object call() {
				return Boolean.valueOf(analyzer.isShowing());
			}
		});
		return analyzer;
	}

	/** Runs code on the event dispatch thread and waits for it. */
	public static void edt(final Runnable runnable) {
		edt(new Callable() {
			public Object call() {
				runnable.run();
				return null;
			}
		});
	}

	/** Computes a value on the event dispatch thread (directly when already on it). */
	public static Object edt(final Callable callable) {
		// One-element array to carry the result out of the anonymous Runnable.
		final Object[] result = new Object[1];
		try {
			// invokeAndWait throws an Error when called on the event thread, so the callable runs
			// directly there.
			if (SwingUtilities.isEventDispatchThread()) {
				return callable.call();
			}
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result[0] = callable.call();
					} catch (Exception e) {
						// run() cannot throw checked exceptions. Unwrapped again below, so an
						// AssertionError from a callable reaches JUnit as itself.
						throw new RuntimeException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Unwraps any RuntimeException that has a cause, not only the wrapper above.
			if (cause instanceof RuntimeException && cause.getCause() != null) {
				cause = cause.getCause();
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new AssertionError(cause);
		} catch (RuntimeException e) {
			// Only reached from the direct call on the event thread; the exception passes through
			// unchanged.
			throw e;
		} catch (Exception e) {
			// Checked exceptions, e.g. an InterruptedException from invokeAndWait, fail the test.
			throw new AssertionError(e);
		}
		return result[0];
	}

	/**
	 * Queues code on the event dispatch thread without waiting, for code that
	 * opens a modal dialog.
	 * @return what to wait on for the end of the code
	 */
	public static Pending later(Runnable runnable) {
		Pending pending = new Pending(runnable);
		SwingUtilities.invokeLater(pending);
		return pending;
	}

	/** Polls a condition on the event dispatch thread until it holds. */
	public static void waitUntil(String what, Callable condition) {
		waitUntil(what, condition, true);
	}

	private static void waitUntil(String what, Callable condition, boolean onEdt) {
		// Polls every 50 ms for up to TIMEOUT, about 600 polls for 30000 ms. The condition is
		// always checked at least once, even past the deadline.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			Object holds;
			try {
				holds = onEdt ? edt(condition) : condition.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			if (Boolean.TRUE.equals(holds)) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// Lists the dialogs still showing with their texts, so a timeout shows for example
				// an unexpected error dialog.
				throw new AssertionError("Timed out waiting until " + what + "; showing: " + showingWindows());
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits for a showing dialog.
	 * @param type the dialog's class
	 * @param title its title, or null for any
	 */
	public static Dialog dialog(final Class type, final String title) {
		final Dialog[] found = new Dialog[1];
		waitUntil("a dialog '" + title + "' shows", new Callable() {
			public Object call() {
				// Written on the event thread; invokeAndWait makes the value visible to the
				// waiting thread.
				found[0] = showing(type, title);
				return Boolean.valueOf(found[0] != null);
			}
		});
		return found[0];
	}

	/**
	 * The showing dialog of a class and title (null: any), or null (call on the EDT).
	 */
	public static Dialog showing(Class type, String title) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (type.isInstance(windows[i]) && windows[i].isShowing()
					&& (title == null || title.equals(((Dialog) windows[i]).getTitle()))) {
				return (Dialog) windows[i];
			}
		}
		return null;
	}

	/** Waits until a window no longer shows. */
	public static void waitClosed(final Window window) {
		waitUntil("'" + window.getName() + "' closes", new Callable() {
			public Object call() {
				return Boolean.valueOf(!window.isShowing());
			}
		});
	}

	/** The button with the given text inside a container. */
	public static AbstractButton button(final Container container, final String text) {
		return (AbstractButton) edt(new Callable() {
			public Object call() {
				// The first button with exactly this text in depth-first order wins.
				List buttons = all(container, AbstractButton.class);
				for (int i = 0; i < buttons.size(); i++) {
					if (text.equals(((AbstractButton) buttons.get(i)).getText())) {
						return buttons.get(i);
					}
				}
				// Thrown inside edt(), it reaches the caller unchanged as an Error.
				throw new AssertionError("No button '" + text + "' in " + container);
			}
		});
	}

	/** Clicks the button with the given text, queued (it may open a modal dialog). */
	public static void click(final Container container, final String text) {
		final AbstractButton button = button(container, text);
		// Not awaited; callers wait on the dialog the click opens or on its closing.
		later(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Clicks a dialog's button and waits until the dialog closes. */
	public static void close(Dialog dialog, String buttonText) {
		click(dialog, buttonText);
		waitClosed(dialog);
	}

	/**
	 * Closes every dialog and popup still showing, e.g. after a failed test,
	 * so that the next test starts from the bare window.
	 */
	public static void closeDialogs() {
		edt(new Runnable() {
			public void run() {
				// Popup menus, such as a tree's right-click menu, are not dialogs and are cleared
				// separately.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i] instanceof Dialog && windows[i].isShowing()) {
						// Disposing a modal dialog ends its event loop, so the task that opened it
						// can end too.
						windows[i].dispose();
					}
				}
			}
		});
	}

	/** All components of a class inside a container, in depth-first order (call on the EDT). */
	public static List all(Container container, Class type) {
		List found = new ArrayList();
		collect(container, type, found);
		return found;
	}

	private static void collect(Container container, Class type, List found) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i])) {
				found.add(children[i]);
			}
			// Descends into every Container, so nested panels are searched at any depth.
			if (children[i] instanceof Container) {
				collect((Container) children[i], type, found);
			}
		}
	}

	/** The first component of a class inside a container (call on the EDT). */
	public static Component first(Container container, Class type) {
		List found = all(container, type);
		if (found.isEmpty()) {
			throw new AssertionError("No " + type.getName() + " in " + container.getClass().getName());
		}
		return (Component) found.get(0);
	}

	/** The table inside a container whose model is of a class (call on the EDT). */
	public static JTable table(Container container, Class modelType) {
		List tables = all(container, JTable.class);
		for (int i = 0; i < tables.size(); i++) {
			if (modelType.isInstance(((JTable) tables.get(i)).getModel())) {
				return (JTable) tables.get(i);
			}
		}
		throw new AssertionError("No table on a " + modelType.getName());
	}

	/** The texts of the labels and text components inside a container, one a line. */
	public static String texts(final Container container) {
		return (String) edt(new Callable() {
			public Object call() {
				StringBuffer buf = new StringBuffer();
				List labels = all(container, JLabel.class);
				for (int i = 0; i < labels.size(); i++) {
					buf.append(((JLabel) labels.get(i)).getText()).append('\n');
				}
				List textComponents = all(container, JTextComponent.class);
				for (int i = 0; i < textComponents.size(); i++) {
					buf.append(((JTextComponent) textComponents.get(i)).getText()).append('\n');
				}
				return buf.toString();
			}
		});
	}

	private static String showingWindows() {
		StringBuffer buf = new StringBuffer();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof Dialog && windows[i].isShowing()) {
				buf.append('[').append(((Dialog) windows[i]).getTitle()).append(": ")
						.append(texts(windows[i]).replace('\n', ' ')).append("] ");
			}
		}
		return buf.toString();
	}

	/** Selects a tab of the JRA window and returns its page. */
	public static Component page(final String tabTitle) {
		final RuntimeAnalyzer analyzer = analyzer();
		return (Component) edt(new Callable() {
			public Object call() {
				JTabbedPane tabs = (JTabbedPane) first(analyzer.getContentPane(), JTabbedPane.class);
				// The title must match a tab's title exactly.
				int index = tabs.indexOfTab(tabTitle);
				// Selecting the tab also makes its page show, which some pages need before their
				// components report showing.
				tabs.setSelectedIndex(index);
				return tabs.getComponentAt(index);
			}
		});
	}

	/** An item of a menu of the JRA window's menu bar (menus nest by text). */
	public static JMenuItem menuItem(final String menuText, final String itemText) {
		final RuntimeAnalyzer analyzer = analyzer();
		return (JMenuItem) edt(new Callable() {
			public Object call() {
				JMenuBar bar = analyzer.getJMenuBar();
				for (int i = 0; i < bar.getMenuCount(); i++) {
					JMenuItem item = findItem(bar.getMenu(i), menuText, itemText);
					if (item != null) {
						return item;
					}
				}
				throw new AssertionError("No menu item " + menuText + " > " + itemText);
			}
		});
	}

	private static JMenuItem findItem(JMenu menu, String menuText, String itemText) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			// JMenu.getItem returns null for entries that are no JMenuItem, such as separators.
			if (item == null) {
				continue;
			}
			// Matches on the text of the menu that directly holds the item, so a submenu with that
			// text also matches.
			if (menuText.equals(menu.getText()) && itemText.equals(item.getText())) {
				return item;
			}
			// Submenus are searched in place, so the first match in menu-bar order wins.
			if (item instanceof JMenu) {
				JMenuItem found = findItem((JMenu) item, menuText, itemText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Opens a file through RuntimeAnalyzer.openRecordingFile(File) on the event
	 * thread and closes the send-recording dialog that follows a good open.
	 */
	public static void open(final File file) {
		final RuntimeAnalyzer analyzer = analyzer();
		// Queued because the open shows modal dialogs; this thread closes them while the open's
		// code waits.
		Pending pending = later(new Runnable() {
			public void run() {
				analyzer.openRecordingFile(file);
			}
		});
		// A failed open shows an error dialog instead; the wait then times out and names that
		// dialog.
		close(dialog(SendRecordingDialog.class, SEND_RECORDING_TITLE), "OK");
		pending.await();
	}

	/** Opens test/resources recording.xml, copied to a directory. */
	public static File openTestRecording(File dir) throws IOException {
		File file = write(new File(dir, "recording.xml"), recording());
		open(file);
		return file;
	}

	/** The bytes of the test recording (DumpReader's format, version 2.2). */
	public static byte[] recording() throws IOException {
		// Looked up relative to this class's package.
		InputStream in = JraGuiSupport.class.getResourceAsStream("recording.xml");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Writes bytes to a file. */
	public static File write(File file, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			// Closed even when the write fails.
			out.close();
		}
		return file;
	}

	/** Writes a zip file of one entry. */
	public static File zip(File file, String entryName, byte[] data) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		try {
			out.putNextEntry(new ZipEntry(entryName));
			out.write(data);
			// The entry is closed before the stream so that the zip's directory is complete.
			out.closeEntry();
		} finally {
			out.close();
		}
		return file;
	}

	/** Encrypts bytes as FileUtils.decrypt expects them: Blowfish with its key. */
	public static byte[] encrypt(byte[] data) throws Exception {
		// The transformation must match the one decrypt uses, so that the cipher's default mode
		// and padding are the same on both sides.
		Cipher cipher = Cipher.getInstance("Blowfish");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(FILE_UTILS_KEY, "Blowfish"));
		return cipher.doFinal(data);
	}

	/**
	 * Driver run in a child JVM by the Exit test: starts the window as main
	 * does, then chooses File &gt; Exit. Ends with status 2 if the program
	 * is still running afterwards.
	 */
	public static void main(String[] args) throws Exception {
		try {
			analyzer();
			System.out.println("JRA window showing");
			final JMenuItem exit = menuItem("File", "Exit");
			// Queued and not awaited: if Exit ends the JVM, nothing after this runs.
			later(new Runnable() {
				public void run() {
					exit.doClick();
				}
			});
			// Gives Exit up to TIMEOUT to end the JVM.
			Thread.sleep(TIMEOUT);
		} finally {
			// Also reached when starting the window throws, so the child JVM always ends.
			System.exit(2);
		}
	}
}
