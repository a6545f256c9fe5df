package com.lansatra.jra.sample;

/**
 * Holds the limits and totals of one cache list; nothing checks that the low limit stays below the
 * high limit.
 */
public class CacheListSample {
    private int m_lowLimit;
    private int m_highLimit;
    private int m_elementCount;
    private long m_cacheSize;

    public int getHighLimit() {
		return m_highLimit;
	}

	public int getLowLimit() {
		return m_lowLimit;
	}
	/**
	 * Returns the average element size of the CacheList.
	 * returns 0 if the elementCount is 0.
	 * 
	 * @return a double representing the average element size.
	 */
	public double getAverageElementSize() {
		// A count of zero or less returns 0 instead of dividing. The cast keeps the fraction, so a
		// size of 1000 over 3 elements gives 333.33, not 333.
		if (getElementCount() > 0) {
			return (double) getCacheSize() / getElementCount();
		} else {
			return 0;
		}
	}
	public void setHighLimit(int highLimit) {
		this.m_highLimit = highLimit;
	}
	public void setLowLimit(int lowLimit) {
		this.m_lowLimit = lowLimit;
	}
	public long getCacheSize() {
        return m_cacheSize;
    }
    public int getElementCount() {
        return m_elementCount;
    }
    public void setCacheSize(long l) {
        m_cacheSize = l;
    }
    public void setElementCount(int i) {
        m_elementCount = i;
    }
}
