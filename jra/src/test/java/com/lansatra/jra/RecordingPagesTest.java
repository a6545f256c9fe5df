/*
 * Reads each page of the window after the bundled test recording is opened, and compares what it
 * shows with the numbers that recording holds. Every test reads components and models inside edt
 * blocks; an AssertionError thrown there reaches the test because edt rethrows Errors. Some tests
 * open edited copies made by string replacement on the recording's XML. That XML is decoded and
 * encoded as ISO-8859-1, one char per byte, so every byte outside the replaced text is written
 * back unchanged.
 */
package com.lansatra.jra;

import static com.lansatra.jra.JraGuiSupport.all;
import static com.lansatra.jra.JraGuiSupport.click;
import static com.lansatra.jra.JraGuiSupport.close;
import static com.lansatra.jra.JraGuiSupport.dialog;
import static com.lansatra.jra.JraGuiSupport.edt;
import static com.lansatra.jra.JraGuiSupport.first;
import static com.lansatra.jra.JraGuiSupport.open;
import static com.lansatra.jra.JraGuiSupport.openTestRecording;
import static com.lansatra.jra.JraGuiSupport.page;
import static com.lansatra.jra.JraGuiSupport.recording;
import static com.lansatra.jra.JraGuiSupport.showing;
import static com.lansatra.jra.JraGuiSupport.table;
import static com.lansatra.jra.JraGuiSupport.texts;
import static com.lansatra.jra.JraGuiSupport.waitUntil;
import static com.lansatra.jra.JraGuiSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.lansatra.jra.chart.JraChart;
import com.lansatra.jra.chart.JraPieChart;
import com.lansatra.jra.chart.XYChartDataSource;
import com.lansatra.jra.page.CacheListTableModel;
import com.lansatra.jra.page.GcStrategyTableModel;
import com.lansatra.jra.page.GeneralPage;
import com.lansatra.jra.page.LockProfilingTableModel;
import com.lansatra.jra.page.MethodFilteringDialog;
import com.lansatra.jra.page.MethodPage;
import com.lansatra.jra.page.MethodTableModel;
import com.lansatra.jra.page.ObjectStatisticsTableModel;
import com.lansatra.jra.page.OptimizationTableModel;
import com.lansatra.jra.page.TopListTableModel;
import com.lansatra.jra.sample.GcSample;
import com.lansatra.jra.util.ExceptionDialog;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

/**
 * Every page of the window shows the values of the opened test recording,
 * read through the page's own components and models.
 */
public class RecordingPagesTest extends JraGuiTestCase {

	@Before
	public void openRecording() throws Exception {
		// Opens the file again before each test, so each test starts from the unedited recording.
		openTestRecording(m_dir.getRoot());
	}

	/**
	 * String.valueOf turns a null cell into the text null rather than throwing; formatted cells
	 * keep their separators.
	 */
	private static String cell(JTable table, int row, int column) {
		return String.valueOf(table.getValueAt(row, column));
	}

	/**
	 * Rows count only visible nodes, so row 1 exists only while row 0 is expanded.
	 */
	private static String row(JTree tree, int row) {
		return tree.getPathForRow(row).getLastPathComponent().toString();
	}

	@Test
	public void generalPage() {
		final GeneralPage general = (GeneralPage) page("General");
		edt(new Runnable() {
			public void run() {
				assertEquals("12", general.getTotalThreadsAtStartLabel().getText());
				assertEquals("2,048 bytes", general.getTlaSizeLabel().getText());
			}
		});
		// texts joins every label and text component, so the value may sit in any of them.
		assertTrue(texts(general).indexOf("512 MB") != -1);
	}

