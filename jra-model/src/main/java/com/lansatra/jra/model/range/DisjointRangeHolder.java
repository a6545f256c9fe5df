package com.lansatra.jra.model.range;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implementation of a IRangeHolder. provides the infrastructure to fast retrieve ranges for a given
 * time interval.
 * <br>
 * <strong><i>If this implementation is altered the declaration in clas IRangeHolder must also be changed</i></strong>
 *
 * Requirements on events added to the RangeHolder:
 *
 * 1. Exactly one thread may change ( add/addAll/clear ) the contents of the RangeHolder
 * 2. The events given to this interface must have these constraints:
 *    - They must be non-overlapping
 *    - They must be added in non-descending order
 *    - They must be distinct
 * <br>
 */
public class DisjointRangeHolder implements IRangeHolder {
	// A marked value to detect that it is time to prepare for iterators.
	private static final int PRERAPED_FOR_ITERATION = Integer.MAX_VALUE;
	
	// A static final reference to spare creating new arrays when there are zero length.
	private static final IRange[] EMPTY_RANGE_ARRAY = new IRange[0];
	
	// The size of each array in the linked list before creating one contiguous array.
	private static final int CAPACITY = 64;
	
	// Container for the data when ready for iterators. 
	private IRange[] m_rangeArray = EMPTY_RANGE_ARRAY;
	
	// Container of the latest elements added through add( Object o ). When filled is added to the linked list array.
	private IRange[] m_currentArray = EMPTY_RANGE_ARRAY;
	
	// Index in the current array of the next unused position.
	private int m_currentIndex = PRERAPED_FOR_ITERATION;
	
	// Object holding a linked list array of filled arrays from m_currentArray.
	private LinkedList m_linkedArrayList;
	
	/**
	 * Returns true if the implementation is empty, false otherwise.
	 */
	public boolean isEmpty()  {
		// Every read first merges pending adds, so reads change state too and belong to the single
		// writing thread.
		prepareToIterate();
		if ( m_rangeArray == null || m_rangeArray.length == 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns an iterator on the the implementation matching the filter and limiting to the 
	 * provided range.
	 */
	public Iterator iterator ( IRangeFilter filter, IRange range ) {
		Iterator theIterator;
		
		prepareToIterate();
		
		// Compared by identity. Only these exact constants get the unfiltered iterator.
		if ( range == IRange.INFINITE_RANGE && filter == IRangeHolder.ALWAYS_TRUE_FILTER ) {
			theIterator = new RangeArrayIterator( m_rangeArray );
		} else {
			theIterator = new DisjointRangeIterator( m_rangeArray, filter, range.getStartTimestamp(), 
					range.getEndTimestamp() );
		}
		
		return theIterator;
	}
	
	/**
	 * Implementation of method declared in class IRangeHolder. Interface is not supported by this implementation. 
	 */
	public Iterator iterator ( IRangeFilter filter, IRange range, double minDurationInNanos ) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns an iterator on the entire implementation.
	 */
	public Iterator iterator () {
		prepareToIterate();
		return new RangeArrayIterator( m_rangeArray );
	}
	
	/**
	 * Not supported by this implementation.
	 * @param s a collection containing elements to be added to the this collection.
	 */
	public void addAll ( Collection s ) {
		throw new UnsupportedOperationException( "AddAll is not supported" );
	}

	/**
	 * Adds one element to this implementation. The requirements that must be fulfilled are specified in the 
	 * comment at top of this file.
	 */
	public void add ( IRange range ) {
		// In the prepared state the index is Integer.MAX_VALUE and the current array is empty. The
		// first add after a prepare or clear therefore starts a new chunk list, and ranges added
		// later go after the prepared ones.
		if ( m_currentIndex < m_currentArray.length ) {
			m_currentArray[ m_currentIndex++ ] = range;
		} else {
			if ( m_currentIndex == PRERAPED_FOR_ITERATION ) {
				m_linkedArrayList = new LinkedList();
			} else {
				// A full chunk of 64 moves to the list. Example: 130 adds leave 2 full chunks
				// listed and 2 ranges in the current one.
				m_linkedArrayList.add( m_currentArray );
			}
			m_currentArray = new IRange[CAPACITY];
			m_currentArray[0] = range;
			m_currentIndex = 1;
		}
	}

	/**
	 * Removes all elements from the container.
	 */
	public void clear () {
		m_linkedArrayList = null;
		m_rangeArray = EMPTY_RANGE_ARRAY;
		m_currentArray = EMPTY_RANGE_ARRAY;
		m_currentIndex = PRERAPED_FOR_ITERATION;
	}
	
	/**
	 * Creates one contiguous array in defined order to be able to return iterators.
	 */
	private void prepareToIterate() {
		// Counting happens before the current chunk is appended, so only full chunks count as 64.
		// Example: 10 prepared ranges, 2 full chunks and 5 current ranges give 143.
		if ( m_currentIndex != PRERAPED_FOR_ITERATION ) {
			// The ranges prepared before go first.
			int count = m_rangeArray.length;
			if ( m_linkedArrayList.size() > 0 ) {
				count += m_linkedArrayList.size() * CAPACITY ;
			}
			m_linkedArrayList.add( m_currentArray );
			
			count += m_currentIndex;
			IRange[] result = new IRange[count];
			System.arraycopy( m_rangeArray, 0, result, 0, m_rangeArray.length );
			int index = m_rangeArray.length;
			if ( !m_linkedArrayList.isEmpty() ) {
				// The current chunk is always last. It is found by reference and copied only up to
				// its fill count.
				final Object last = m_linkedArrayList.getLast();                      
				/* nr of elements in last array */
				final int c = m_currentIndex;
				Object o;
				
				Iterator iter = m_linkedArrayList.iterator();

				// Iterating over the linked array and copying each element to the large array.
				while ( iter.hasNext() ) {
					o = iter.next();
					if ( o != last ) {
						System.arraycopy( o, 0, result, index, CAPACITY );
					} else {
						System.arraycopy( o, 0, result, index, c );
					}
					// Advancing past the last chunk is harmless because the loop ends there.
					index += CAPACITY;
				}
			}
			
			// Back to the prepared state, with the chunks released.
			m_rangeArray = result;
			m_linkedArrayList = null;
			m_currentArray = EMPTY_RANGE_ARRAY;
			m_currentIndex = PRERAPED_FOR_ITERATION;
		}
	}

	/**
	 * @return the first range.
	 */
	public IRange getFirst() {
		prepareToIterate();
		// Null when empty, otherwise the range added first.
		if ( m_rangeArray.length > 0) { 
			return m_rangeArray[0];
		} else {
			return null;
		}
	}

	/**
	 * @return the last range.
	 */
	public IRange getLast() {
		prepareToIterate();
		if ( m_rangeArray.length > 0) { 
			return m_rangeArray[m_rangeArray.length-1];
		} else {
			return null;
		}
	}
}
