package com.lansatra.jra.model.range;

import java.util.Iterator;

/**
 * Iterator implementation for returning all the ranges in an array.
 * 
 * @see DisjointRangeIterator
 */
final class RangeArrayIterator implements Iterator {
	private final IRange[] m_range;
	private int m_index = 0;
	
	RangeArrayIterator( IRange[] range ) {
		m_range = range;
	}
	
	public boolean hasNext() {
		if ( m_index < m_range.length ) {
			return true;
		} else {
			return false;
		}	
	} 
	
	public Object next() {
		// Call only after hasNext returns true, because the index is not checked here.
		return m_range[ m_index++ ];
	}

	public void remove() {
		throw new UnsupportedOperationException( "Iterator doesn't support removal" );
	}	
}