	@Test
	public void methodsPageTopListFilteringTreeAndListViews() {
		final MethodPage methods = (MethodPage) page("Methods");
		final JTable top = (JTable) edt(new Callable() {
			public Object call() {
				// A model built with no samples must report zero rows instead of failing.
				assertEquals("a model without samples yet", 0, new JTable(new TopListTableModel()).getRowCount());
				JTable top = table(methods, TopListTableModel.class);
				assertEquals(4, top.getRowCount());
				assertEquals("Worker#compute(I)J", cell(top, 0, TopListTableModel.COLUMN_METHOD_NAME));
				assertEquals("3", cell(top, 0, TopListTableModel.COLUMN_SAMPLE_COUNT));
				// This selection drives both the tree view and the list view checked below.
				top.getSelectionModel().setSelectionInterval(0, 0);
				return top;
			}
		});
		// Tree view: callers and callees of the selected method
		edt(new Runnable() {
			public void run() {
				// The navigation panel adds the caller tree before the callee tree, so the
				// depth-first search returns the callers at index 0. Row 0 of each tree is the
				// selected method, and row 1 is the first child of the expanded root.
				List trees = all(methods.getMethodTreePanel(), JTree.class);
				JTree callers = (JTree) trees.get(0);
				JTree callees = (JTree) trees.get(1);
				assertTrue(row(callers, 0).indexOf("com.example.Worker#compute(I)J") != -1);
				assertTrue(row(callers, 1).indexOf("com.example.Worker#run()V") != -1);
				assertTrue(row(callees, 1).indexOf("java.util.HashMap#get") != -1);
			}
		});
		// List view
		click(methods, "List view");
		// click is queued, so the list view may not be showing yet when it returns.
		waitUntil("the list view shows", new Callable() {
			public Object call() {
				return Boolean.valueOf(methods.getMethodNavigationPanel().isShowing());
			}
		});
		edt(new Runnable() {
			public void run() {
				assertTrue(texts(methods.getMethodNavigationPanel()).indexOf("Selected method: com.example.Worker#compute(I)J") != -1);
				List tables = all(methods.getMethodNavigationPanel(), JTable.class);
				// The list view names the method fully qualified, and its first table's first row
				// is the caller seen in the tree above.
				assertEquals("com.example.Worker#run()V", cell((JTable) tables.get(0), 0, MethodTableModel.COLUMN_METHOD_NAME));
			}
		});
		click(methods, "Tree view");
		// Filtering dialog: at least 2 samples, java.util only
		click(methods, "Filtering options");
		// The filtering dialog is modal and its click was queued, so dialog() waits for it.
		final Dialog filtering = dialog(MethodFilteringDialog.class, "Filtering options");
		edt(new Runnable() {
			public void run() {
				// The first field is the minimum sample count and the second is a pattern; the
				// Java literal is the pattern java\.util\..*, which matches every name in
				// java.util.
				List fields = all(filtering, JTextField.class);
				((JTextField) fields.get(0)).setText("2");
				((JTextField) fields.get(1)).setText("java\\.util\\..*");
			}
		});
		close(filtering, "OK");
		try {
			edt(new Runnable() {
				public void run() {
					// Of the four methods, only HashMap#get has at least 2 samples and a name in
					// java.util.
					assertEquals(1, top.getRowCount());
					assertEquals("HashMap#get(Ljava.lang.Object;)Ljava.lang.Object;", cell(top, 0, TopListTableModel.COLUMN_METHOD_NAME));
				}
			});
		} finally {
			// Runs even when the assertions fail, and restores a minimum of 0 samples and the
			// pattern that matches any name.
			edt(new Runnable() {
				public void run() {
					methods.setExtraFilteringOptions(0, ".*");
				}
			});
		}
	}

