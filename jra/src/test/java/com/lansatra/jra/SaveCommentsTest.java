/*
 * Tests that File > Save comments rewrites only the comment of an opened recording and that the
 * file reopens with it. Each case opens a file and types a comment on the Comments page on the
 * Swing thread. It then clicks the menu item without waiting, reads and closes the confirmation
 * message, and waits for the click to finish. Finally it checks the window title, reopens the
 * saved file and compares the comment shown.
 */
package com.lansatra.jra;

import static com.lansatra.jra.JraGuiSupport.analyzer;
import static com.lansatra.jra.JraGuiSupport.close;
import static com.lansatra.jra.JraGuiSupport.dialog;
import static com.lansatra.jra.JraGuiSupport.edt;
import static com.lansatra.jra.JraGuiSupport.encrypt;
import static com.lansatra.jra.JraGuiSupport.first;
import static com.lansatra.jra.JraGuiSupport.later;
import static com.lansatra.jra.JraGuiSupport.menuItem;
import static com.lansatra.jra.JraGuiSupport.open;
import static com.lansatra.jra.JraGuiSupport.page;
import static com.lansatra.jra.JraGuiSupport.recording;
import static com.lansatra.jra.JraGuiSupport.texts;
import static com.lansatra.jra.JraGuiSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.jra.page.CommentPage;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * File &gt; Save comments writes the comment edited on the Comments page into
 * the recording file, which reopens with it.
 */
public class SaveCommentsTest extends JraGuiTestCase {

	@Test
	public void savedCommentIsInTheReopenedFile() throws Exception {
		File plain = write(new File(m_dir.getRoot(), "plain.xml"), recording());
		// The comment holds markup characters, a non-ASCII letter and a newline, so it only reads
		// back equal if saving escapes it and reopening decodes it.
		assertSavedAndReopened(plain, "Heap & <GC> notes, \u00e4\nsecond line", plain);
		// A plain (not zipped) .encr file is saved decrypted, without ".encr"
		File encrypted = write(new File(m_dir.getRoot(), "secret.xml.encr"), encrypt(recording()));
		// Saving "secret.xml.encr" is expected to produce "secret.xml", and the encrypted file
		// must then be gone.
		File saved = new File(m_dir.getRoot(), "secret.xml");
		assertSavedAndReopened(encrypted, "Notes on the encrypted recording", saved);
		assertFalse(encrypted.exists());
	}

	/** Only the comment changes: every byte outside it, non-ASCII too, is kept. */
	@Test
	public void bytesOutsideTheCommentStayAsTheyWere() throws Exception {
		// Adds a non-ASCII property value to the recording; ISO-8859-1 maps each byte to one char
		// and back, so the byte comparison below is exact.
		String xml = new String(recording(), "ISO-8859-1").replaceFirst("-Xmx512m", "-Xmx512m -Duser.name=J\u00f6rg");
		File file = write(new File(m_dir.getRoot(), "joerg.xml"), xml.getBytes("ISO-8859-1"));
		assertSavedAndReopened(file, "New", file);
		// The expected file is the original with only the comment element's text replaced; [^<]*
		// matches a comment that holds no markup.
		String saved = xml.replaceFirst("<comment>[^<]*</comment>", "<comment>New</comment>");
		assertArrayEquals(saved.getBytes("ISO-8859-1"), Files.readAllBytes(file.toPath()));
	}

	/**
	 * Opens file, sets comment, saves, and then expects the message, title and reopened comment to
	 * name savedFile, which differs from file only for an encrypted input.
	 */
	private static void assertSavedAndReopened(File file, final String comment, File savedFile) {
		open(file);
		final CommentPage comments = (CommentPage) page("Comments");
		// The text area is set on the Swing thread, before the save reads it.
		edt(new Runnable() {
			public void run() {
				((JTextArea) first(comments, JTextArea.class)).setText(comment);
			}
		});
		final JMenuItem save = menuItem("File", "Save comments");
		// The click is started without waiting, because it only returns once the message below is
		// closed; pending.await afterwards waits for it to end.
		JraGuiSupport.Pending pending = later(new Runnable() {
			public void run() {
				save.doClick();
			}
		});
		Dialog saved = dialog(JDialog.class, "Message");
		assertTrue(texts(saved).indexOf("Your comments were saved to " + savedFile.getName()) != -1);
		close(saved, "OK");
		pending.await();
		// After saving, the title ends with the saved file's name, for example "secret.xml" rather
		// than "secret.xml.encr".
		assertEquals("JRockit Runtime Analyzer - " + savedFile.getName(), analyzer().getTitle());

		// The same page object is read again, so the comment must now come from the reopened file.
		open(savedFile);
		edt(new Runnable() {
			public void run() {
				assertEquals(comment, comments.getCommentText());
			}
		});
	}
}
