package com.lansatra.jra.model.sample;

import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.parser.Version;
import com.lansatra.jra.sample.CacheListSample;
import com.lansatra.jra.sample.GcReason;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that represents a single GC sample
 */
public class GcSample {
    private final List m_cacheLists = new ArrayList();
    private final List m_gcPauses = new ArrayList();

    private int m_index;
    /**
     * Long.MIN_VALUE and Integer.MIN_VALUE mean "not reported" for the numeric fields below, and a
     * null Boolean means unknown. Getters return these markers unchanged.
     */
    private long m_heapUsageBefore = Long.MIN_VALUE;
    private long m_heapUsageAfter = Long.MIN_VALUE;
    private long m_nurseryUsageBefore = Long.MIN_VALUE;
    private long m_nurseryUsageAfter = Long.MIN_VALUE;
    private long m_nurserySizeBefore = Long.MIN_VALUE;
    private long m_nurserySizeAfter = Long.MIN_VALUE;
    private long m_committedHeapSize = Long.MIN_VALUE;
    private long m_finalizerQueueLength = Long.MIN_VALUE;
    private long m_finalizerQueueLengthBefore = Long.MIN_VALUE;
    private long m_startIndexOfCompaction = Long.MIN_VALUE;
    private long m_sizeOfPromotedObjects = Long.MIN_VALUE;
    private long m_numberOfPromotedObjects = Long.MIN_VALUE;
    private long m_maxReferences = Long.MIN_VALUE;
    private long m_pageFaultsBefore = Long.MIN_VALUE;
    private long m_storedReferences = Long.MIN_VALUE;
    private long m_targetReferenceUpdateTime = Long.MIN_VALUE;
    private Boolean m_exceptionalCompaction = null;
    private long m_referenceUpdateTime = Long.MIN_VALUE;
    private long m_compactionTime = Long.MIN_VALUE;
    private long m_targetCompactionTime = Long.MIN_VALUE;
    private Boolean m_compactionInterrupted = null;
    private int m_pauseTime = Integer.MIN_VALUE;
    private long m_startTime = Long.MIN_VALUE;
    private long m_endTime = Long.MIN_VALUE;
    private long m_markPhaseTime = Long.MIN_VALUE;
    private long m_sweepPhaseTime = Long.MIN_VALUE;
    private int m_generation = Integer.MIN_VALUE;
    private int m_numberOfSoftReferences = Integer.MIN_VALUE;
    private int m_numberOfWeakReferences = Integer.MIN_VALUE;
    private int m_numberOfPhantomReferences = Integer.MIN_VALUE;
    private int m_numberOfFinalReferences = Integer.MIN_VALUE;
    private int m_freeListMisses = Integer.MIN_VALUE;
    private int m_numberOfCompactedParts = Integer.MIN_VALUE;
    /**
     * Unset is Integer.MIN_VALUE widened to long. It is still negative, which is what hasEvacuated
     * relies on.
     */
    private long m_desiredContractionAmount = Integer.MIN_VALUE;
    private long m_actualContractionAmount = Integer.MIN_VALUE;
    
    private Boolean m_isMarkPhaseConcurrent = null;
    private Boolean m_isSweepPhaseConcurrent = null;
    
    private String m_displayName = null;
    private String m_generationName = null;
    private String m_nurseryStartPosition = null;
    private String m_nurseryEndPosition = null;

    private CallTrace m_callTrace = null;
    private GcReason m_gcReason = null;
    private long m_pageFaultsAfter = Long.MIN_VALUE;

    private Boolean m_hasCompacted = null;
    private Boolean m_hasEvacuated = null;
    private long m_allocQueueTotalSize = Long.MIN_VALUE;
    private long m_allocQueueMaxAge = Long.MIN_VALUE;
    private long m_allocQueueLength = Long.MIN_VALUE;
    private long m_tlaMinSize = Long.MIN_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative value. An unset double here
     * cannot be told apart from real values with a "< 0" test.
     */
    private double m_heapOccupancyTrigger = Double.MIN_VALUE;
    private String m_gcNumberDescription = null;
    private long m_totalParts = Long.MIN_VALUE;
    private Boolean m_compactionAborted = null;

    private long m_numberOfTLAsInAllocQueue = Long.MIN_VALUE;

    /**
     * Caches filled on the first call of getLongestPauseTime and getHighPrecisionPauseTime. Pauses
     * added afterwards are not reflected in either.
     */
    private Double m_longestPauseTime = null;
    private Double m_aggregatedPauses = null;
    
