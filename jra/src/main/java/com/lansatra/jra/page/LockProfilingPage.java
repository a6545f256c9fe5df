/*
 * Shows lock profiling samples from the LockingInfo singleton in a table backed by one
 * LockProfilingTableModel. updateInformation loads the samples into the model. A mouse listener on
 * the header maps the clicked column to the model's matching sort method. A custom header gives
 * each column a tool tip from the model's HEADER_TOOLTIPS, and a renderer left-aligns the class
 * column and right-aligns the counters.
 */
package com.lansatra.jra.page;

import com.bea.ide.swing.TitledTopBorder;
import com.lansatra.jra.application.LockingInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * A page showing the lock profiling counters per class. Clicking on a
 * column header sorts the table by that column.
 */
public class LockProfilingPage extends JPanel {

	private JTable m_lockProfilingTable;
	private LockProfilingTableModel m_tableModel = new LockProfilingTableModel();

	/**
	 * Creates a new <code>LockProfilingPage</code>.
	 */
	public LockProfilingPage() {
		super();
		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(12, 6, 6, 6));
		// The label builds in the VM parameter constant from LockingInfo, so the text always names
		// that constant's current value.
		JLabel explanationLabel = new JLabel("Lock profiling is only recorded when JRockit is started with " +
					LockingInfo.VM_LOCK_PROFILING_PARAMETER + ". Click a column header to sort.");
		JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		textPanel.setBorder(new TitledTopBorder("Lock counters per class"));
		textPanel.add(explanationLabel);
		JPanel tablePane = new JPanel(new GridLayout(1, 1));
		tablePane.setBorder(new EmptyBorder(6, 0, 0, 0));
		tablePane.add(new JScrollPane(getLockProfilingTable()));
		add(textPanel, BorderLayout.NORTH);
		add(tablePane, BorderLayout.CENTER);
	}

	/**
	 * Shows the lock profiling samples of the parsed recording.
	 */
	public void updateInformation() {
		// Replaces the model's samples; the table shows nothing new until this runs.
		getTableModel().setLockProfilingSamples(LockingInfo.getInstance().getLockProfilingSamples());
	}

	private JTable getLockProfilingTable() {
		if (m_lockProfilingTable == null) {
			// JTable calls createDefaultTableHeader while it is being constructed, so this
			// override installs the tool-tip header from the start; columnModel is JTable's own
			// protected field.
			m_lockProfilingTable = new JTable(getTableModel()) {
				protected JTableHeader createDefaultTableHeader() {
					return new ToolTipHeader(columnModel);
				}
			};
			m_lockProfilingTable.getTableHeader().setResizingAllowed(true);
			m_lockProfilingTable.setGridColor(Color.LIGHT_GRAY);
			// Registered for Object.class, so it covers every column whose class has no more
			// specific renderer.
			m_lockProfilingTable.setDefaultRenderer(Object.class, new MyCellRenderer());
			addMouseListenerToHeaderInTable(m_lockProfilingTable);
		}
		return m_lockProfilingTable;
	}

	private LockProfilingTableModel getTableModel() {
		return m_tableModel;
	}

	/**
	 * Sorts the table by the column whose header is clicked.
	 * @param table The table whose header gets the listener
	 */
	public void addMouseListenerToHeaderInTable(JTable table) {
		final JTable tableView = table;
		tableView.setColumnSelectionAllowed(false);
		MouseAdapter listMouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = tableView.getColumnModel();
				// getColumnIndexAtX gives the view column, and converting it to the model index
				// picks the right sort even after the user drags columns into another order.
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				int column = tableView.convertColumnIndexToModel(viewColumn);
				// Only single clicks sort, and an empty table is never sorted; a column with no
				// case below keeps its current order.
				if (e.getClickCount() == 1 && tableView.getModel().getRowCount() > 0) {
					LockProfilingTableModel tableModel = (LockProfilingTableModel) tableView.getModel();
					switch (column) {
					case LockProfilingTableModel.CLASS_COLUMN:
						tableModel.sortByClass();
						break;
					case LockProfilingTableModel.THIN_UNCONTENDED_COLUMN:
						tableModel.sortByThinUncontended();
						break;
					case LockProfilingTableModel.THIN_CONTENTED_COLUMN:
						tableModel.sortByThinContended();
						break;
					case LockProfilingTableModel.THIN_RECURSIVE_COLUMN:
						tableModel.sortByThinRecursive();
						break;
					case LockProfilingTableModel.FAT_UNCONTENDED_COLUMN:
						tableModel.sortByFatUncontended();
						break;
					case LockProfilingTableModel.FAT_CONTENTED_COLUMN:
						tableModel.sortByFatContended();
						break;
					case LockProfilingTableModel.FAT_RECURSIVE_COLUMN:
						tableModel.sortByFatRecursive();
						break;
					case LockProfilingTableModel.FAT_CONTENDED_SLEEP:
						tableModel.sortByContendedAfterSleep();
						break;
					case LockProfilingTableModel.RESERVE_BIT_UNCONTENDED:
						tableModel.sortByReservationBitUncontended();
						break;
					case LockProfilingTableModel.RESERVE_BIT_CONTENDED:
						tableModel.sortByReservationBitContended();
						break;
					}
				}
			}
		};
		JTableHeader header = tableView.getTableHeader();
		header.addMouseListener(listMouseListener);
	}

	/**
	 * A table header showing the tool tip of the column under the mouse.
	 */
	private static class ToolTipHeader extends JTableHeader {
		ToolTipHeader(TableColumnModel model) {
			super(model);
		}

		public String getToolTipText(MouseEvent e) {
			int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
			if (viewColumn == -1) {
				return null;
			}
			// The model index, not the view index, picks the tool tip, so each text follows its
			// column when columns are moved; a point right of the last column gives -1 and no tool
			// tip.
			return LockProfilingTableModel.HEADER_TOOLTIPS[getColumnModel().getColumn(viewColumn).getModelIndex()];
		}
	}

	private class MyCellRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel myComponent = (JLabel) super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			// Compared as a model index so the class column stays left-aligned wherever it is
			// dragged, while every counter column is right-aligned.
			if (table.convertColumnIndexToModel(column) == LockProfilingTableModel.CLASS_COLUMN) {
				myComponent.setHorizontalAlignment(JLabel.LEFT);
			} else {
				myComponent.setHorizontalAlignment(JLabel.RIGHT);
			}
			return myComponent;
		}
	}
}
