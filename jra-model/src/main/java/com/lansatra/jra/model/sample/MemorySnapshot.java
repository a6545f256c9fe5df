/*
 * Holds one set of memory figures as plain mutable fields: memory and heap sizes, a timestamp, a
 * page-fault count, OC and YC time totals and a heap occupancy trigger. Every field has one getter
 * and one setter, and no method checks, converts or derives anything. Each value keeps its field's
 * starting sentinel until its setter is called, so readers must compare against that sentinel to
 * tell an unset value from a real one.
 */
package com.lansatra.jra.model.sample;

/**
 * Stores information about memory usage that is constant during a long time span (is not affected by running GC or is a static at given time number).
 */
public class MemorySnapshot {

    /**
     * Most fields start at their type's minimum value, which no real size, count or time reaches,
     * and that marks them as not yet set.
     */
    private long m_virtualMemorySize = Long.MIN_VALUE;
    private long m_ramMemorySize = Long.MIN_VALUE;
    private long m_committedHeapSize = Long.MIN_VALUE;
    private long m_usedHeapSize = Long.MIN_VALUE;
    private long m_timestamp = Long.MIN_VALUE;
    private int m_numberOfPageFaults = Integer.MIN_VALUE;
    /**
     * The OC totals start at Long.MAX_VALUE while the YC totals start at Long.MIN_VALUE, so an
     * unset check must use the constant that matches each field.
     */
    private long m_ocPauseTimeTotal = Long.MAX_VALUE;
    private long m_ycPauseTimeTotal = Long.MIN_VALUE;
    private long m_ocTimeTotal = Long.MAX_VALUE;
    private long m_ycTimeTotal = Long.MIN_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so while unset this
     * field reads as a value just above zero.
     */
    private double m_heapOccupancyTrigger = Double.MIN_VALUE;

    public int getNumberOfPageFaults(){
        return m_numberOfPageFaults;
    }
    
    public long getRamMemorySize()
    {
        return m_ramMemorySize;
    }

    public long getVirtualMemorySize()
    {
        return m_virtualMemorySize;
    }

    /**
     * Any int is stored as given, with no range check.
     */
    public void setNumberOfPageFaults(int number){
        m_numberOfPageFaults = number;
    }
    
    public void setRamMemorySize(long size)
    {
        m_ramMemorySize = size;
    }

    public void setVirtualMemorySize(long size)
    {
        m_virtualMemorySize = size;
    }
    
    public long getCommittedHeapSize(){
        return m_committedHeapSize;
    }

    public void setCommittedHeapSize(long size){
        m_committedHeapSize = size;
    }
    

    public long getUsedHeapSize(){
        return m_usedHeapSize;
    }

    public void setUsedHeapSize(long usedHeapSize){
        m_usedHeapSize = usedHeapSize;
    }

    public long getTimestamp(){
        return m_timestamp;
    }
    
    public void setTimestamp(long timestamp){
        m_timestamp = timestamp;
    }
    
    public void setOCPauseTimeTotal(long ocPauseTimeTotal) {
        m_ocPauseTimeTotal = ocPauseTimeTotal;
    }
    
    public long getOCPauseTimeTotal() {
        return m_ocPauseTimeTotal;
    }
    
    public long getYCPauseTimeTotal() {
        return m_ycPauseTimeTotal;
    }

    public void setYCPauseTimeTotal(long ycPauseTimeTotal) {
        m_ycPauseTimeTotal = ycPauseTimeTotal;
    }

    public long getYCTimeTotal() {
        return m_ycTimeTotal;
    }

    public void setYCTimeTotal(long ycTimeTotal) {
        m_ycTimeTotal = ycTimeTotal;
    }
    
    
    public void setOCTimeTotal(long ocTimeTotal) {
        m_ocTimeTotal = ocTimeTotal;
    }
    
    public long getOCTimeTotal() {
        return m_ocTimeTotal;
    }

    public double getHeapOccupancyTrigger() {
        return m_heapOccupancyTrigger;
    }

    /**
     * Stored unchanged, with no range check or scaling.
     */
    public void setHeapOccupancyTrigger(double heapOccupancyTriggerValue) {
        m_heapOccupancyTrigger = heapOccupancyTriggerValue;
    }

}
