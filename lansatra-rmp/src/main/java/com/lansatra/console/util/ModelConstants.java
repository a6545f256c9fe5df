package com.lansatra.console.util;

/**
 * Contains various constants which are used in several other classes. 
 * 
 */
public interface ModelConstants {
	
	/**
	 * Integer.MIN_VALUE marks a missing update time, so it is never a real value.
	 */
	public static final int NO_UPDATE_TIME_AVAILABLE = Integer.MIN_VALUE;
	/**
	 * A missing timestamp is -1, so real timestamps are expected to be non-negative.
	 */
	public static final long NO_TIMESTAMP_AVAILABLE = -1;

}
