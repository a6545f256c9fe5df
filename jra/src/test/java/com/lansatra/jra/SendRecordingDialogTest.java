/*
 * Tests the dialog shown after a recording is opened and the mail link in it, on a desktop that
 * cannot open a mail program. The open is started without waiting because the dialog is modal. The
 * test then checks the dialog's text and clicks the link, which shows an error message. Closing
 * that message and then the dialog lets the open finish.
 */
package com.lansatra.jra;

import static com.lansatra.jra.JraGuiSupport.analyzer;
import static com.lansatra.jra.JraGuiSupport.close;
import static com.lansatra.jra.JraGuiSupport.dialog;
import static com.lansatra.jra.JraGuiSupport.edt;
import static com.lansatra.jra.JraGuiSupport.first;
import static com.lansatra.jra.JraGuiSupport.later;
import static com.lansatra.jra.JraGuiSupport.recording;
import static com.lansatra.jra.JraGuiSupport.texts;
import static com.lansatra.jra.JraGuiSupport.write;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.lansatra.jra.application.RuntimeAnalyzer;
import com.lansatra.jra.application.SendRecordingDialog;
import com.lansatra.jra.util.LinkLabel;

import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * The send-recording dialog that follows an open, and its mail link. With no
 * mail program on the desktop (as under Xvfb) the link reports why it could
 * not be opened.
 */
public class SendRecordingDialogTest extends JraGuiTestCase {

	@Test
	public void dialogAfterOpenNamesTheFileAndItsMailLinkReportsTheMissingMailProgram() throws Exception {
		// Skipped where the desktop can send mail, because the click would then start a mail
		// program instead of reporting an error.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL));
		final File file = write(new File(m_dir.getRoot(), "sent.xml"), recording());
		final RuntimeAnalyzer analyzer = analyzer();
		JraGuiSupport.Pending pending = later(new Runnable() {
			public void run() {
				// This call only returns once the modal send dialog is closed, so it runs through
				// later.
				analyzer.openRecordingFile(file);
			}
		});
		final Dialog send = dialog(SendRecordingDialog.class, JraGuiSupport.SEND_RECORDING_TITLE);
		assertTrue(send.isModal());
		// The dialog names the opened file, here sent.xml.
		assertTrue(texts(send).indexOf("attach the recorded file (sent.xml)") != -1);

		// The link is looked up on the Swing thread, and the Callable returns it to the test
		// thread.
		final LinkLabel link = (LinkLabel) edt(new Callable() {
			public Object call() {
				return first(send, LinkLabel.class);
			}
		});
		later(new Runnable() {
			public void run() {
				// A single left click at (2, 2) inside the link, sent as a MOUSE_CLICKED event; it
				// runs through later because the error message it shows is modal.
				link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						2, 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		Dialog message = dialog(JDialog.class, "Message");
		String text = texts(message);
		// The message text is passed as the assertion message, so a failure shows what was
		// reported.
		assertTrue(text, text.indexOf("The url mailto:feedback@analyzer.example could now be opened du to the following error: The desktop has no") != -1);
		// The message must be closed before the send dialog, and only then can the pending open
		// end.
		close(message, "OK");
		close(send, "OK");
		pending.await();
	}
}
