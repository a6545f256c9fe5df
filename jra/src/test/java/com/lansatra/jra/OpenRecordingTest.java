/*
 * Checks the ways a recording reaches the window, and the error dialog for files that are not
 * recordings. Each open is queued with later, because a good open blocks on the modal
 * send-recording dialog and a failed one blocks on the modal error dialog. The test thread finds
 * that dialog, closes it and awaits the queued task. assertOpened judges success by the window
 * title and by the recording's version string appearing among the General page's texts.
 */
package com.lansatra.jra;

import static com.lansatra.jra.JraGuiSupport.TIMEOUT;
import static com.lansatra.jra.JraGuiSupport.analyzer;
import static com.lansatra.jra.JraGuiSupport.button;
import static com.lansatra.jra.JraGuiSupport.close;
import static com.lansatra.jra.JraGuiSupport.dialog;
import static com.lansatra.jra.JraGuiSupport.edt;
import static com.lansatra.jra.JraGuiSupport.encrypt;
import static com.lansatra.jra.JraGuiSupport.first;
import static com.lansatra.jra.JraGuiSupport.later;
import static com.lansatra.jra.JraGuiSupport.page;
import static com.lansatra.jra.JraGuiSupport.recording;
import static com.lansatra.jra.JraGuiSupport.texts;
import static com.lansatra.jra.JraGuiSupport.waitClosed;
import static com.lansatra.jra.JraGuiSupport.write;
import static com.lansatra.jra.JraGuiSupport.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.application.SendRecordingDialog;
import com.lansatra.jra.util.ExceptionDialog;
import com.lansatra.jra.util.RecordingFileFilter;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

/**
 * Opening recordings: Ctrl-O and the file chooser, the command-line argument
 * (a zipped and encrypted recording), and a file that is no recording.
 */
public class OpenRecordingTest extends JraGuiTestCase {

	/**
	 * The version string the test recording holds; finding it on the General page shows that the
	 * file's values were loaded.
	 */
	private static final String JROCKIT_VERSION = "R26.0.0-189-53463-1.5.0_04";

	/** The window's title names the file and the General page shows the recording. */
	private static void assertOpened(String fileName) {
		// The title is the fixed application name, a dash and the file's name without its
		// directory.
		assertEquals("JRockit Runtime Analyzer - " + fileName, analyzer().getTitle());
		assertTrue(texts((Container) page("General")).indexOf(JROCKIT_VERSION) != -1);
	}

	@Test
	public void ctrlOOpensTheFilePickedInTheChooser() throws Exception {
		final File file = write(new File(m_dir.getRoot(), "chosen.xml"), recording());
		final RuntimeAnalyzer analyzer = analyzer();
		JraGuiSupport.Pending pending = later(new Runnable() {
			public void run() {
				JRootPane root = analyzer.getRootPane();
				// Ctrl with VK_O dispatched to the root pane reaches the window's Ctrl-O binding;
				// the press is queued because the chooser it opens is modal.
				root.dispatchEvent(new KeyEvent(root, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED));
			}
		});
		final Dialog chooserDialog = dialog(JDialog.class, "Open");
		edt(new Runnable() {
			public void run() {
				JFileChooser chooser = (JFileChooser) first(chooserDialog, JFileChooser.class);
				FileFilter[] filters = chooser.getChoosableFileFilters();
				FileFilter recordings = null;
				// Keeps the chooser's RecordingFileFilter so the file is picked under the
				// recordings filter.
				for (int i = 0; i < filters.length; i++) {
					if (filters[i] instanceof RecordingFileFilter) {
						recordings = filters[i];
					}
				}
				chooser.setFileFilter(recordings);
				// The .xml extension must pass the filter, or the chooser would not list the file.
				assertTrue(recordings.accept(file));
				chooser.setCurrentDirectory(file.getParentFile());
				chooser.setSelectedFile(file);
				// Approving acts like the Open button: the chooser closes, and the open that
				// follows shows the send-recording dialog.
				chooser.approveSelection();
			}
		});
		close(dialog(SendRecordingDialog.class, JraGuiSupport.SEND_RECORDING_TITLE), "OK");
		pending.await();
		assertOpened("chosen.xml");
	}

	@Test
	public void mainOpensTheFileGivenAsArgument() throws Exception {
		analyzer();
		// Encrypts the recording as FileUtils.decrypt expects it and zips the result as one entry,
		// so the open goes through both extraction and decryption.
		final File file = zip(new File(m_dir.getRoot(), "argument.xml.encr.zip"), "argument.xml.encr",
				encrypt(recording()));
		// main runs on its own thread so the test thread can close the send-recording dialog; join
		// bounds the wait at TIMEOUT, and the assertion checks that main returned.
		Thread main = new Thread() {
			public void run() {
				RuntimeAnalyzer.main(new String[] {file.getPath()});
			}
		};
		main.start();
		close(dialog(SendRecordingDialog.class, JraGuiSupport.SEND_RECORDING_TITLE), "OK");
		main.join(TIMEOUT);
		assertFalse(main.isAlive());
		assertOpened("argument.xml.encr.zip");
	}

	@Test
	public void escapeClosesTheErrorDialog() throws Exception {
		// A zero-byte file cannot be read as a recording, so the open shows the error dialog.
		final File empty = write(new File(m_dir.getRoot(), "empty.xml"), new byte[0]);
		final RuntimeAnalyzer analyzer = analyzer();
		JraGuiSupport.Pending pending = later(new Runnable() {
			public void run() {
				analyzer.openRecordingFile(empty);
			}
		});
		final Dialog error = dialog(ExceptionDialog.class, "Error");
		// Escape where it lands in the dialog: on the focused OK button
		final AbstractButton button = button(error, "OK");
		edt(new Runnable() {
			public void run() {
				button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		// If Escape fails to close the dialog, waitClosed times out after 30 s.
		waitClosed(error);
		pending.await();
	}

	@Test
	public void aFileThatIsNoRecordingShowsTheErrorDialog() throws Exception {
		// The two files fail at different stages: a .xml page that is not a recording fails at
		// parsing, and a .zip that is no archive fails at extraction.
		assertOpenShowsError(write(new File(m_dir.getRoot(), "page.xml"), "<html><body>hello</body></html>".getBytes()),
				"Error parsing recording file");
		assertOpenShowsError(write(new File(m_dir.getRoot(), "broken.zip"), "no zip".getBytes()),
				"Could not extract recording file");
	}

	private static void assertOpenShowsError(final File file, String message) {
		final RuntimeAnalyzer analyzer = analyzer();
		JraGuiSupport.Pending pending = later(new Runnable() {
			public void run() {
				analyzer.openRecordingFile(file);
			}
		});
		Dialog error = dialog(ExceptionDialog.class, "Error");
		String text = texts(error);
		// The dialog's texts serve as the assertion message, so a mismatch shows what the dialog
		// said.
		assertTrue(text, text.indexOf(message) != -1);
		close(error, "OK");
		pending.await();
		// A failed open must not leave the file's name in the title.
		assertFalse(analyzer.getTitle().endsWith(file.getName()));
	}
}
