package com.lansatra.jra.model.range;

import java.util.Collection;
import java.util.Iterator;

/**
 * Interface for a container of range instances. Implementation should guarantee to be efficient to return
 * sub sets of the entire content specified by the ranges boundaries and filter based.
 * <br>
 * <strong><i>If this interface is altered the declaration of the used implementation class must also
 * be changed</i></strong>
 */
public interface IRangeHolder {
	
	/** the always true filter. */
	public static final AlwaysTrueFilter ALWAYS_TRUE_FILTER = new AlwaysTrueFilter();
	/** the always false filter. */
	public static final AlwaysFalseFilter ALWAYS_FALSE_FILTER = new AlwaysFalseFilter();
	
	/** 
	 * Duration value for returning all observations, to be used by implementations of 
	 * method iterator(IRangeFilter, IRange, double).
	 */
	public static final double ALL_DURATIONS = 0.0;
	
	/**
	 * Appends all elements in the specified collection to the holder.
	 * @param s a collection containing elements to be added to the this collection.
	 */
	public void addAll ( Collection s );

	/**
	 * Adds a value. The expectations that must be fulfilled are specified in the classes 
	 * implementing the interface.
	 * @param object
	 */
	public void add ( IRange object );
	
	/**
	 * Returns an iterator from the holder matching the filter and limited by the range. The 
	 * filter must be thread safe.
	 * <p>
	 * Implementations of this interface must take the relation between Iterators and updates into 
	 * account. This relation can be different depending on what type of implementation is used.
	 * If an interface method has the possibility to alter the state while an Iterator is used 
	 * actively, the following conditions must be fulfilled :
	 *   - The first object iterated must be the same across updates to the Iterator.
	 *   - Exactly one iterator is allowed to be actively used while updating.
	 * @param filter The filter for the iterator object iterator.
	 * @param range The time range for the iteration.
	 * @return A new iterator for the items.
	 */
	public Iterator iterator ( IRangeFilter filter, IRange range );

	/**
	 * Returns an iterator from the holder matching the filter and limited by the range
	 * where the time of each returned element is at least as long as the duration specified. 
	 *
	 * @param filter The filter for the iterator object iterator.
	 * @param range The time range for the iteration.
	 * @param minDurationInNanos The minimum duration of items to return.
	 * @return A new iterator for the items. 
	 */
	public Iterator iterator ( IRangeFilter filter, IRange range, double minDurationInNanos );
	
	/**
	 * Empty the structs.
	 */
	public void clear();

	/**
	 * Returns true if the implementation is empty, otherwise false.
	 */
	public boolean isEmpty();

	/** @return first range or null if this range holder is empty*/
	public IRange getFirst();

	/** @return last range or null if this range holder is empty*/
	public IRange getLast();
	
	/**
	 * Returns a iterator for all the items.
	 * 
	 * @return A new iterator for the items. 
	 */
	public Iterator iterator();
	
	/**
	 * Range filter that always answer true.
	 */
	static final class AlwaysTrueFilter implements IRangeFilter {
		/**
		 * {@inheritDoc}
		 * @param object is always accepted.
		 */
		final public boolean accept ( IRange object ) {
			// Keeps no state, so the one shared instance meets the rule that filters be thread
			// safe.
			return true;
		}
	}

	/**
	 * Range filter that always answer false.
	 */
	static final class AlwaysFalseFilter implements IRangeFilter {
		/**
		 * {@inheritDoc}
		 * @param object is never accepted.
		 */
		final public boolean accept ( IRange object ) {
			// Given to a DisjointRangeIterator, it makes hasNext scan the whole window and then
			// return false.
			return false;
		}
	}
}
