/*
 * Checks end to end that the configured external program receives the selected method's full name
 * as its first argument. The test writes a shell script into the temporary folder and sets its
 * path through the View menu's input dialog. It then selects the top method on the Methods page,
 * right-clicks the caller tree's first row with a synthetic event and clicks the popup's first
 * item. The script's output file is the only result the test can see, so the test polls until the
 * file exists and then compares its contents.
 */
package com.lansatra.jra;

import static com.lansatra.jra.JraGuiSupport.all;
import static com.lansatra.jra.JraGuiSupport.click;
import static com.lansatra.jra.JraGuiSupport.close;
import static com.lansatra.jra.JraGuiSupport.dialog;
import static com.lansatra.jra.JraGuiSupport.edt;
import static com.lansatra.jra.JraGuiSupport.first;
import static com.lansatra.jra.JraGuiSupport.later;
import static com.lansatra.jra.JraGuiSupport.menuItem;
import static com.lansatra.jra.JraGuiSupport.openTestRecording;
import static com.lansatra.jra.JraGuiSupport.page;
import static com.lansatra.jra.JraGuiSupport.table;
import static com.lansatra.jra.JraGuiSupport.waitUntil;
import static com.lansatra.jra.JraGuiSupport.write;
import static org.junit.Assert.assertEquals;

import com.lansatra.jra.page.MethodPage;
import com.lansatra.jra.page.TopListTableModel;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/**
 * View &gt; Set external program, then "Launch external program" in the
 * right-click menu of a method tree runs that program with the method's name.
 */
public class ExternalProgramTest extends JraGuiTestCase {

	@Test
	public void launchesTheExternalProgramWithTheMethodName() throws Exception {
		openTestRecording(m_dir.getRoot());
		final File out = new File(m_dir.getRoot(), "args.txt");
		// printf '%s' writes the argument with no trailing newline to a .tmp file, and mv then
		// renames it, so the polled file only appears once it is complete.
		final File program = write(new File(m_dir.getRoot(), "program.sh"),
				("#!/bin/sh\nprintf '%s' \"$1\" > '" + out + ".tmp' && mv '" + out + ".tmp' '" + out + "'\n").getBytes());
		program.setExecutable(true);

		// Set the program through the menu's input dialog
		final JMenuItem set = menuItem("View", "Set external program");
		// The menu item opens a modal dialog that blocks doClick, so the click is queued; this
		// leaves the test thread free to fill the dialog, and await reports anything the click
		// threw.
		JraGuiSupport.Pending pending = later(new Runnable() {
			public void run() {
				set.doClick();
			}
		});
		final Dialog input = dialog(JDialog.class, "External program to launch");
		edt(new Runnable() {
			public void run() {
				((JTextField) first(input, JTextField.class)).setText(program.getPath());
			}
		});
		close(input, "OK");
		pending.await();

		// Select the top method, then right-click its node in the caller tree
		final MethodPage methods = (MethodPage) page("Methods");
		click(methods, "Tree view");
		final JTree tree = (JTree) edt(new Callable() {
			public Object call() {
				// Selecting row 0 of the top list makes that method the selected one; the
				// depth-first search meets the caller tree first.
				table(methods, TopListTableModel.class).getSelectionModel().setSelectionInterval(0, 0);
				return all(methods.getMethodTreePanel(), JTree.class).get(0);
			}
		});
		// A popup can only be shown from a component on screen, and the Tree view click was
		// queued.
		waitUntil("the method tree shows", new Callable() {
			public Object call() {
				return Boolean.valueOf(tree.isShowing());
			}
		});
		final JMenuItem launch = (JMenuItem) edt(new Callable() {
			public Object call() {
				tree.setSelectionRow(0);
				Rectangle node = tree.getRowBounds(0);
				// A right-button press five pixels inside row 0, with popupTrigger true, is
				// handled synchronously on the event thread as a right-click on that node.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
						InputEvent.BUTTON3_DOWN_MASK, node.x + 5, node.y + 5, 1, true, MouseEvent.BUTTON3));
				// The shown popup is the first element of the menu selection path.
				MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
				List items = all((JPopupMenu) path[0].getComponent(), JMenuItem.class);
				return items.get(0);
			}
		});
		assertEquals("Launch external program", launch.getText());
		later(new Runnable() {
			public void run() {
				launch.doClick();
			}
		}).await();

		waitUntil("the program writes its argument", new Callable() {
			public Object call() {
				return Boolean.valueOf(out.exists());
			}
		});
		// The file holds exactly the argument: the method qualified by its package, with its
		// descriptor.
		assertEquals("com.example.Worker#compute(I)J", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
	}
}
