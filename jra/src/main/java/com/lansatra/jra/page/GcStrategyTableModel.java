/*
 * Presents a list of GcStrategyChange samples as a nine-column Swing table, one row per sample.
 * setStrategyChanges swaps in the list and fires a full data-changed event, and getValueAt then
 * formats each cell on demand from the row's sample. The one exception is the GC prio column,
 * which is read from the MemoryInfo singleton rather than from the row's sample.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.application.MemoryInfo;
import com.lansatra.jra.sample.GcStrategyChange;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class GcStrategyTableModel extends AbstractTableModel {
	
	/**
	 * Header texts in column order; each index constant below points into this array, and
	 * getColumnCount returns its length.
	 */
	private static final String[] COLUMN_NAMES = { "Time",
												   "New strategy", 
												   "Multi-gen",
												   "Mark phase",
												   "Sweep phase",
												   "GC prio",
												   "Needs nursery",
												   "Low mem",
												   "Heap occupancy trigger"
	};
	
	public static final int TIME_COLUMN = 0;
	public static final int STRATEGY_COLUMN = 1;
	public static final int MULTIGEN_COLUMN = 2;
	public static final int MARKPHASE_COLUMN = 3;
	public static final int SWEEPPHASE_COLUMN = 4;
	public static final int GCPRIO_COLUMN = 5;
	public static final int NURSERY_COLUMN = 6;
	public static final int LOWMEM_COLUMN = 7;
	public static final int TRIGGER_COLUMN = 8;
	
    /**
     * Starts empty, so the table shows zero rows until setStrategyChanges is called.
     */
    private List m_strategyChanges = new ArrayList(1);
    
    public int getRowCount() {
    	return getStrategyChanges().size();
    }
    
    public int getColumnCount() {
    	return COLUMN_NAMES.length;
    }

	/**
	 * Formats cells with the default-locale NumberFormat: a change time of 12345 becomes "12,345
	 * ms" in an English locale, and booleans become "Yes" or "No"; an unknown column index falls
	 * through to null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		GcStrategyChange s = (GcStrategyChange)getStrategyChanges().get(rowIndex);
		NumberFormat nf = NumberFormat.getInstance();

		switch(columnIndex) {
    		case TIME_COLUMN:
    			return new StringBuffer().append(nf.format(s.getChangeTime())).append(" ms").toString();
    		case STRATEGY_COLUMN:
    			return s.getNewStrategy();
    		case MULTIGEN_COLUMN:
    			if(s.isMultiGenerational()) return "Yes"; else return "No";
    		case MARKPHASE_COLUMN:
    			return s.getMarkPhaseType();
    		case SWEEPPHASE_COLUMN:
    			return s.getSweepPhaseType();
    		case GCPRIO_COLUMN:
    			return MemoryInfo.getInstance().getGcPrio();
    		case NURSERY_COLUMN:
    			if(s.isNeedsNursery()) return "Yes"; else return "No";
    		case LOWMEM_COLUMN:
    			if(s.lowOnMemoryBeforeSweep()) return "Yes"; else return "No";
    		case TRIGGER_COLUMN:
    			return nf.format(s.getHeapOccupancyTrigger());
    	}
    	return null;
	}

	private List getStrategyChanges() {
		return m_strategyChanges;
	}

	public void setStrategyChanges(List strategyChanges) {
		// The list is kept by reference, and the event below makes the table re-query every row
		// and cell.
		m_strategyChanges = strategyChanges;
		fireTableDataChanged();
	}
	
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];	    	
    }
}
