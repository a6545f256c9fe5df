package com.lansatra.jra.model.range;

/** 
 * An immutable time range.
 * 
 * Notice to implementators of this class. - Know the implications of Comparable due to changing this class.
 */

public final class Range implements IRange, Cloneable {
	private final long m_startTimestamp;
	private final long m_endTimestamp;
	
	/**
	 * Constructor for immutable Range.
	 * @param startTimestamp the start of the range, not greater than endTimestamp.
	 * @param endTimestamp the end of the range.
	 */
	public Range(long startTimestamp, long endTimestamp) {
		// The assert runs only with assertions enabled; without them a start after the end is
		// stored as given.
		assert( startTimestamp <= endTimestamp );
		m_startTimestamp = startTimestamp;
		m_endTimestamp = endTimestamp;
	}

	/**
	 * @see com.lansatra.jra.model.range.IRange#compareTo(java.lang.Object)
	 */
	public int compareTo( Object object ) {
		// Orders by start timestamp only, so two ranges with the same start and different ends
		// compare as 0. An object that is not an IRange throws ClassCastException.
		assert(object != null);
		long anotherVal = ((IRange)object).getStartTimestamp();
		// Compares instead of subtracting, because subtracting two longs can overflow, e.g.
		// Long.MIN_VALUE minus 1.
		return (m_startTimestamp<anotherVal ? -1 : (m_startTimestamp == anotherVal ? 0 : 1));
	}
	
	 /**
     * Output suitable for use in consoles or similar.
     * <code><pre>
     * {@code
     * Infinity is represented as symbol instead of the min/max values of long.
     * 
     * Example: [1, 2]     
     * }
     * </pre></code>
     */
    public String toString() {
    	return formatRange(this);
    }

	/**
	 * @see com.lansatra.jra.model.range.IRange#getDuration()
	 */
	public long getDuration() {
		// Either infinite endpoint makes the duration infinite. It is checked first so the
		// infinity constants are never subtracted.
		if (m_startTimestamp == NEGATIVE_INFINITY || m_endTimestamp == POSITIVE_INFINITY) {
			return INFINITE_DURATION;
		} else {
			// Example: [10, 25] gives 15.
			return m_endTimestamp - m_startTimestamp;
		}
	}

	/**
	 * @return second term for this range containing timestamp.
	 */
	public long getEndTimestamp() {
		return m_endTimestamp;
	}
	
	/**
	 * @return first term for this range containing timestamp.
	 */
	public long getStartTimestamp() {
		return m_startTimestamp;
	}

	/**
	 * Interface require the duration for a range to be implemented with this signature.
	 * @see #getDuration(IRange, IRange)
	 */
	public long getDuration(IRange cropRange) {
		// The crop range goes first; the order matters only for which argument is which, since the
		// intersection is symmetric.
		return getDuration(cropRange, this);
	}

	/**
	 * @return clone of the containing range values.
	 */
	public Object clone() {
		try {
			// The shallow copy is enough, because both fields are final primitives. The class
			// implements Cloneable, so the catch below cannot be reached.
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new Error("Should not happen.", cnse);
		}
	}
	
	/* ------------------------------------------------------------------
	 * Static utility methods
	 * ------------------------------------------------------------------
	 */
	
	/**
	 * Calculates intersection of ranges.
	 *
	 * @param cropRange crop range
	 * @param range in range
	 * @return duration.
	 */
	public static long getDuration(IRange cropRange, IRange range) {
	        // The intersection runs from the later start to the earlier end. Example: range [0,
	        // 10] cropped by [5, 20] gives maxStart 5, minEnd 10, duration 5.
	        long maxStart = Math.max(range.getStartTimestamp(), cropRange.getStartTimestamp());
	        long minEnd = Math.min(range.getEndTimestamp(), cropRange.getEndTimestamp());
		// maxStart is negative infinity only when both starts are, and minEnd is positive infinity
		// only when both ends are.
		if (maxStart == NEGATIVE_INFINITY) {
			return INFINITE_DURATION;
		} else if (minEnd == POSITIVE_INFINITY) {
			return INFINITE_DURATION;
		} else {
	        long duration = minEnd - maxStart;
	        // Disjoint ranges give a negative difference, which is clamped to 0. Example: [0, 3]
	        // and [5, 9] give 3 - 5 = -2, returned as 0.
	        if (duration < 0) {
	            duration = 0;
	        }
	        return duration;
		}
	}
	
  /**
   * Returns a suitable string representation of the time.
   *
   * @param time to create string for.
   * @return a string representing this time.
   */
  private static String getTimeAsString(long time) {
    // The extreme long values print as infinity symbols rather than as their digits.
    if (time == Long.MIN_VALUE) {
    	return "-Infinity";
    } else if (time == Long.MAX_VALUE) {
    	return "+Infinity";
    } else {
    	return Long.toString(time);
    }
  }

  /**
   * Output suitable for use in consoles or similar.
   * <code><pre>
   * {@code
   * Example: [1234, 4444]     
   * }
   * </pre></code>
   * 
   * @param _timeRange to get human string for.
   */
  public static String formatRange(final IRange _timeRange) {
      // toString delegates here, so both produce the same text, e.g. "[-Infinity, 40]".
      return new StringBuffer("[").
          append(getTimeAsString(_timeRange.getStartTimestamp())).
          append(", ").append(getTimeAsString(_timeRange.getEndTimestamp())).
          append("]").
          toString();
  }
}
