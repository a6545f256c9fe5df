package com.lansatra.jra.model.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator implementation for returning the ranges in a disjoint Range container among a certain Range
 * and with filter enabled.
 * <br>
 * Find start and end index via binary search.
 * 
 * @see IRangeHolder
 */
final class DisjointRangeIterator implements Iterator {
	/** The starting index, -1 means uninitialized */
	private int m_index = -1;
	/** The ending index, -2 means uninitialized */
	private int m_endIndex = -2;
	
	/** The range items.  Accessed by several iterators. */
	private final IRange[] m_range;
	/** Range filter that should be true for all returned objects. */
	private final IRangeFilter m_filter;
	/** The last index in m_range */
	private final int m_lastIndex;
	
	/**
	 * Constructor. No matching items will result in m_index &gt; m_endIndex
	 * 
	 * @param range An array of <code>IRange</code> that is disjoint.
	 * @param filter A range filter
	 * @param startTime The start of the time range to iterate over.
	 * @param endTime The end of the time range to iterate over.
	 */
	public DisjointRangeIterator(
			IRange[] range, 
			IRangeFilter filter,
			long startTime, 
			long endTime) {
		// The array must be sorted by start and disjoint, so end timestamps ascend too; both
		// binary searches rely on this.
		m_range = range;
		m_lastIndex = m_range.length -1;
		m_filter = filter;
		// An empty array gives m_lastIndex -1, so it is handled before any element is read.
		if (m_range.length == 0) {
			setHasNoNext();
		} else if (m_range[0].getStartTimestamp() > endTime 
				|| m_range[m_lastIndex].getEndTimestamp() < startTime) {
			setHasNoNext();			
		} else {
			// If the first range already reaches startTime, iteration starts at 0 and no search is
			// needed.
			if (m_range[0].getEndTimestamp() >= startTime) {
				m_index = 0;
			} else {
				m_index = getStartIndex(startTime);
			}
			if (m_range[m_lastIndex].getStartTimestamp() <= endTime) {
				m_endIndex = m_lastIndex;
			} else {
				m_endIndex = getEndIndex(endTime);
			}
		}
	}
	
	/**
	 * Any m_index greater than m_endIndex makes hasNext false straight away.
	 */
	private void setHasNoNext() {
		m_index = 1;
		m_endIndex = 0;
	}
	
	/**
	 * @param startTime
	 * @return the index that is first having in the range.
	 */
	private int getStartIndex(long startTime) {
		int index;
		// This search runs only when range 0 ends before startTime and the last range ends at or
		// after it. For ends [5,10,20] and startTime 12, it returns 2.
		index = binarySearch(startTime, true);
		if (m_range[index].getEndTimestamp() >= startTime) {
			return index;
		}
		return index + 1;
	}
	
	/**
	 * @param endTime
	 * @return the index that is last having in the range.
	 */
	private int getEndIndex(long endTime) {
		int index;
		// This search runs only when range 0 starts at or before endTime and the last range starts
		// after it, so the result is at least 1. For starts [0,10,20] and endTime 15, it returns
		// 2, and 1 is kept.
		index = binarySearch(endTime, false);
		if (m_range[index].getStartTimestamp() <= endTime) {
			return index;
		}
		return index - 1;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object next() {
		if (hasNext()) {
			// hasNext has already moved m_index past rejected ranges, so the current slot is
			// returned and then stepped over.
			return m_range[m_index++];
		}
		throw new NoSuchElementException();
	}
	
	/**
	 * Updates m_index to point to the next element to read.
	 */
	public boolean hasNext() {
		// m_index is advanced for good past rejected ranges, so each range is filtered at most
		// once.
		while (m_index <= m_endIndex) {      	
			if (m_filter.accept(m_range[m_index])) {
				return true;
			}
			m_index++;
		}
		return false;
	} 
	
	/**
	 * Binary search for an element having end or start timestamp equal to the value.
	 * 
	 * @param value The time to search for.
	 * @param isGTE True to compare end timestamps, false to compare start timestamps.
	 * @return The index of the element found, or the insertion point if none is found.
	 */
	private int binarySearch(long value, boolean isGTE) { 
	    int low = 0;
	    int high = m_lastIndex;
	    int mid = -1;
		long v;
		
		while (low <= high) {
			mid = (low + high) / 2;
			if (isGTE) {
				v = m_range[mid].getEndTimestamp();
			} else {
				v = m_range[mid].getStartTimestamp();
			}
	        if (v == value) {
	            return mid;
	        } else if (v < value) {
	            low = mid + 1;
	        } else {
	            high = mid - 1;
	        }
	    }
	    // If no exact match is found, low is the first index whose compared timestamp exceeds the
	    // value.
	    return low;
	}
	    
    /**
     * {@inheritDoc}
     */
    public void remove() {
        throw new UnsupportedOperationException("Can not remove events from range.");
    }
}
