/*
 * Adapts a list of CacheListSample objects to a Swing table with six columns and one row per
 * sample. setCacheLists replaces the list and tells any bound table to reload, and getValueAt
 * formats each cell when the table asks for it.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.sample.CacheListSample;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model showing the cache lists (free lists) of a GC.
 */
public class CacheListTableModel extends AbstractTableModel {

	/**
	 * Header texts in model column order; the *_COLUMN indices below select from this array, so
	 * the two must change together.
	 */
	private static final String[] COLUMN_NAMES = { "No",
												   "Low limit",
												   "High limit",
												   "#Elements",
												   "Cache size",
												   "Avg element size"
	};

	public static final int INDEX_COLUMN = 0;
	public static final int LOW_LIMIT_COLUMN = 1;
	public static final int HIGH_LIMIT_COLUMN = 2;
	public static final int ELEMENT_COUNT_COLUMN = 3;
	public static final int CACHE_SIZE_COLUMN = 4;
	public static final int AVERAGE_SIZE_COLUMN = 5;

	/**
	 * Starts empty so a table bound before any data is set shows zero rows.
	 */
	private List m_cacheLists = new ArrayList(1);

	public int getRowCount() {
		return getCacheLists().size();
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		CacheListSample s = (CacheListSample) getCacheLists().get(rowIndex);
		// Uses the default locale, so 1234567 can show as "1,234,567"; every cell comes back as a
		// String.
		NumberFormat nf = NumberFormat.getInstance();

		switch (columnIndex) {
			case INDEX_COLUMN:
				// The number column counts from 1: row 0 shows "1".
				return nf.format(rowIndex + 1);
			case LOW_LIMIT_COLUMN:
				return nf.format(s.getLowLimit());
			case HIGH_LIMIT_COLUMN:
				return nf.format(s.getHighLimit());
			case ELEMENT_COUNT_COLUMN:
				return nf.format(s.getElementCount());
			case CACHE_SIZE_COLUMN:
				return nf.format(s.getCacheSize());
			case AVERAGE_SIZE_COLUMN:
				return nf.format(s.getAverageElementSize());
		}
		return null;
	}

	private List getCacheLists() {
		return m_cacheLists;
	}

	/**
	 * Sets the cache lists to show.
	 * @param cacheLists List of CacheListSample
	 */
	public void setCacheLists(List cacheLists) {
		// The given list is kept by reference; fireTableDataChanged then makes bound tables ask
		// again for row count and cells.
		m_cacheLists = cacheLists;
		fireTableDataChanged();
	}
}
