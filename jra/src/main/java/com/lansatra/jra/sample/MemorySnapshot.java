package com.lansatra.jra.sample;

/**
 * Represents the memory and heap state of the virtual machine at a given
 * snapshot time.
 * 
 * 
 */
public class MemorySnapshot
{
    /**
     * Every value stays 0 until set. Nothing checks that used heap is at most committed heap, or
     * that the sizes relate to each other in any way.
     */
    private long m_virtualMemorySize;

    private long m_ramMemorySize;

    private long m_committedHeapSize;

    private long m_usedHeapSize;

    /**
     * The timestamp is stored exactly as given, with no unit conversion, so its meaning is
     * whatever the caller passes in.
     */
    private long m_timestamp;

    /**
     * Page faults are held in an int while the sizes are longs, so a count above Integer.MAX_VALUE
     * cannot be stored here.
     */
    private int m_numberOfPageFaults;

    /**
     * Gets the number of page faults (individual ones).
     */
    public int getNumberOfPageFaults()
    {
        return m_numberOfPageFaults;
    }

    /**
     * Gets the RAM memory size in bytes.
     */
    public long getRamMemorySize()
    {
        return m_ramMemorySize;
    }

    /**
     * Gets the virtual memory size in bytes.
     */
    public long getVirtualMemorySize()
    {
        return m_virtualMemorySize;
    }

    /**
     * Sets the page faults.
     * 
     * @param number
     *            The number to set.
     */
    public void setNumberOfPageFaults(int number)
    {
        m_numberOfPageFaults = number;
    }

    /**
     * Sets the memory size in bytes.
     * 
     * @param size
     *            The size to set.
     */
    public void setRamMemorySize(long size)
    {
        m_ramMemorySize = size;
    }

    /**
     * Sets the total virtual memory committed.
     * 
     * @param size
     *            The size to set.
     */
    public void setVirtualMemorySize(long size)
    {
        m_virtualMemorySize = size;
    }
    
    /**
     * Gets the committed heap size.
     *
     * @return the committed heap size in bytes
     */
    public long getCommittedHeapSize()
    {
        return m_committedHeapSize;
    }

    /**
     * Sets the committed heap size in bytes
     *
     * @param size
     */
    public void setCommittedHeapSize(long size)
    {
        this.m_committedHeapSize = size;
    }

    /**
     * Gets the used heap size.
     *
     * @return the used heap size in bytes
     */
    public long getUsedHeapSize()
    {
        return m_usedHeapSize;
    }

    /**
     * Sets the used heap size in bytes
     *
     * @param usedHeapSize
     */
    public void setUsedHeapSize(long usedHeapSize)
    {
        this.m_usedHeapSize = usedHeapSize;
    }

    /**
     * Gets the timestamp of the memory snapshot acquisition in the Operating 
     * System.
     *
     */
    public long getTimestamp()
    {
        return m_timestamp;
    }

    /**
     * Sets the timestamp of the memory snapshot acquisition in the Operating 
     * System.
     */
    public void setTimestamp(long timestamp)
    {
        m_timestamp = timestamp;
    }
}
