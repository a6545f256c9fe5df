/*
 * Records one change of garbage collection strategy: the new strategy name, when it happened, the
 * generational and nursery flags, the concurrency of each phase, and a heap occupancy trigger.
 * Values are only stored and returned. The two phase type methods turn the concurrency flags into
 * "Concurrent" or "Parallel" text. Unlike GcSample, they apply no version check, so "Unknown"
 * never appears here.
 */
package com.lansatra.jra.sample;

/**
 * GcStrategyChange is a class that describes a change in the Garbage Collection strategy.
 * <p>
 * To get the HeapUsage trigger values, you need to call <code>getHeapOccupancyTrigger()</code>. 
 * 
 *
 */
public class GcStrategyChange {
    private String m_newStrategy;
    private long m_changeTime;

    private boolean m_isMultiGenerational;
    private boolean m_isMarkPhaseConcurrent;
    private boolean m_isSweepPhaseConcurrent;

    private boolean m_needsNursery;
    
    private boolean m_lowOnMemoryBeforeSweep;

    /**
     * Read only through getHeapOccupancyTrigger. It stays 0.0 until setHeapOccupancyTrigger is
     * called.
     */
    private double m_heapOccupancyTrigger;

    public boolean lowOnMemoryBeforeSweep() {
        return m_lowOnMemoryBeforeSweep;
    }

    public double getHeapOccupancyTrigger() {
        return m_heapOccupancyTrigger;
    }

    public boolean isMarkPhaseConcurrent() {
        return m_isMarkPhaseConcurrent;
    }

    public boolean isMultiGenerational() {
        return m_isMultiGenerational;
    }

    public boolean isNeedsNursery() {
        return m_needsNursery;
    }

    public String getNewStrategy() {
        return m_newStrategy;
    }

    /**
     * A false flag, including the default before any setter runs, reports "Parallel".
     */
    public String getMarkPhaseType() {
        if (isMarkPhaseConcurrent()) {
            return "Concurrent";
        } else {
            return "Parallel";
        }
    }

    public String getSweepPhaseType() {
        if (isSweepPhaseConcurrent()) {
            return "Concurrent";
        } else {
            return "Parallel";
        }
    }

    public void setLowOnMemoryBeforeSweep(boolean b) {
        m_lowOnMemoryBeforeSweep = b;
    }

    public void setHeapOccupancyTrigger(double f) {
        m_heapOccupancyTrigger = f;
    }

    public void setMarkPhaseConcurrent(boolean b) {
        m_isMarkPhaseConcurrent = b;
    }

    public void setMultiGenerational(boolean b) {
        m_isMultiGenerational = b;
    }

    public void setNeedsNursery(boolean b) {
        m_needsNursery = b;
    }

    public void setNewStrategy(String string) {
        m_newStrategy = string;
    }

    public boolean isSweepPhaseConcurrent() {
        return m_isSweepPhaseConcurrent;
    }

    public void setSweepPhaseConcurrent(boolean b) {
        m_isSweepPhaseConcurrent = b;
    }

    public long getChangeTime() {
        return m_changeTime;
    }

    public void setChangeTime(long l) {
        m_changeTime = l;
    }

}
