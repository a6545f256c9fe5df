/*
 * Tests that the Methods page's filtering dialog rejects bad options. For each bad pair it sets
 * the minimum and the filter, clicks OK and expects an error naming the problem, with the dialog
 * still open. After Cancel, the top list's minimum and filter must equal the values read before
 * the dialog opened.
 */
package com.lansatra.jra.page;

import static com.lansatra.jra.JraGuiSupport.all;
import static com.lansatra.jra.JraGuiSupport.click;
import static com.lansatra.jra.JraGuiSupport.close;
import static com.lansatra.jra.JraGuiSupport.dialog;
import static com.lansatra.jra.JraGuiSupport.edt;
import static com.lansatra.jra.JraGuiSupport.openTestRecording;
import static com.lansatra.jra.JraGuiSupport.page;
import static com.lansatra.jra.JraGuiSupport.table;
import static com.lansatra.jra.JraGuiSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansatra.jra.JraGuiTestCase;
import com.lansatra.jra.JraGuiSupport;

import java.awt.Dialog;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The filtering dialog rejects a minimum that is no whole number of 0 or
 * more and a filter that is no regular expression: it reports the option
 * and stays open, and the top list keeps its options.
 */
public class MethodFilteringDialogTest extends JraGuiTestCase {

	@Test
	public void invalidOptionsAreReportedAndNotApplied() throws Exception {
		openTestRecording(m_dir.getRoot());
		final MethodPage methods = (MethodPage) page("Methods");
		// The top list's model is fetched on the Swing thread and returned to the test thread.
		final TopListTableModel topList = (TopListTableModel) edt(new Callable() {
			public Object call() {
				return table(methods, TopListTableModel.class).getModel();
			}
		});
		// Options before editing, compared at the end.
		int minimum = topList.getMinimumNumberOfSamples();
		String filter = topList.getPackageNameFilter();
		click(methods, "Filtering options");
		final Dialog filtering = dialog(MethodFilteringDialog.class, "Filtering options");
		// Each row is a minimum, a filter and a fragment of the expected error: "many" and "-1"
		// fail as minimums, and "java.util.(" has an unclosed group.
		String[][] invalid = {{"many", ".*", "whole number"}, {"-1", ".*", "whole number"},
				{"0", "java.util.(", "not a valid regular expression"}};
		for (int i = 0; i < invalid.length; i++) {
			final String[] option = invalid[i];
			// The first text field of the dialog takes the minimum and the second takes the
			// filter.
			edt(new Runnable() {
				public void run() {
					List fields = all(filtering, JTextField.class);
					((JTextField) fields.get(0)).setText(option[0]);
					((JTextField) fields.get(1)).setText(option[1]);
				}
			});
			click(filtering, "OK");
			Dialog error = dialog(JDialog.class, "Invalid filtering option");
			assertTrue(option[0] + " " + option[1], texts(error).indexOf(option[2]) != -1);
			close(error, "OK");
			// After an error the filtering dialog must still be showing, so the next row is typed
			// into the same dialog.
			assertTrue(filtering.isShowing());
		}
		// Cancel must leave both options as they were read before.
		close(filtering, "Cancel");
		assertEquals(minimum, topList.getMinimumNumberOfSamples());
		assertEquals(filter, topList.getPackageNameFilter());
	}
}
