package com.lansatra.jra.model.sample;

/**
 * This is a class that represents a GC strategy change.
 * 
 */
public class GcStrategyChange {
    private String m_newStrategy = null;
    /**
     * Long.MIN_VALUE is the value until setChangeTime is called, so an unset time stays distinct
     * from a real time of zero.
     */
    private long m_changeTime = Long.MIN_VALUE;
    /**
     * Boolean wrappers let null mean the flag was never set; the getters hand that null back
     * unchanged.
     */
    private Boolean m_isMultiGenerational = null;
    private Boolean m_isMarkPhaseConcurrent = null;
    private Boolean m_isSweepPhaseConcurrent = null;
    private Boolean m_needsNursery = null;
    private Boolean m_lowOnMemoryBeforeSweep = null;
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, so an unset
     * trigger reads as a tiny positive number, never below zero.
     */
    private double m_heapOccupancyTrigger = Double.MIN_VALUE;

    /**
     * Return true if low on memory before sweep.
     * @return low on memory before sweep or not.
     */
    public Boolean lowOnMemoryBeforeSweep() {
        // Null until set, so unboxing this straight into an if condition throws
        // NullPointerException.
        return m_lowOnMemoryBeforeSweep;
    }

    /**
     * Get the heap occupancy trigger value
     * @return the heap occupancy trigger value.
     */
    public double getHeapOccupancyTrigger() {
        return m_heapOccupancyTrigger;
    }
    
    /**
     * Is mark phase concurrent or not.
     * @return Is mark phase concurrent or not.
     */
    public Boolean isMarkPhaseConcurrent() {
        return m_isMarkPhaseConcurrent;
    }

    /**
     * Is the strategy multi generational 
     * @return Is the strategy multi generational or not.
     */
    public Boolean isMultiGenerational() {
        return m_isMultiGenerational;
    }    
        
    /**
     * Is the strategy Needs Nursery.
     * @return Is the strategy Needs Nursery.
     */
    public Boolean isNeedsNursery() {
        return m_needsNursery;
    }        
                                            
    /**
     * Get new gc strategy
     * @return Get new gc strategy
     */
    public String getNewStrategy() {
        return m_newStrategy;
    }
    
    /**
     * Get Mark Phase type.
     * @return Get Mark Phase type.
     */
    public String getMarkPhaseType() {
        // An unknown flag gives a null type rather than falling back to "Parallel".
        if (isMarkPhaseConcurrent() != null) {
            // Only two strings come out: true gives "Concurrent", false gives "Parallel".
            return isMarkPhaseConcurrent().booleanValue() ? "Concurrent" : "Parallel";
        }
        return null;
    }
    
    /**
     * Get Sweep phase type.
     * @return Get Sweep phase type.
     */
    public String getSweepPhaseType() {
        // Same rule as the mark phase: null in gives null out, true gives "Concurrent", false
        // gives "Parallel".
        if (isSweepPhaseConcurrent() != null) {
            return isSweepPhaseConcurrent().booleanValue() ?"Concurrent" : "Parallel";
        }
        return null;
    }
    
    /**
     * Set low on memory before sweep.
     * @param lowOnMemoryBeforeSweep Set low on memory before sweep.
     */
    public void setLowOnMemoryBeforeSweep(Boolean lowOnMemoryBeforeSweep) {
        m_lowOnMemoryBeforeSweep = lowOnMemoryBeforeSweep;
    }

    /**
     * Set heap occupancy trigger value.
     * @param heapOccupancyTrigger Set heap occupancy trigger value.
     */
    public void setHeapOccupancyTrigger(double heapOccupancyTrigger) {
        m_heapOccupancyTrigger = heapOccupancyTrigger;
    }
     
    /**
     * Set mark phase concurrent.
     * @param isMarkPhaseConcurrent Set mark phase concurrent.
     */
    public void setMarkPhaseConcurrent(Boolean isMarkPhaseConcurrent) {
        m_isMarkPhaseConcurrent = isMarkPhaseConcurrent;
    }
    
    /**
     * Set is multi generational. 
     * @param isMultiGenerational Whether the strategy is multi generational.
     */
    public void setMultiGenerational(Boolean isMultiGenerational) {
        m_isMultiGenerational = isMultiGenerational;
    }
    
    /**
     * Set needs nursery.
     * @param needsNursery Set needs nursery.
     */
    public void setNeedsNursery(Boolean needsNursery) {
        m_needsNursery = needsNursery;
    }    
    
    /**
     * Set new strategy.
     * @param newStrategy Set new strategy.
     */
    public void setNewStrategy(String newStrategy) {
        m_newStrategy = newStrategy;
    }

    /**
     * Is sweep phase concurrent
     * @return Is sweep phase concurrent 
     */
    public Boolean isSweepPhaseConcurrent() {
        return m_isSweepPhaseConcurrent;
    }

    /**
     * Sets sweep phase concurrent.
     * @param isSweepPhaseConcurrent Is sweep phase concurrent
     */
    public void setSweepPhaseConcurrent(Boolean isSweepPhaseConcurrent) {
        m_isSweepPhaseConcurrent = isSweepPhaseConcurrent;
    }

    /**
     * Return change time.
     * @return Return change time.
     */
    public long getChangeTime() {
        // Returns Long.MIN_VALUE if no change time was set.
        return m_changeTime;
    }

    /**
     * Set change time
     * @param changeTime change time
     */
    public void setChangeTime(long changeTime) {
        m_changeTime = changeTime;
    }
}
