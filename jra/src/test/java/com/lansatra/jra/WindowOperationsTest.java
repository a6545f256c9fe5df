/*
 * Tests the main window's own operations: toggling the toolbar, the About box, switching the look
 * and feel, and Exit. Menu items are clicked on the Swing thread when the result can be read at
 * once. They are clicked through later when a modal dialog must be closed first. Exit runs in a
 * child JVM, whose output and exit code are checked.
 */
package com.lansatra.jra;

import static com.lansatra.jra.JraGuiSupport.TIMEOUT;
import static com.lansatra.jra.JraGuiSupport.analyzer;
import static com.lansatra.jra.JraGuiSupport.close;
import static com.lansatra.jra.JraGuiSupport.dialog;
import static com.lansatra.jra.JraGuiSupport.edt;
import static com.lansatra.jra.JraGuiSupport.first;
import static com.lansatra.jra.JraGuiSupport.later;
import static com.lansatra.jra.JraGuiSupport.menuItem;
import static com.lansatra.jra.JraGuiSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.jra.application.AboutBox;
import com.lansatra.jra.application.RuntimeAnalyzer;

import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

import org.junit.Test;

import workshop.core.plaf.WorkshopLookAndFeel;

/**
 * The window's own operations: Toggle toolbar, About, the look and feel
 * choice and Exit.
 */
public class WindowOperationsTest extends JraGuiTestCase {

	@Test
	public void toggleToolbarShowsAndHidesTheToolBar() {
		final RuntimeAnalyzer analyzer = analyzer();
		final JMenuItem toggle = menuItem("View", "Toggle toolbar");
		// Both clicks and the reads run in one Swing-thread task, so each read sees the effect of
		// the click before it; two clicks restore the starting state.
		edt(new Runnable() {
			public void run() {
				boolean visible = analyzer.getToolBar().isVisible();
				toggle.doClick();
				assertEquals(!visible, analyzer.getToolBar().isVisible());
				toggle.doClick();
				assertEquals(visible, analyzer.getToolBar().isVisible());
			}
		});
	}

	@Test
	public void aboutShowsTheVersion() {
		final JMenuItem about = menuItem("Help", "About JRockit Runtime Analyzer...");
		JraGuiSupport.Pending pending = later(new Runnable() {
			public void run() {
				about.doClick();
			}
		});
		// The About box must show the version constant of RuntimeAnalyzer.
		Dialog box = dialog(AboutBox.class, "About");
		assertTrue(texts(box).indexOf(RuntimeAnalyzer.VERSION) != -1);
		close(box, "OK");
		pending.await();
	}

	@Test
	public void lookAndFeelChoiceRestylesTheWindow() {
		final RuntimeAnalyzer analyzer = analyzer();
		final JMenuItem metal = menuItem("Look and feel", "Metal");
		final JMenuItem workshop = menuItem("Look and feel", "Workshop");
		// The finally block sets the Workshop look and feel again even when an assertion fails, so
		// later tests in the same JVM start from it.
		try {
			edt(new Runnable() {
				public void run() {
					// The tab pane is fetched before switching, so the checks show that the
					// existing component was restyled.
					JTabbedPane tabs = (JTabbedPane) first(analyzer.getContentPane(), JTabbedPane.class);
					metal.doClick();
					assertEquals(MetalLookAndFeel.class, UIManager.getLookAndFeel().getClass());
					assertTrue(tabs.getUI() instanceof MetalTabbedPaneUI);
					assertTrue(metal.isSelected());
					workshop.doClick();
					assertEquals(WorkshopLookAndFeel.class, UIManager.getLookAndFeel().getClass());
					assertFalse(tabs.getUI() instanceof MetalTabbedPaneUI);
					// Selecting Workshop also clears Metal, so at most one of the two items is
					// selected.
					assertTrue(workshop.isSelected() && !metal.isSelected());
				}
			});
		} finally {
			edt(new Runnable() {
				public void run() {
					analyzer.changeLookAndFeel(WorkshopLookAndFeel.class.getName());
				}
			});
		}
	}

	/** Exit ends the program (System.exit), so it runs in a child JVM. */
	@Test
	public void exitEndsTheProgram() throws Exception {
		// Starts the same java executable with the test class path and runs JraGuiSupport's main
		// in a new JVM.
		ProcessBuilder builder = new ProcessBuilder(new String[] {
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), JraGuiSupport.class.getName()});
		// Standard error is merged into standard output, so the one read loop below collects both.
		builder.redirectErrorStream(true);
		Process child = builder.start();
		InputStream in = child.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until end of stream, which comes when the child closes its output.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// Waits at most twice TIMEOUT in milliseconds; false here means the child had not ended.
		assertTrue(child.waitFor(TIMEOUT * 2, TimeUnit.MILLISECONDS));
		String output = out.toString();
		// The captured output is the assertion message, so a failure shows what the child printed.
		assertTrue(output, output.indexOf("JRA window showing") != -1);
		// Exit must end the child with status 0.
		assertEquals(output, 0, child.exitValue());
	}
}
