package com.lansatra.jra.model.range;

/**
 * Interface for filtering the ranges out from the container based on any given criteria.
 * 
 * @see DisjointRangeHolder
 * @see IRangeHolder#iterator(IRangeFilter, IRange)
 */
public interface IRangeFilter {
	
	/**
	 * Returns true if the implementation accepts the given range.
	 */
	public boolean accept ( IRange obj );
}
