/*
 * Presents LockProfilingSample rows, one per class, as a ten-column Swing table of lock counts.
 * The table reads from the list held by the model; getValueAt formats each count as a
 * locale-grouped integer. Each sortBy method passes one of the inner comparators to
 * sortLockProfilingSamples, which reorders the held list in place and then fires a full
 * data-changed event. The class-name comparator sorts ascending, and every count comparator sorts
 * descending, largest first.
 */
package com.lansatra.jra.page;

import com.lansatra.jra.sample.LockProfilingSample;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class LockProfilingTableModel extends AbstractTableModel {
	
    /**
     * Column order here must match the index constants below and HEADER_TOOLTIPS, entry by entry.
     */
    private static final String COLUMN_NAMES[] = {
            "Class",
            "Thin Uncontended",
            "Thin Contented",
            "Thin Recursive",
            "Fat Uncontended",
            "Fat Contended",
            "Fat Recursive",
            "Fat Contended Sleep",
            "RB Uncontended",
            "RB Contended"};
    
	/**
	 * Public so that a table header can show a tooltip per column; entry i describes column i.
	 */
	public static final String[] HEADER_TOOLTIPS = { "Class name",
													 "#uncontended thin locks acquired",
													 "#contended thin locks acquried",
													 "#recursive thin locks acquired",
													 "#uncontended fat locks acquired",
													 "#contended fat locks acquired",
													 "#recursive fat locks acquired",
													 "#fat locks contended after sleep",
													 "Reservation bit uncontended",
													 "Reservation bit contended" };
	
	public static final int CLASS_COLUMN = 0;
	public static final int THIN_UNCONTENDED_COLUMN = 1;
	public static final int THIN_CONTENTED_COLUMN = 2;
	public static final int THIN_RECURSIVE_COLUMN = 3;
	public static final int FAT_UNCONTENDED_COLUMN = 4;
	public static final int FAT_CONTENTED_COLUMN = 5;
	public static final int FAT_RECURSIVE_COLUMN = 6;
	public static final int FAT_CONTENDED_SLEEP = 7;
	public static final int RESERVE_BIT_UNCONTENDED = 8;
	public static final int RESERVE_BIT_CONTENDED = 9;
	
	/**
	 * Starts empty, so getRowCount returns 0 until setLockProfilingSamples is called.
	 */
	private List m_lockProfilingSamples = new ArrayList();
	private NumberFormat m_numberFormat = NumberFormat.getInstance();
	
	/**
	 * Ascending lexicographic order by class name; String.compareTo needs non-null names, so a
	 * null name throws NullPointerException.
	 */
	private class ClassNameComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			String name1 = ((LockProfilingSample)object1).getClassName();
			String name2 = ((LockProfilingSample)object2).getClassName();
			return name1.compareTo(name2);
		}
		
	}
	
	/**
	 * Descending by uncontended thin locks: counts 5 and 3 return -1, so 5 comes first. The
	 * three-way test cannot overflow the way subtracting two ints could.
	 */
	private class ThinUncontendedComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfThinLocksUncontended();
			int size2 = ((LockProfilingSample)object2).getNumberOfThinLocksUncontended();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to contended thin locks.
	 */
	private class ThinContentedComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfThinLocksContented();
			int size2 = ((LockProfilingSample)object2).getNumberOfThinLocksContented();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to recursive thin locks.
	 */
	private class ThinRecursiveComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfRecursiveThinLocks();
			int size2 = ((LockProfilingSample)object2).getNumberOfRecursiveThinLocks();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to uncontended fat locks.
	 */
	private class FatUncontendedComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfFatLocksUncontended();
			int size2 = ((LockProfilingSample)object2).getNumberOfFatLocksUncontended();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to contended fat locks.
	 */
	private class FatContentedComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfFatLocksContented();
			int size2 = ((LockProfilingSample)object2).getNumberOfFatLocksContented();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to recursive fat locks.
	 */
	private class FatRecursiveComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfRecursiveFatLocks();
			int size2 = ((LockProfilingSample)object2).getNumberOfRecursiveFatLocks();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to fat locks contended after sleep.
	 */
	private class FatContendedSleepComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfFatLocksContendedAfterSleep();
			int size2 = ((LockProfilingSample)object2).getNumberOfFatLocksContendedAfterSleep();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to the reservation-bit contended count.
	 */
	private class ReserveBitContendedComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfFatLocksReservationBitContended();
			int size2 = ((LockProfilingSample)object2).getNumberOfFatLocksReservationBitContended();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/**
	 * Same descending scheme, applied to the reservation-bit uncontended count.
	 */
	private class ReserveBitUncontendedComparator implements Comparator {

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object object1, Object object2) {
			int size1 = ((LockProfilingSample)object1).getNumberOfFatLocksReservationBitUncontended();
			int size2 = ((LockProfilingSample)object2).getNumberOfFatLocksReservationBitUncontended();
			if (size1 < size2) {
				return 1;
			} else if (size1 == size2) {
				return 0;
			} else {
			    return -1;
			}
		}
		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return getLockProfilingSamples().size();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column) {
		return COLUMN_NAMES[column]; 
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
	    // The integer formatter groups digits by locale, so 1234567 shows as "1,234,567" in
	    // English. The class column is returned as is, and a column index outside 0 to 9 yields
	    // null.
	    LockProfilingSample s = (LockProfilingSample)getLockProfilingSamples().get(rowIndex);
	    NumberFormat nf = NumberFormat.getIntegerInstance();
	    
		switch (columnIndex) {
		case CLASS_COLUMN:
			return s.getClassName();
		case THIN_UNCONTENDED_COLUMN:
			return nf.format(s.getNumberOfThinLocksUncontended());
		case THIN_CONTENTED_COLUMN:
			return nf.format(s.getNumberOfThinLocksContented());
		case THIN_RECURSIVE_COLUMN:
			return nf.format(s.getNumberOfRecursiveThinLocks());
		case FAT_UNCONTENDED_COLUMN:
			return nf.format(s.getNumberOfFatLocksUncontended());
		case FAT_CONTENTED_COLUMN:
			return nf.format(s.getNumberOfFatLocksContented());			
		case FAT_RECURSIVE_COLUMN:	
			return nf.format(s.getNumberOfRecursiveFatLocks());
		case FAT_CONTENDED_SLEEP:			
			return nf.format(s.getNumberOfFatLocksContendedAfterSleep());
		case RESERVE_BIT_UNCONTENDED:			
			return nf.format(s.getNumberOfFatLocksReservationBitUncontended());
		case RESERVE_BIT_CONTENDED:			
			return nf.format(s.getNumberOfFatLocksReservationBitContended());
		}
		
		return null;
	}

	/**
	 * @return Returns the lockProfilingSamples.
	 */
	public List getLockProfilingSamples() {
		// Returns the held list itself, so the table, the sorts and the caller all share one
		// object.
		return m_lockProfilingSamples;
	}
	/**
	 * @param lockProfilingSamples The lockProfilingSamples to set.
	 */
	public void setLockProfilingSamples(List lockProfilingSamples) {
		// Stored by reference, so sorting later reorders the caller's list. That list must be
		// modifiable, or Collections.sort throws UnsupportedOperationException.
		m_lockProfilingSamples = lockProfilingSamples;
		fireTableDataChanged();
	}
	
	private void sortLockProfilingSamples(Comparator comparator) {
	    // Collections.sort is stable: after sortByClass and then sortByFatContended, classes with
	    // equal counts stay in name order.
	    Collections.sort(getLockProfilingSamples(), comparator);
	    // The event makes a JTable redraw every row in the new order.
	    fireTableDataChanged();
	}
	
	public void sortByClass() {
	    // The only ascending sort; every other sortBy method puts the largest count first.
	    sortLockProfilingSamples(new ClassNameComparator());
	}
	
	public void sortByThinUncontended() {
	    sortLockProfilingSamples(new ThinUncontendedComparator());
	}
	
	public void sortByThinContended() {
	    sortLockProfilingSamples(new ThinContentedComparator());
	}
	
	public void sortByContendedAfterSleep() {
	    sortLockProfilingSamples(new FatContendedSleepComparator());
	}
	
	/**
	 * Method names follow the column titles, while the comparator and getter names use "Reserve"
	 * and "ReservationBit".
	 */
	public void sortByReservationBitUncontended() {
	    sortLockProfilingSamples(new ReserveBitUncontendedComparator());
	}
	
	public void sortByReservationBitContended() {
	    sortLockProfilingSamples(new ReserveBitContendedComparator());
	}
	
	public void sortByThinRecursive() {
	    sortLockProfilingSamples(new ThinRecursiveComparator());
	}
	
	public void sortByFatUncontended() {
	    sortLockProfilingSamples(new FatUncontendedComparator());
	}
	
	public void sortByFatContended() {
	    sortLockProfilingSamples(new FatContentedComparator());
	}
	
	public void sortByFatRecursive() {
	    sortLockProfilingSamples(new FatRecursiveComparator());
	}
}