    /**
     * Constructor.
     * 
     * @param index the index of this sample
     */
    public GcSample(int index) {
        m_index = index;
    }

    /**
     * Get actual contraction amount
     * 
     * @return the actual contraction amount
     */
    public long getActualContractionAmount() {
        return m_actualContractionAmount;
    }

    /**
     * Set actual contraction amount
     * 
     * @param actualContractionAmount The actualContractionAmount to set
     */
    public void setActualContractionAmount(long actualContractionAmount) {
        m_actualContractionAmount = actualContractionAmount;
    }

    /**
     * Get desired contraction amount
     * 
     * @return the desired contraction amount
     */
    public long getDesiredContractionAmount() {
        return m_desiredContractionAmount;
    }

    /**
     * Set desired contraction amount
     * 
     * @param desiredContractionAmount The desiredContractionAmount to set
     */
    public void setDesiredContractionAmount(long desiredContractionAmount) {
        m_desiredContractionAmount = desiredContractionAmount;
    }

    /**
     * Returns the number of compacted parts.
     * 
     * @return The number of compacted parts
     */
    public int getNumberOfCompactedParts() {
        return m_numberOfCompactedParts;
    }
    
    /**
     * Returns the compacted size.
     * 
     * @return The compacted size
     */
    public long getCompactedSize() {
        // A negative part count (unset) skips the computation. A total of 0 also falls through to
        // Long.MIN_VALUE, so there is never a division by zero.
        if (getNumberOfCompactedParts() >= 0) {
            if (getTotalParts() > 0) {
                // Scales the committed heap by the share of compacted parts. Example: 16 of 128
                // parts with 1 GiB committed gives 128 MiB.
                return (getNumberOfCompactedParts() * getCommittedHeapSize()) / getTotalParts();
            } else if(getTotalParts() < 0){
                // Assume default value 128
                return (getNumberOfCompactedParts() * getCommittedHeapSize()) / 128;                                        
            }                
        }
        return Long.MIN_VALUE;
    }
    
    /**
     * Returns the compaction ratio.
     * 
     * @return The compaction ratio
     */
    public double getCompactionRatio() {
        // Same rules as getCompactedSize. Example: 16 parts of 128 gives 0.125. Unknown yields
        // Double.MIN_VALUE, a tiny positive value.
        if (getNumberOfCompactedParts() >= 0){
            if (getTotalParts() > 0) {
                return (double)getNumberOfCompactedParts() / (double)getTotalParts();
            } else if (getTotalParts() < 0) {
                // Assume default value 128
                return (double)getNumberOfCompactedParts() / (double)128;
            }
        }
        return Double.MIN_VALUE;
    }
    