	@Test
	public void gcsPageListDetailsChartStrategiesCacheListsAndCallTree() {
		final Container gcs = (Container) page("GCs");
		edt(new Runnable() {
			public void run() {
				// Keeps the last list whose first element is a GcSample; the recording holds two
				// collections, and selecting index 1 drives the detail tables and the chart below.
				JList list = null;
				List lists = all(gcs, JList.class);
				for (int i = 0; i < lists.size(); i++) {
					JList candidate = (JList) lists.get(i);
					if (candidate.getModel().getSize() > 0 && candidate.getModel().getElementAt(0) instanceof GcSample) {
						list = candidate;
					}
				}
				assertEquals(2, list.getModel().getSize());
				list.setSelectedIndex(1);
				GcSample oldCollection = (GcSample) list.getSelectedValue();

				// For the selected collection the table shows one cache list of 12 elements, with
				// an average size of 4,096.
				JTable cacheLists = table(gcs, CacheListTableModel.class);
				assertEquals(1, cacheLists.getRowCount());
				assertEquals("12", cell(cacheLists, 0, CacheListTableModel.ELEMENT_COUNT_COLUMN));
				assertEquals("4,096", cell(cacheLists, 0, CacheListTableModel.AVERAGE_SIZE_COLUMN));

				JraChart chart = (JraChart) first(gcs, JraChart.class);
				// The heap data source holds three series; the second point of series 0 is 192.0.
				// The chart's single label names the selected collection.
				XYChartDataSource heap = (XYChartDataSource) chart.getDataSource(0);
				assertEquals(3, heap.getNumSeries());
				assertEquals(192.0, heap.getYSeries(0)[1], 0.001);
				List labels = chart.getChartLabelManager().getChartLabels();
				assertEquals(1, labels.size());
				assertEquals(oldCollection.getDisplayName(), ((JLabel) ((JCChartLabel) labels.get(0)).getComponent()).getText());

				JTable strategies = table(gcs, GcStrategyTableModel.class);
				assertEquals(1, strategies.getRowCount());
				assertEquals("singlepar", cell(strategies, 0, 1));

				JTree callTree = (JTree) first(gcs, JTree.class);
				assertTrue(row(callTree, 0).indexOf("Garbage Collection") != -1);
				// All rows below the root are joined into one string, so a failed assertion shows
				// every caller.
				StringBuffer callers = new StringBuffer();
				for (int i = 1; i < callTree.getRowCount(); i++) {
					callers.append(row(callTree, i)).append('\n');
				}
				assertTrue(callers.toString(), callers.indexOf("java.util.HashMap#get") != -1);
				assertTrue(callers.toString(), callers.indexOf("com.example.Worker#compute(I)J") != -1);
				// a node whose method its parent's callers lack counts no traces
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) callTree.getModel().getRoot();
				DefaultMutableTreeNode caller = (DefaultMutableTreeNode) root.getChildAt(0);
				// Giving the first child the root's own user object creates that case, and its
				// label then starts with the count in brackets, here [0].
				caller.setUserObject(root.getUserObject());
				assertEquals("[0] Garbage Collection", caller.toString());
			}
		});
		// The collection's time appears in some label or text field of the page.
		assertTrue(texts(gcs).indexOf("150 ms") != -1);
	}

	@Test
	public void heapOverviewPagePies() {
		final Container heap = (Container) page("Heap overview");
		edt(new Runnable() {
			public void run() {
				List pies = all(heap, JraPieChart.class);
				assertEquals(2, pies.size());
				// The first pie is the heap contents: series 2 is 10,485,760 bytes, that is 10 ×
				// 1,048,576. The second pie's series 0 counts 100 blocks totalling 524,288 bytes,
				// an average of 5,242.88, which lies inside 2K to 8K.
				JraPieChart contents = (JraPieChart) pies.get(0);
				JCDefaultDataSource usage = (JCDefaultDataSource) contents.getDataSource(0);
				assertEquals("Dark matter", usage.getSeriesLabels()[2]);
				assertEquals(10485760.0, usage.getYSeries(2)[0], 0.1);
				JCDefaultDataSource free = (JCDefaultDataSource) ((JraPieChart) pies.get(1)).getDataSource(0);
				assertEquals("100 small block(s), 2K to 8K", free.getSeriesLabels()[0]);
				assertEquals(524288.0, free.getYSeries(0)[0], 0.1);
				// a second subtitle replaces the first under the same title
				contents.addSubTitle("Second subtitle");
				// After the second call the title is followed directly by the new subtitle, and
				// the old subtitle, which contains the word fragmentation, is gone.
				String titles = texts(contents);
				assertTrue(titles, titles.indexOf("Heap contents\nSecond subtitle\n") != -1);
				assertTrue(titles, titles.indexOf("fragmentation") == -1);
			}
		});
	}

	/**
	 * Many types of equal size: sorting the statistics needs a compareTo that
	 * returns 0 for equal sizes.
	 */
	@Test
	public void objectStatisticsPageSortsManyTypesOfEqualSize() throws Exception {
		StringBuffer types = new StringBuffer();
		// Each type has one instance, and its size cycles through 1024 × (1 + i % 4): for example
		// i = 5 gives 2048. This makes 25 types of each of four sizes, so the sort meets many
		// equal keys.
		for (int i = 0; i < 100; i++) {
			types.append("<typeinfo classname=\"gen/Type").append(i).append("\" instance_count=\"1\" instances_size=\"")
					.append(1024 * (1 + i % 4)).append("\"/>\n");
		}
		// The generated types go in just before the closing tag of the statistics at the end of
		// the recording.
		String xml = new String(recording(), "ISO-8859-1").replaceFirst("</object_statistics_end>", types + "</object_statistics_end>");
		open(write(new File(m_dir.getRoot(), "types.xml"), xml.getBytes("ISO-8859-1")));
		final Container statistics = (Container) page("Object statistics");
		edt(new Runnable() {
			public void run() {
				// The edited file must open without the error dialog.
				assertNull(showing(ExceptionDialog.class, null));
				// The table at the end of the recording, with a difference column
				List tables = all(statistics, JTable.class);
				// The second table holds the end-of-recording statistics, and its last column is
				// the difference column. Its 103 rows are the recording's 3 types plus the 100
				// added ones, and [C and java.lang.String stay on top.
				JTable end = (JTable) tables.get(1);
				assertEquals(ObjectStatisticsTableModel.COLUMN_DIFFERENCE + 1, end.getColumnCount());
				assertEquals(103, end.getRowCount());
				assertEquals("[C", cell(end, 0, ObjectStatisticsTableModel.COLUMN_CLASSNAME));
				assertEquals("java.lang.String", cell(end, 1, ObjectStatisticsTableModel.COLUMN_CLASSNAME));
				// Sizes carry thousands separators, which are stripped before parsing; each row's
				// size must be no larger than the size above it.
				for (int i = 1; i < end.getRowCount(); i++) {
					assertTrue(Double.parseDouble(cell(end, i - 1, ObjectStatisticsTableModel.COLUMN_SIZE).replaceAll(",", ""))
							>= Double.parseDouble(cell(end, i, ObjectStatisticsTableModel.COLUMN_SIZE).replaceAll(",", "")));
				}
			}
		});
	}

	@Test
	public void optimizationsPage() {
		final Container optimizations = (Container) page("Optimizations");
		edt(new Runnable() {
			public void run() {
				JTable table = table(optimizations, OptimizationTableModel.class);
				// The recording holds two optimizations; the first row is compute, with 400 in
				// column 2.
				assertEquals(2, table.getRowCount());
				assertEquals("com.example.Worker#compute(I)J", cell(table, 0, 1));
				assertEquals("400", cell(table, 0, 2));
			}
		});
	}

	/** An optimization of a method the recording does not map sorts first by method name. */
	@Test
	public void optimizationsPageSortsAnUnmappedMethodByName() throws Exception {
		// Inserts optimization 0x9, with pre size 100 and post size 50, before the element with id
		// 0x3.
		String xml = new String(recording(), "ISO-8859-1").replaceFirst("<optimization id=\"0x3\"",
				"<optimization id=\"0x9\" pre_size=\"100\" post_size=\"50\"/><optimization id=\"0x3\"");
		open(write(new File(m_dir.getRoot(), "unmapped.xml"), xml.getBytes("ISO-8859-1")));
		final Container optimizations = (Container) page("Optimizations");
		edt(new Runnable() {
			public void run() {
				JTable table = table(optimizations, OptimizationTableModel.class);
				assertEquals(3, table.getRowCount());
				JTableHeader header = table.getTableHeader();
				// Dispatched on the event thread, the header click sorts before the next read, and
				// the empty method name comes first.
				header.dispatchEvent(headerClick(header, OptimizationTableModel.METHOD_COLUMN));
				assertEquals("", cell(table, 0, OptimizationTableModel.METHOD_COLUMN));
				assertEquals("com.example.Worker#compute(I)J", cell(table, 1, OptimizationTableModel.METHOD_COLUMN));
			}
		});
	}

	@Test
	public void lockProfilingPageSortsOnHeaderClick() {
		final Container locks = (Container) page("Lock profiling");
		edt(new Runnable() {
			public void run() {
				JTable table = table(locks, LockProfilingTableModel.class);
				JTableHeader header = table.getTableHeader();
				assertEquals(2, table.getRowCount());
				// The tooltip at the column's header position must be that column's entry in
				// HEADER_TOOLTIPS.
				assertEquals(LockProfilingTableModel.HEADER_TOOLTIPS[LockProfilingTableModel.THIN_CONTENTED_COLUMN],
						header.getToolTipText(headerClick(header, LockProfilingTableModel.THIN_CONTENTED_COLUMN)));
				// After this click, Vector with 50 comes first; after the click on the class
				// column, java.lang.Object comes first.
				header.dispatchEvent(headerClick(header, LockProfilingTableModel.THIN_CONTENTED_COLUMN));
				assertEquals("java.util.Vector", cell(table, 0, LockProfilingTableModel.CLASS_COLUMN));
				assertEquals("50", cell(table, 0, LockProfilingTableModel.THIN_CONTENTED_COLUMN));
				header.dispatchEvent(headerClick(header, LockProfilingTableModel.CLASS_COLUMN));
				assertEquals("java.lang.Object", cell(table, 0, LockProfilingTableModel.CLASS_COLUMN));
			}
		});
	}

	/**
	 * Builds a left-button click at the header's horizontal centre, 2 pixels below its top: a
	 * rectangle at x 100 with width 80 gives x 140. The same event serves both for dispatching and
	 * as the tooltip position.
	 */
	private static MouseEvent headerClick(JTableHeader header, int column) {
		Rectangle r = header.getHeaderRect(column);
		return new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				r.x + r.width / 2, r.y + 2, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	public void debugPageListsValuesShownNowhereElse() {
		// Selects General first, so Debug is switched to instead of being already selected.
		page("General");
		final Container debug = (Container) page("Debug");
		waitUntil("the debug page lists the recording", new Callable() {
			public Object call() {
				String text = ((JTextArea) first(debug, JTextArea.class)).getText();
				// Polls until both counts appear in the text area, within the 30 s timeout.
				return Boolean.valueOf(text.indexOf("Code blocks: 2") != -1 && text.indexOf("GCs: 2") != -1);
			}
		});
	}

	/** A recording opened while the Debug page shows replaces the values listed there. */
	@Test
	public void debugPageShowsTheNextOpenedRecording() throws Exception {
		// Selects Debug before the open, so the new recording arrives while that page shows.
		final Container debug = (Container) page("Debug");
		// The changed timestamp can only come from the newly opened file.
		String xml = new String(recording(), "ISO-8859-1").replaceFirst("<memory_snapshot_start timestamp=\"1117620000\"",
				"<memory_snapshot_start timestamp=\"1117629999\"");
		open(write(new File(m_dir.getRoot(), "next.xml"), xml.getBytes("ISO-8859-1")));
		edt(new Runnable() {
			public void run() {
				// open awaits the queued task, so the text is read right after the open has ended.
				String text = ((JTextArea) first(debug, JTextArea.class)).getText();
				assertTrue(text, text.indexOf("1117629999") != -1);
			}
		});
	}
}
