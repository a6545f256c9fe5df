/*
 * Shows the GC strategy changes held by MemoryInfo in a single scrollable table backed by one
 * GcStrategyTableModel. updateTables copies the current list from the MemoryInfo singleton into
 * that model.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.application.MemoryInfo;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A panel listing the changes of GC strategy made during the recording.
 */
public class GcStrategyChangePanel extends JPanel {

	private JTable m_strategyTable;
	private GcStrategyTableModel m_tableModel = new GcStrategyTableModel();

	/**
	 * Creates a new <code>GcStrategyChangePanel</code>.
	 */
	public GcStrategyChangePanel() {
		// GridLayout(1, 1) makes the scroll pane fill the whole panel.
		super(new GridLayout(1, 1));
		setBorder(new TitledBorder(new EmptyBorder(12, 6, 6, 6), "GC strategy changes during the recording:"));
		add(new JScrollPane(getStrategyTable()));
	}

	/**
	 * Shows the strategy changes of the parsed recording.
	 */
	public void updateTables() {
		// The table never reads MemoryInfo itself, so it shows nothing new until this is called.
		getTableModel().setStrategyChanges(MemoryInfo.getInstance().getGcStrategyChanges());
	}

	private JTable getStrategyTable() {
		if (m_strategyTable == null) {
			m_strategyTable = new JTable(getTableModel());
			m_strategyTable.getTableHeader().setResizingAllowed(true);
			m_strategyTable.setGridColor(Color.LIGHT_GRAY);
		}
		return m_strategyTable;
	}

	private GcStrategyTableModel getTableModel() {
		return m_tableModel;
	}
}