    /**
     * Check if compaction was made. 
     * 
     * @return true
     *          compaction was made during this GC.
     *         false
     *          compaction was not made during this GC.
     */
    public boolean hasCompacted() {
        // Any non-negative count, including 0, counts as compacted. Only the negative unset marker
        // gives false. This is independent of the hasCompacted field.
        if (getNumberOfCompactedParts() >= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * Check if evacuation was made. 
     * 
     * @return true
     *          evacuation was made during this GC.
     *         false
     *          evacuation was not made during this GC.
     */
    public boolean hasEvacuated() {
        // Counts as evacuated unless both contraction amounts are negative, i.e. both still unset.
        if (getDesiredContractionAmount() < 0 && getActualContractionAmount() < 0) {
            return false;
        }
        return true;
    }
   
    /**
     * Sets the number of compacted parts.
     * 
     * @param numberOfCompactedParts The number of compacted parts to set
     */
    public void setNumberOfCompactedParts(int numberOfCompactedParts) {
        m_numberOfCompactedParts = numberOfCompactedParts;
    }

    /**
     * Returns the size of the nursery after GC
     * 
     * @return The size of the nursery after GC.
     */
    public long getNurserySizeAfter() {
        return m_nurserySizeAfter;
    }

    /**
     * Sets the size of the nursery after GC
     * 
     * @param nurserySizeAfter The size of the nursery after GC.
     */
    public void setNurserySizeAfter(long nurserySizeAfter) {
        m_nurserySizeAfter = nurserySizeAfter;
    }

    /**
     * Returns the size of the nursery before GC.
     * 
     * @return The size of the nursery before GC.
     */
    public long getNurserySizeBefore() {
        return m_nurserySizeBefore;
    }

    /**
     * Sets the size of the nursery before GC.
     * 
     * @param nurserySizeBefore The size of the nursery before GC.
     */
    public void setNurserySizeBefore(long nurserySizeBefore) {
        m_nurserySizeBefore = nurserySizeBefore;
    }

    /**
     * Returns the used nursery space after GC.
     * 
     * @return The used nursery space after GC.
     */
    public long getNurseryUsageAfter() {
        return m_nurseryUsageAfter;
    }

    /**
     * Sets the used nursery space after GC.
     * 
     * @param nurseryUsageAfter The used nursery space after GC.
     */
    public void setNurseryUsageAfter(long nurseryUsageAfter) {
        m_nurseryUsageAfter = nurseryUsageAfter;
    }

    /**
     * Returns the used nursery space before GC.
     * 
     * @return The used nursery space before GC.
     */
    public long getNurseryUsageBefore() {
        return m_nurseryUsageBefore;
    }

    /**
     * Sets the used nursery space before GC.
     * 
     * @param nurseryUsageBefore The used nursery space before GC.
     */
    public void setNurseryUsageBefore(long nurseryUsageBefore) {
        m_nurseryUsageBefore = nurseryUsageBefore;
    }

    /**
     * Returns the heap space used after GC.
     * 
     * @return The heap space used after GC.
     */
    public long getHeapUsageAfter() {
        return m_heapUsageAfter;
    }

    /**
     * Returns the heap space used before GC.
     * 
     * @return The heap space used before GC.
     */
    public long getHeapUsageBefore() {
        return m_heapUsageBefore;
    }

    /**
     * Returns the pause time.
     * 
     * @return The pause time.
     */
    public long getPauseTime() {
        // The stored int is widened, so the unset value reads as Integer.MIN_VALUE, not
        // Long.MIN_VALUE.
        return m_pauseTime;
    }

    /**
     * Returns the high precision pause time.
     * 
     * @return The high precision pause time.
     */
    public double getHighPrecisionPauseTime() {
        // Computed once and cached. With no pauses the cached value is Double.MIN_VALUE, not 0.
        if(m_aggregatedPauses == null) {
            m_aggregatedPauses = new Double(Double.MIN_VALUE);
            if (!getGcPauses().isEmpty() ) {
                double aggregatedPauses = 0;
                Iterator i = getGcPauses().iterator();
                while (i.hasNext()) {
                    // The pause list must hold only GcPause objects, or this cast fails.
                    GcPause gcPause = (GcPause) i.next();
                    // Sums every length, including negative ones, unlike getTotalGCPauseTime.
                    aggregatedPauses += gcPause.getLength();
                }
                m_aggregatedPauses = new Double(aggregatedPauses);
            }
        }
        return m_aggregatedPauses.doubleValue();
    }

    
    /**
     * Sets the used space in the heap after GC.
     * 
     * @param heapUsageAfter The used space in the heap after GC.
     */
    public void setHeapUsageAfter(long heapUsageAfter) {
        m_heapUsageAfter = heapUsageAfter;
    }

    /**
     * Sets the used space in the heap before GC.
     * 
     * @param heapUsageBefore The used space in the heap before GC.
     */
    public void setHeapUsageBefore(long heapUsageBefore) {
        m_heapUsageBefore = heapUsageBefore;
    }

    /**
     * Sets the pause time.
     * 
     * @param pauseTime The pause time.
     */
    public void setPauseTime(int pauseTime) {
        m_pauseTime = pauseTime;
    }

    /**
     * Returns the call trace.
     * 
     * @return CallTrace The call trace.
     */
    public CallTrace getCallTrace() {
        return m_callTrace;
    }

    /**
     * Sets the call trace.
     * 
     * @param callTrace The call trace.
     */
    public void setCallTrace(CallTrace callTrace) {
        m_callTrace = callTrace;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Example: index 3 with generation 0 gives "3 - Young collection".
        return getDisplayName();
    }

    /**
     * Returns the committed heap size.
     * @return The committed heap size.
     */
    public long getCommittedHeapSize() {
        return m_committedHeapSize;
    }

    /**
     * Returns the generation name.
     * 
     * @return String The generation name.
     */
    public String getGenerationName() {
        // Cached on the first call, so a later setGeneration does not change the name.
        if (m_generationName == null) {
            final int gen = getGeneration();
            // Generation 0 is young and 1 is old. Anything else, including the unset
            // Integer.MIN_VALUE, is unknown.
            if (gen == 0) {
                m_generationName = "Young collection";
            } else if (gen == 1) {
                m_generationName = "Old collection";
            } else {
                m_generationName = "Unknown Collection";
            }
        }
        return m_generationName;
    }
    
    /**
     * Returns the display name.
     * @return The display name.
     */
    public String getDisplayName() {
        if (m_displayName == null) {
            // Cached on the first call, so a later setIndex or setGeneration does not change the
            // display name or toString.
            m_displayName = new StringBuffer(String.valueOf(getIndex())).append(" - ").append(getGenerationName()).toString();
        }
        return m_displayName;
    }
    
    /**
     * Returns the index of this sample.
     * @return The index of this sample.
     */
    public int getIndex() {
        return m_index;
    }

    /**
     * Sets the index for this sample.
     * 
     * @param index The index for this sample.
     */
    public void setIndex(int index) {
        m_index = index;
    }
    
    /**
     * Sets committed heap size
     * @param committedHeapSize The committed heap size.
     */
    public void setCommittedHeapSize(long committedHeapSize) {
        m_committedHeapSize = committedHeapSize;
    }

    /**
     * Returns the finalizer queue length
     * 
     * @return The finalizer queue length.
     */
    public long getFinalizerQueueLength() {
        return m_finalizerQueueLength;
    }
    
    /**
     * Sets the finalizer queue length
     * @param finalizerQueueLength The finalizer queue length.
     */
    public void setFinalizerQueueLength(long finalizerQueueLength) {
        m_finalizerQueueLength = finalizerQueueLength;
    }

    /**
     * Returns the number of finalized references
     * 
     * @return The number of finalized references.
     */
    public int getNumberOfFinalReferences() {
        return m_numberOfFinalReferences;
    }

    /**
     * Sets the number of finalized references
     * 
     * @param numberOfFinalReferences The number of final references.
     */
    public void setNumberOfFinalReferences(int numberOfFinalReferences) {
        m_numberOfFinalReferences = numberOfFinalReferences;
    }

    /**
     * Returns the number of phantom references
     * 
     * @return The number of phantom references.
     */
    public int getNumberOfPhantomReferences() {
        return m_numberOfPhantomReferences;
    }

    /**
     * Set number of phantom references
     * 
     * @param numberOfPhantomReferences The number of phantom references.
     */
    public void setNumberOfPhantomReferences(int numberOfPhantomReferences) {
        m_numberOfPhantomReferences = numberOfPhantomReferences;
    }

    /**
     * Returns the number of soft references
     * 
     * @return The number of soft references.
     */
    public int getNumberOfSoftReferences() {
        return m_numberOfSoftReferences;
    }

    /**
     * Set the number of soft references
     * 
     * @param numberOfSoftReferences The number of soft references.
     */
    public void setNumberOfSoftReferences(int numberOfSoftReferences) {
        m_numberOfSoftReferences = numberOfSoftReferences;
    }

    /**
     * Returns the number of weak references
     * 
     * @return The number of weak references.
     */
    public int getNumberOfWeakReferences() {
        return m_numberOfWeakReferences;
    }

    /**
     * Sets the number of weak references
     * 
     * @param numberOfWeakReferences The number of weak references.
     */
    public void setNumberOfWeakReferences(int numberOfWeakReferences) {
        m_numberOfWeakReferences = numberOfWeakReferences;
    }

    /**
     * Returns the end time
     * 
     * @return The end time.
     */
    public long getEndTime() {
        return m_endTime;
    }

    /**
     * Returns the start time
     * 
     * @return The start time.
     */
    public long getStartTime() {
        return m_startTime;
    }

    /**
     * Returns the mark phase type
     * 
     * @return The mark phase type.
     */
    public String getMarkPhaseType(JRockitInfo info) {
        // Versions below 1.4 always give "Unknown" regardless of the flag. Otherwise an unset flag
        // gives null. info must not be null.
        if (info.getVersion().lessThan(Version.VERSION_1_4)) {
            return "Unknown";
        } else if (isMarkPhaseConcurrent() != null) {
            // Unboxing is reached only after the null check above.
            if (isMarkPhaseConcurrent()) {
                return "Concurrent";
            } else {
                return "Parallel";
            }
        }
        return null;
    }
    
    /**
     * Returns the sweep phase type
     * 
     * @return The sweep phase type.
     */
    public String getSweepPhaseType(JRockitInfo info) {
        // Same rules as getMarkPhaseType, applied to the sweep flag.
        if (info.getVersion().lessThan(Version.VERSION_1_4)) {
            return "Unknown";
        } else if (isSweepPhaseConcurrent() != null) {
            if (isSweepPhaseConcurrent()) {
                return "Concurrent";
            } else {
                return "Parallel";
            }
        } 
        return null;
    }

    /**
     * Sets the end time.
     * 
     * @param endTime The end time.
     */
    public void setEndTime(long endTime) {
        m_endTime = endTime;
    }

    /**
     * Sets the start time.
     * 
     * @param startTime The start time.
     */
    public void setStartTime(long startTime) {
        m_startTime = startTime;
    }

    /**
     * Returns the generation.
     * 
     * @return The generation.
     */
    public int getGeneration() {
        return m_generation;
    }

    /**
     * Sets the generation.
     * 
     * @param generation The generation.
     */
    public void setGeneration(int generation) {
        m_generation = generation;
    }
    
    /**
     * Is mark phase concurrent
     * @return true if mark phase is concurrent, false otherwise.
     */
    public Boolean isMarkPhaseConcurrent() {
        return m_isMarkPhaseConcurrent;
    }
 
    /**
     * Is sweep phase concurrent
     * @return true if sweep phase is concurrent, false otherwise.
     */
    public Boolean isSweepPhaseConcurrent() {
        return m_isSweepPhaseConcurrent;
    }
    
    /**
     * Checks if it is a young collection
     * 
     * @return true if it is a young collection, false otherwise.
     */
    public Boolean isYoungCollection() {
        // An unset generation is Integer.MIN_VALUE, so it reads as false, not null.
        return getGeneration() == 0;
    }

    /**
     * Set mark phase to concurrent
     * @param isMarkPhaseConcurrent True if phase is concurrent, false otherwise.
     */
    public void setMarkPhaseConcurrent(Boolean isMarkPhaseConcurrent) {
        m_isMarkPhaseConcurrent = isMarkPhaseConcurrent;
    }
    
    /**
     * Set sweep phase to concurrent
     * @param isSweepPhaseConcurrent True if phase is concurrent, false otherwise.
     */
    public void setSweepPhaseConcurrent(Boolean isSweepPhaseConcurrent) {
        m_isSweepPhaseConcurrent = isSweepPhaseConcurrent;
    }
 
    /**
     * Add a cache list sample to list of cache list samples.
     * @param cacheListSample Cache list sample to add
     */
    public void addCacheListSample(CacheListSample cacheListSample) {
        m_cacheLists.add(cacheListSample);
    }
    
    /**
     * Returns the cache lists.
     * @return The cache lists.
     */
    public List getCacheLists() {
        // Returns the live list, so callers' changes affect this sample.
        return m_cacheLists;
    }

    /**
     * Return the number of free list misses
     * @return The number of free list misses.
     */
    public int getFreeListMisses() {
        return m_freeListMisses;
    }
    
    /**
     * Set number of free list misses
     * @param freeListMisses The number of free list misses.
     */
    public void setFreeListMisses(int freeListMisses) {
        m_freeListMisses = freeListMisses;
    }

    /**
     * Returns the time used for the mark phase.
     * @return The time used for the mark phase.
     */
    public long getMarkPhaseTime() {
        return m_markPhaseTime;
    }

    /**
     * Returns the time used for the sweep phase.
     * @return The time used for the sweep phase.
     */
    public long getSweepPhaseTime() {
        return m_sweepPhaseTime;
    }

    /**
     * Set the time used for the mark phase.
     * @param markPhaseTime The time used for the mark phase.
     */
    public void setMarkPhaseTime(long markPhaseTime) {
        m_markPhaseTime = markPhaseTime;
    }

    /**
     * Set the time used for the sweep phase.
     * @param sweepPhaseTime The time used for the sweep phase.
     */
    public void setSweepPhaseTime(long sweepPhaseTime) {
        m_sweepPhaseTime = sweepPhaseTime;
    }

    /**
     * Returns the Gc reason
     * @return The reason for gc
     */
    public GcReason getGcReason() {
        return m_gcReason;
    }

    /**
     * Set the GC reason
     * @param gcReason Gc reason to set
     */
    public void setGcReason(GcReason gcReason) {
        m_gcReason = gcReason;
    }

    /**
     * Return the nursery end position.
     * @return The nursery end position.
     */
    public String getNurseryEndPosition() {
        return m_nurseryEndPosition;
    }

    /**
     * Set nursery end position.
     * @param nurseryEndPosition nursery end position.
     */
    public void setNurseryEndPosition(String nurseryEndPosition) {
        m_nurseryEndPosition = nurseryEndPosition;
    }

    /**
     * Return the nursery start position.
     * @return The nursery start position.
     */
    public String getNurseryStartPosition() {
        return m_nurseryStartPosition;
    }

    /**
     * Set nursery start position.
     * @param nurseryStartPosition nursery start position.
     */
    public void setNurseryStartPosition(String nurseryStartPosition) {
        m_nurseryStartPosition = nurseryStartPosition;
    }

    /**
     * Return the FinalizerQueueLengthBefore.
     * @return The FinalizerQueueLengthBefore.
     */
    public long getFinalizerQueueLengthBefore() {
        return m_finalizerQueueLengthBefore;
    }

    /**
     * Sets the m_finalizerQueueLengthBefore
     * @param finalizerQueueLengthBefore the finalizerQueueLengthBefore to set.
     */
    public void setFinalizerQueueLengthBefore(long finalizerQueueLengthBefore) {
        m_finalizerQueueLengthBefore = finalizerQueueLengthBefore;
    }

    /**
     * Set ExceptionalCompaction
     * @param exceptionalCompaction the ExceptionalCompaction to set.
     */
    public void setExceptionalCompaction(Boolean exceptionalCompaction) {
        m_exceptionalCompaction = exceptionalCompaction;
    }

    /**
     * Set ReferenceUpdateTime
     * @param referenceUpdateTime the ReferenceUpdateTime to set.
     */
    public void setReferenceUpdateTime(long referenceUpdateTime) {
        m_referenceUpdateTime = referenceUpdateTime;
    }

    /**
     * Set TargetReferenceUpdateTime
     * @param targetReferenceUpdateTime the TargetReferenceUpdateTime to set.
     */
    public void setTargetReferenceUpdateTime(long targetReferenceUpdateTime) {
        m_targetReferenceUpdateTime = targetReferenceUpdateTime;
    }

    /**
     * Set CompactionInterrupted
     * @param compactionInterrupted the CompactionInterrupted to set.
     */
    public void setCompactionInterrupted(Boolean compactionInterrupted) {
        m_compactionInterrupted = compactionInterrupted;
    }

    /**
     * Return whether the compaction was exceptional.
     * @return The exceptional compaction.
     */
    public Boolean getExceptionalCompaction() {
        return m_exceptionalCompaction;
    }

    /**
     * Return the Reference update time.
     * @return The Reference update time.
     */
    public long getReferenceUpdateTime() {
        return m_referenceUpdateTime;
    }

    /**
     * Return target reference update time.
     * @return The target reference update time.
     */
    public long getTargetReferenceUpdateTime() {
        return m_targetReferenceUpdateTime;
    }

    /**
     * Return whether compaction was interrupted or not.
     * @return The compaction interrupted.
     */
    public Boolean getCompactionInterrupted() {
        return m_compactionInterrupted;
    }

    /**
     * Set stored references
     * @param storedReferences stored references.
     */
    public void setStoredReferences(long storedReferences) {
        m_storedReferences = storedReferences;
    }

    /**
     * Set target compaction time
     * @param targetCompactionTime target compaction time.
     */
    public void setTargetCompactionTime(long targetCompactionTime) {
        m_targetCompactionTime = targetCompactionTime;
    }

    /**
     * Set Max references
     * @param maxReferences max references.
     */
    public void setMaxReferences(long maxReferences) {
        m_maxReferences = maxReferences;
    }

    /**
     * Return the stored references.
     * @return The stored references.
     */
    public long getStoredReferences() {
        return m_storedReferences;
    }

    /**
     * Return the target compaction time.
     * @return The target compaction time.
     */
    public long getTargetCompactionTime() {
        return m_targetCompactionTime;
    }

    /**
     * Return the max references.
     * @return The max references.
     */
    public long getMaxReferences() {
        return m_maxReferences;
    }

    /**
     * Set size of promoted objects
     * @param sizeOfPromotedObjects size of promoted objects.
     */
    public void setSizeOfPromotedObjects(long sizeOfPromotedObjects) {
        m_sizeOfPromotedObjects = sizeOfPromotedObjects;
    }

    /**
     * Set number of promoted objects
     * @param numberOfPromotedObjects number of promoted objects.
     */
    public void setNumberOfPromotedObjects(long numberOfPromotedObjects) {
        m_numberOfPromotedObjects = numberOfPromotedObjects;
    }

    /**
     * Return the size of promoted objects.
     * @return The size of promoted objects.
     */
    public long getSizeOfPromotedObjects() {
        return m_sizeOfPromotedObjects;
    }

    /**
     * Return the number of promoted objects.
     * @return The number of promoted objects.
     */
    public long getNumberOfPromotedObjects() {
        return m_numberOfPromotedObjects;
    }

    /**
     * Set the page faults before
     * @param pageFaultsBefore The page fault before
     */
    public void setPageFaultsBefore(long pageFaultsBefore) {
        m_pageFaultsBefore = pageFaultsBefore;
    }

    /**
     * Set compaction time
     * @param compactionTime time of compaction.
     */
    public void setCompactionTime(long compactionTime) {
        m_compactionTime = compactionTime;
    }

    /**
     * Return page faults before.
     * @return The page faults before.
     */
    public long getPageFaultsBefore() {
        return m_pageFaultsBefore;
    }

    /**
     * Return compaction time.
     * @return The compaction time.
     */
    public long getCompactionTime() {
        return m_compactionTime;
    }

    /**
     * Return start index of compaction.
     * @return The start index of compaction.
     */
    public long getStartIndexOfCompaction() {
        return m_startIndexOfCompaction;
    }

    /**
     * Set start index of compaction
     * @param startIndexOfCompaction start index of compaction.
     */
    public void setStartIndexOfCompaction(long startIndexOfCompaction) {
        m_startIndexOfCompaction = startIndexOfCompaction;
    }

    /**
     * Set page faults after
     * @param pageFaultsAfter page faults after
     */
    public void setPageFaultsAfter(long pageFaultsAfter) {
        m_pageFaultsAfter = pageFaultsAfter;
    }

    /**
     * Return page faults after.
     * @return The page faults after.
     */
    public long getPageFaultsAfter() {
        return m_pageFaultsAfter;
    }

    /**
     * Is set when compaction has been made.
     * @param hasCompacted Set it to true when compaction has been made.
     */
    public void setHasCompacted(Boolean hasCompacted) {
        m_hasCompacted = hasCompacted;
    }

    /**
     * Is set when evacuation has been made.
     * @param hasEvacuated Set it to true when evacuation has been made.
     */
    public void setHasEvacuated(Boolean hasEvacuated) {
        m_hasEvacuated = hasEvacuated;
    }

    /**
     * Return hasCompacted
     * @return The hasCompacted
     */
    public Boolean getHasCompacted() {
        return m_hasCompacted;
    }

    /**
     * Return hasEvacuated
     * @return The hasEvacuated
     */
    public Boolean getHasEvacuated() {
        return m_hasEvacuated;
    }

    /**
     * Add pause
     * @param gcPause The pause
     */
    public void addGcPause(GcPause gcPause) {
        m_gcPauses.add(gcPause);
    }

    /**
     * Return pauses
     * @return The pauses
     */
    public List getGcPauses() {
        // Returns the live list. Adding to it directly bypasses nothing, but the cached pause
        // totals are not refreshed.
        return m_gcPauses;
    }
    
    /**
     * Get total pause time for specified type
     * @return Total pause time for specified type
     */
    public double getTotalGCPauseTime(final String type){
        // Only pauses whose type equals the given one count. type must not be null, or equals
        // throws.
        double totalTime = 0;
        Iterator it = m_gcPauses.iterator();
        while(it.hasNext()) {
            GcPause gcPause = (GcPause) it.next();
            if (type.equals(gcPause.getType())) {
                double length = gcPause.getLength();
                // Negative lengths, e.g. from unset times, are skipped rather than subtracted from
                // the total.
                if (length >= 0) {
                    totalTime += length;
                }
            }            
        }
        return totalTime;
    }
    
    /**
     * Get total size of the allocation queue.
     * @return total size of the allocation queue.
     */
    public long getAllocQueueTotalSize() {
        return m_allocQueueTotalSize;
    }
    
    /**
     * Set total size of the allocation queue.
     * @param allocQueueTotalSize total size of the allocation queue.
     */
    public void setAllocQueueTotalSize(long allocQueueTotalSize) {
        m_allocQueueTotalSize = allocQueueTotalSize;
    }    
    /**
     * Get number of TLAs in the allocation queue.
     * @return number of TLAs in the allocation queue.
     */
    public long getNumberOfTLAsInAllocQueue() {
        return m_numberOfTLAsInAllocQueue;
    }
    
    /**
     * Set number of TLAs in the allocation queue.
     * @param numberOfTLAsInAllocQueue number of TLAs in the allocation queue.
     */
    public void setNumberOfTLAsInAllocQueue(long numberOfTLAsInAllocQueue) {
        m_numberOfTLAsInAllocQueue = numberOfTLAsInAllocQueue;
    }

    /**
     * Get max age of the allocation queue.
     * @return max age of the allocation queue.
     */
    public long getAllocQueueMaxAge() {
        return m_allocQueueMaxAge;
    }
    
    /**
     * Set max age of the allocation queue.
     * @param allocQueueMaxAge max age of the allocation queue.
     */
    public void setAllocQueueMaxAge(long allocQueueMaxAge) {
        m_allocQueueMaxAge = allocQueueMaxAge;
    }
    
    /**
     * Get length of the allocation queue.
     * @return length of the allocation queue.
     */
    public long getAllocQueueLength() {
        return m_allocQueueLength;
    }
    
    /**
     * Set length of the allocation queue.
     * @param allocQueueLength length of the allocation queue.
     */
    public void setAllocQueueLength(long allocQueueLength) {
        m_allocQueueLength = allocQueueLength;
    }
    
    /**
     * Get Tlas Min Size in alloc queue
     * @return Tlas Min Size in alloc queue
     */
    public long getTLAMinSize() {
        return m_tlaMinSize;
    }
    
    /**
     * Set TLAMinSize in alloc queue.
     * @param tlaMinSize TLAMinSize in alloc queue.
     */
    public void setTLAMinSize(long tlaMinSize) {
        m_tlaMinSize = tlaMinSize;
    }
    
    /**
     * Set heap occupancy trigger
     * @param heapOccupancyTrigger the heap occupancy trigger value
     */
    public void setHeapOccupancyTrigger(double heapOccupancyTrigger) {        
        m_heapOccupancyTrigger = heapOccupancyTrigger;
    }

    /**
     * Get heap occupancy trigger value
     * @return the heap occupancy trigger value
     */
    public double getHeapOccupancyTrigger() {
        return m_heapOccupancyTrigger;
    }

    /**
     * Get GC number description
     * @return gcNumberDescription description
     */
    public String getGcNumberDescription() {
        return m_gcNumberDescription;
    }
    
    /**
     * Set GC number description.
     * @param gcNumberDescription number description.
     */
    public void setGcNumberDescription(String gcNumberDescription) {
        m_gcNumberDescription = gcNumberDescription;
    }
    
    /**
     * Get total parts.
     * @return totalParts total parts
     */
    public long getTotalParts() {
        return m_totalParts;
    }
    
    /**
     * Set total parts.
     * @param totalParts total parts
     */
    public void setTotalParts(long totalParts) {
        m_totalParts = totalParts;
    }

    /**
     * @return Returns the compactionAborted.
     */
    public Boolean getCompactionAborted() {
        return m_compactionAborted;
    }

    /**
     * @param compactionAborted The compactionAborted to set.
     */
    public void setCompactionAborted(Boolean compactionAborted) {
        m_compactionAborted = compactionAborted;
    }
    
    /**
     * Returns the length of the longest pause, computed once and cached.
     * @return The longest pause time.
     */
    public double getLongestPauseTime() {
        if(m_longestPauseTime == null) {
            // Starts at Double.MIN_VALUE, so lengths of 0 or below never replace it. With no
            // pauses, or only such pauses, the result is Double.MIN_VALUE.
            double longestPauseTime = Double.MIN_VALUE;
            if (!getGcPauses().isEmpty() ) {
                Iterator i = getGcPauses().iterator();
                while (i.hasNext()) {
                    GcPause gcPause = (GcPause) i.next();
                    if (gcPause.getLength() > longestPauseTime) {
                        longestPauseTime = gcPause.getLength();
                    }
                }                
            }
            m_longestPauseTime = new Double(longestPauseTime);
        }
        return m_longestPauseTime.doubleValue();
    }
}
