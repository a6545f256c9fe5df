/*
 * Table model over a list of HeapTypeInfo rows. It formats class name, heap percentage, instance
 * count and size in KB, plus the size change for the end-of-recording table only. Percentages
 * divide by the MemoryInfo singleton's heap usage at start or at end, depending on the constructor
 * flag. The sort methods reorder the stored list in place and notify listeners; that list is the
 * very one passed to setTypeInfos, not a copy.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.application.MemoryInfo;
import com.lansatra.jra.sample.HeapTypeInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ObjectStatisticsTableModel extends AbstractTableModel {
	private final static String[] COLUMN_NAMES = new String[] { 
			"Class name",
			"% of used heap",
			"#Instances",
			"Total size (KB)",
			"Difference (KB)"};
	/**
	 * These are model column indexes. The difference column must stay last, because getColumnCount
	 * hides it by dropping the last name.
	 */
	public final static int COLUMN_CLASSNAME = 0;
	public final static int COLUMN_PERCENTAGE = 1;
	public final static int COLUMN_INSTANCE_COUNT = 2;
	public final static int COLUMN_SIZE = 3;
	public final static int COLUMN_DIFFERENCE = 4;
	
	private boolean m_isAfterRecording = false;
	private List m_typeInfos = new ArrayList(10);
	private NumberFormat m_numberFormat;

	private class TypeNameComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			String name1 = ((HeapTypeInfo)object1).getClassName();
			String name2 = ((HeapTypeInfo)object2).getClassName();
			return name1.compareTo(name2);
		}
	}
	
	/**
	 * Sorts descending: compare(10, 20) returns 1, so 20 comes before 10. Instance counts and size
	 * differences use the same pattern; only names sort ascending.
	 */
	private class SizeComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			long size1 = ((HeapTypeInfo)object1).getSizeOfInstances();
			long size2 = ((HeapTypeInfo)object2).getSizeOfInstances();
			if(size1 < size2) return 1;
			if(size1 == size2) return 0;
			return -1;
		}
	}

	private class InstanceCountComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			int count1 = ((HeapTypeInfo)object1).getNumberOfInstances();
			int count2 = ((HeapTypeInfo)object2).getNumberOfInstances();
			if(count1 < count2) return 1;
			if(count1 == count2) return 0;
			return -1;
		}
	}

	private class SizeDifferenceComparator implements Comparator {
		public int compare(Object object1, Object object2) {
			long size1 = ((HeapTypeInfo)object1).getSizeDifference();
			long size2 = ((HeapTypeInfo)object2).getSizeDifference();
			if(size1 < size2) return 1;
			if(size1 == size2) return 0;
			return -1;
		}
	}


	public ObjectStatisticsTableModel(boolean isAtEndOfRecording) {
		m_isAfterRecording = isAtEndOfRecording;
	}
	
	/**
	 * The start table shows 4 columns and the end table 5.
	 */
	public int getColumnCount() {
		if(isAfterRecording()) {
			return COLUMN_NAMES.length;			
		} else {
			return COLUMN_NAMES.length - 1;			
		}
	}

	public int getRowCount() {
		return getTypeInfos().size();
	}

	/**
	 * Created lazily in the default locale with no fraction digits; used for counts and KB values.
	 */
	private NumberFormat getNumberFormat() {
		if (m_numberFormat == null) {
			m_numberFormat = NumberFormat.getInstance();
			m_numberFormat.setMaximumFractionDigits(0);
		}
		return m_numberFormat;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		HeapTypeInfo info = (HeapTypeInfo) getTypeInfos().get(rowIndex);
		NumberFormat nf = getNumberFormat();
		switch (columnIndex) {
		case COLUMN_CLASSNAME:
			// class name
			return info.getClassName();
		case COLUMN_PERCENTAGE:
			// % of used heap
			NumberFormat pnf = NumberFormat.getPercentInstance();
			pnf.setMaximumFractionDigits(1);
			if(isAfterRecording()) {
				return pnf.format(((double)info.getSizeOfInstances()) / MemoryInfo.getInstance().getHeapUsageAtEnd());
			} else {
				return pnf.format(((double)info.getSizeOfInstances()) / MemoryInfo.getInstance().getHeapUsageAtStart());
			}
		case COLUMN_INSTANCE_COUNT:
			// # instances
			return nf.format(info.getNumberOfInstances());
		case COLUMN_SIZE:
			// total size
			return nf.format(((double)info.getSizeOfInstances()) / 1024.0);
		case COLUMN_DIFFERENCE:
			// difference
			String sign = "";
			long diff = info.getSizeDifference();
			// Long.MIN_VALUE gives an empty cell. Positive values get an explicit plus sign,
			// negative values get the format's minus sign and zero gets no sign; for example, 2048
			// shows as +2.
			if(diff > 0) sign = "+";
			if(diff == Long.MIN_VALUE) return "";
			return sign + nf.format(((double)diff) / 1024.0);
		default:
			return null;
		}
	}

	private List getTypeInfos() {
		return m_typeInfos;
	}

	private boolean isAfterRecording() {
		return m_isAfterRecording;
	}

	/**
	 * Stores the given list itself and tells listeners to redraw all rows.
	 */
	public void setTypeInfos(List typeInfos) {
		m_typeInfos = typeInfos;
		fireTableDataChanged();
	}

	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}

	private void sortTypeInfos(Comparator comparator) {
		Collections.sort(getTypeInfos(), comparator);
		fireTableDataChanged();
	}
	
	public void sortByTypeName() {
		sortTypeInfos(new TypeNameComparator());
	}

	public void sortByInstanceCount() {
		sortTypeInfos(new InstanceCountComparator());
	}
	
	public void sortBySize() {
		sortTypeInfos(new SizeComparator());
	}
	
	public void sortBySizeDifference() {
		sortTypeInfos(new SizeDifferenceComparator());
	}
}
