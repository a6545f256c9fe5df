package com.lansatra.jra.page;

import com.lansatra.jra.sample.MethodSample;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** The list view of the method page. Shows the methods calling the selected
 * method and the methods it calls, each with the share of the call traces.
 * Double-clicking a method in either list makes it the selected method.
 */
public class MethodNavigationPanel extends JPanel {
	/**
	 * A single space rather than an empty text, so the label keeps its height when no method is
	 * shown.
	 */
	private JLabel m_methodLabel = new JLabel(" ");
	private JTable m_callerTable;
	private JTable m_calleeTable;
	private MethodTableModel m_callerModel = new MethodTableModel();
	private MethodTableModel m_calleeModel = new MethodTableModel();

	/** Constructor, lays out the caller and callee lists.
	 */
	public MethodNavigationPanel() {
		super(new BorderLayout());
		initialize();
	}

	private void initialize() {
		JPanel callerPanel = new JPanel(new GridLayout(1, 1));
		callerPanel.setBorder(new TitledBorder(new EmptyBorder(6, 0, 0, 0), "Callers (methods calling the selected method):"));
		callerPanel.add(new JScrollPane(getCallerTable()));
		JPanel calleePanel = new JPanel(new GridLayout(1, 1));
		calleePanel.setBorder(new TitledBorder(new EmptyBorder(6, 0, 0, 0), "Callees (methods called by the selected method):"));
		calleePanel.add(new JScrollPane(getCalleeTable()));
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, callerPanel, calleePanel);
		// Extra height is split evenly between callers and callees.
		splitPane.setResizeWeight(0.5);
		m_methodLabel.setBorder(new EmptyBorder(6, 0, 6, 0));
		add(m_methodLabel, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
	}

	/** Shows the callers and callees of a method.
	 * @param methodSample the method to show, or null to show none
	 */
	public void setMethodSample(MethodSample methodSample) {
		// Null clears both tables with empty maps rather than leaving the previous method's rows.
		if (methodSample == null) {
			m_methodLabel.setText(" ");
			m_callerModel.setMethodMap(new HashMap());
			m_calleeModel.setMethodMap(new HashMap());
		} else {
			m_methodLabel.setText("Selected method: " + methodSample.getMethodName());
			m_callerModel.setMethodMap(methodSample.getAggregatedPredecessorMap());
			m_calleeModel.setMethodMap(methodSample.getAggregatedSuccessorMap());
		}
	}

	private JTable getCallerTable() {
		if (m_callerTable == null) {
			m_callerTable = createTable(m_callerModel);
		}
		return m_callerTable;
	}

	private JTable getCalleeTable() {
		if (m_calleeTable == null) {
			m_calleeTable = createTable(m_calleeModel);
		}
		return m_calleeTable;
	}

	/** Creates a table on a method model. A click on the header sorts by name
	 * or percentage; a double-click on a row navigates to that method.
	 */
	private JTable createTable(final MethodTableModel model) {
		final JTable table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setShowGrid(false);
		// The method name column gets most of the width.
		table.getColumnModel().getColumn(MethodTableModel.COLUMN_METHOD_NAME).setPreferredWidth(400);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				// Needs a double-click on a real row; rowAtPoint gives -1 below the last row. Both
				// tables are then refilled for the chosen method.
				if (e.getClickCount() == 2 && row != -1) {
					setMethodSample(model.getMethod(row));
				}
			}
		});
		JTableHeader header = table.getTableHeader();
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel columnModel = table.getColumnModel();
				int column = table.convertColumnIndexToModel(columnModel.getColumnIndexAtX(e.getX()));
				// An empty table is not sorted. Unlike the row listener, any click count sorts
				// here.
				if (model.getRowCount() == 0) {
					return;
				}
				if (column == MethodTableModel.COLUMN_METHOD_NAME) {
					model.sortMethodsByName();
				} else if (column == MethodTableModel.COLUMN_PERCENTAGE) {
					model.sortMethodsByPercentage();
				}
			}
		});
		return table;
	}
}
