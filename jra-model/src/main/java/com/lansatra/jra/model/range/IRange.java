package com.lansatra.jra.model.range;

/**
 * Base interface for a time range.
 * <br>
 * Ranges ordering is equal by Start timestamp.
 * 
 * This entire class is immutable.
 */
public interface IRange extends Comparable {
	
	/** How to represent time stamps with no end or start (start = -infinity). */
	public static final long NEGATIVE_INFINITY = Long.MIN_VALUE;
	/** How to represent time stamps with no end or start (end = 'now' = +infinity). */
	public static final long POSITIVE_INFINITY = Long.MAX_VALUE;	
	/** The duration of an infinite range. */
	public static final long INFINITE_DURATION = POSITIVE_INFINITY;
	/** An instance of an infinite range, a range beginning at NEGATIVE_INFINITY and ending at POSITIVE_INFINITY. */
	public static final IRange INFINITE_RANGE = 
		new Range(IRange.NEGATIVE_INFINITY, IRange.POSITIVE_INFINITY);
	
	/**
	 * Implementing Comparable according to time of start.
	 * Returns a negative integer, zero, or a positive integer as this object is less than, equal 
	 * to, or greater than the specified object.
	 */
	public int compareTo( Object object );
	
	/**
	 * @return the duration of this range.
	 */
	public long getDuration();

	/**
	 * @param cropRange a range that is compared to this range.
	 * @return the duration cropped using a other range.
	 */	
	public long getDuration( IRange cropRange );

	/**
	 * @return the start timestamp of this range.
	 */
	public long getStartTimestamp();

	/**
	 * @return the end timestamp of this range.
	 */
	public long getEndTimestamp();

	/**
	 * Output suitable for use in consoles or similar.
	 */
	public String toString();
}
