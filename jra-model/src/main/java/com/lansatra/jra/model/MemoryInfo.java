package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.GcHeuristicChange;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.GcStrategyChange;
import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.jra.model.sample.HeapTypeInfo;
import com.lansatra.jra.model.sample.MemorySnapshot;
import com.lansatra.jra.model.sample.MethodSample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Information about the memory of the recorded JVM: heap and memory
 * snapshots, allocation counters, object statistics and the GCs.
 */
public class MemoryInfo {

    private final MemorySnapshot m_memorySnapshotAtStart = new MemorySnapshot();

    private final MemorySnapshot m_memorySnapshotAtEnd = new MemorySnapshot();

    private final HeapSnapshot m_heapSnapshot = new HeapSnapshot();

    /**
     * Long.MIN_VALUE and Integer.MIN_VALUE mark values that the recording did not set.
     */
    private long m_numberOfLargeObjectsAllocated = Long.MIN_VALUE;

    private int m_largestAllocatedObjectSize = Integer.MIN_VALUE;

    private long m_largeObjectsAllocatedInBytes = Long.MIN_VALUE;

    private long m_smallPinnedObjectsAllocatedInBytes = Long.MIN_VALUE;

    private int m_tlaSize = Integer.MIN_VALUE;

    private long m_minimumTLASize = Long.MIN_VALUE;

    private long m_numberOfTLAsAllocated = Long.MIN_VALUE;

    private int m_numberOfFreeListMisses = Integer.MIN_VALUE;

    private long m_heapUsageAtStart = Long.MIN_VALUE;

    private long m_heapUsageAtEnd = Long.MIN_VALUE;

    private int m_gcPrio = Integer.MIN_VALUE;

    private long m_maxHeapSize = Long.MIN_VALUE;

    private final List m_gcHeuristicChanges = new ArrayList();

    private final List m_gcStrategyChanges = new ArrayList();

    /**
     * Kept in the order added until updateGCSamples sorts them by start time.
     */
    private final List m_gcSamples = new ArrayList();

    /**
     * Class name to {@link HeapTypeInfo}, at the start and at the end.
     */
    private final Map m_heapTypeInfoAtStart = new LinkedHashMap();

    /**
     * A second entry with the same class name replaces the first, but keeps the first one's place
     * in the iteration order.
     */
    private final Map m_heapTypeInfoAtEnd = new LinkedHashMap();

    private MethodSample m_gcCallTraceRoot;

    MemoryInfo() {
    }

    public MemorySnapshot getMemorySnapshotAtStart() {
        return m_memorySnapshotAtStart;
    }

    public MemorySnapshot getMemorySnapshotAtEnd() {
        return m_memorySnapshotAtEnd;
    }

    public HeapSnapshot getHeapSnapshot() {
        return m_heapSnapshot;
    }

    public long getNumberOfLargeObjectsAllocated() {
        return m_numberOfLargeObjectsAllocated;
    }

    public void setNumberOfLargeObjectsAllocated(long number) {
        m_numberOfLargeObjectsAllocated = number;
    }

    public int getLargestAllocatedObjectSize() {
        return m_largestAllocatedObjectSize;
    }

    public void setLargestAllocatedObjectSize(int size) {
        m_largestAllocatedObjectSize = size;
    }

    public long getLargeObjectsAllocatedInBytes() {
        return m_largeObjectsAllocatedInBytes;
    }

    public void setLargeObjectsAllocatedInBytes(long bytes) {
        m_largeObjectsAllocatedInBytes = bytes;
    }

    public long getSmallPinnedObjectsAllocatedInBytes() {
        return m_smallPinnedObjectsAllocatedInBytes;
    }

    public void setSmallPinnedObjectsAllocatedInBytes(long bytes) {
        m_smallPinnedObjectsAllocatedInBytes = bytes;
    }

    public int getTlaSize() {
        return m_tlaSize;
    }

    public void setTlaSize(int size) {
        m_tlaSize = size;
    }

    public long getMinimumTLASize() {
        return m_minimumTLASize;
    }

    public void setMinimumTLASize(long size) {
        m_minimumTLASize = size;
    }

    public long getNumberOfTLAsAllocated() {
        return m_numberOfTLAsAllocated;
    }

    public void setNumberOfTLAsAllocated(long number) {
        m_numberOfTLAsAllocated = number;
    }

    public int getNumberOfFreeListMisses() {
        return m_numberOfFreeListMisses;
    }

    public void setNumberOfFreeListMisses(int number) {
        m_numberOfFreeListMisses = number;
    }

    public long getHeapUsageAtStart() {
        return m_heapUsageAtStart;
    }

    public void setHeapUsageAtStart(long usage) {
        m_heapUsageAtStart = usage;
    }

    public long getHeapUsageAtEnd() {
        return m_heapUsageAtEnd;
    }

    public void setHeapUsageAtEnd(long usage) {
        m_heapUsageAtEnd = usage;
    }

    public int getGcPrio() {
        return m_gcPrio;
    }

    public void setGcPrio(int prio) {
        m_gcPrio = prio;
    }

    public long getMaxHeapSize() {
        return m_maxHeapSize;
    }

    public void setMaxHeapSize(long size) {
        m_maxHeapSize = size;
    }

    public void addGcHeuristicChange(GcHeuristicChange change) {
        m_gcHeuristicChanges.add(change);
    }

    public List getGcHeuristicChanges() {
        return m_gcHeuristicChanges;
    }

    public void addGcStrategyChange(GcStrategyChange change) {
        m_gcStrategyChanges.add(change);
    }

    public List getGcStrategyChanges() {
        return m_gcStrategyChanges;
    }

    public void addGcSample(GcSample sample) {
        m_gcSamples.add(sample);
    }

    /**
     * @return The {@link GcSample}s, by start time once parsing is done.
     */
    public List getGcSamples() {
        return m_gcSamples;
    }

    /**
     * Adds the object statistics of a class.
     *
     * @param typeInfo the statistics, keyed by class name.
     * @param atEnd true for the end of the recording, false for the start.
     */
    public void addHeapTypeInfo(HeapTypeInfo typeInfo, boolean atEnd) {
        (atEnd ? m_heapTypeInfoAtEnd : m_heapTypeInfoAtStart).put(typeInfo.getClassName(), typeInfo);
    }

    /**
     * @return Class name to {@link HeapTypeInfo} at the start of the recording.
     */
    public Map getHeapTypeInfoAtStart() {
        return m_heapTypeInfoAtStart;
    }

    /**
     * @return Class name to {@link HeapTypeInfo} at the end of the recording.
     */
    public Map getHeapTypeInfoAtEnd() {
        return m_heapTypeInfoAtEnd;
    }

    /**
     * @param className the class name.
     * @return The size of the instances of the class at the end minus that at
     *         the start, or Long.MIN_VALUE if the class is not in both.
     */
    public long getHeapTypeInfoSizeDifference(String className) {
        HeapTypeInfo start = (HeapTypeInfo) m_heapTypeInfoAtStart.get(className);
        HeapTypeInfo end = (HeapTypeInfo) m_heapTypeInfoAtEnd.get(className);
        // A class that appears or disappears during the recording has no difference and gives
        // Long.MIN_VALUE.
        if (start == null || end == null) {
            return Long.MIN_VALUE;
        }
        return end.getSizeOfInstances() - start.getSizeOfInstances();
    }

    /**
     * @return The "Garbage Collection" method that is the leaf of every GC
     *         call trace.
     */
    public MethodSample getGcCallTraceRoot() {
        // Built on first use and then reused, so every GC trace shares this one root instance.
        if (m_gcCallTraceRoot == null) {
            m_gcCallTraceRoot = new MethodSample();
            m_gcCallTraceRoot.setMethodName("Garbage Collection");
            m_gcCallTraceRoot.setNative(Boolean.TRUE);
        }
        return m_gcCallTraceRoot;
    }

    /**
     * Completes the GC call traces once parsing is done: the methods after
     * the root take name and flags from the execution sample methods, then
     * every method is linked to its traces, successors and predecessors.
     *
     * @param methodMapper the mapper of the execution sample methods.
     */
    public void updateMethodSamples(MethodMapper methodMapper) {
        for (int i = 0; i < m_gcSamples.size(); i++) {
            CallTrace trace = ((GcSample) m_gcSamples.get(i)).getCallTrace();
            if (trace == null) {
                continue;
            }
            int traceLength = trace.getMethodCount();
            // Starts at 1 because index 0 is the GC root. The root is never looked up and keeps
            // its "Garbage Collection" name.
            for (int k = 1; k < traceLength; k++) {
                MethodSample original = methodMapper.getMethod(trace.getMethod(k).getId());
                // Ids the mapper does not know keep the name and flags they already had.
                if (original != null) {
                    trace.getMethod(k).updateFrom(original);
                }
            }
            // Index 0 is the leaf, and higher indexes are callers. For a trace [GC, a, b], a gets
            // GC as successor and b as predecessor.
            for (int k = 0; k < traceLength; k++) {
                MethodSample method = trace.getMethod(k);
                method.addCalltrace(trace);
                if (k > 0) {
                    method.addSuccessor(trace.getMethod(k - 1));
                }
                if (k < traceLength - 1) {
                    method.addPredecessor(trace.getMethod(k + 1));
                }
            }
        }
    }

    /**
     * Sorts the GC samples by start time and numbers them from 1 in that
     * order (every <code>&lt;gc&gt;</code> is parsed with index 1).
     */
    public void updateGCSamples() {
        Collections.sort(m_gcSamples, new Comparator() {
            public int compare(Object o1, Object o2) {
                long t1 = ((GcSample) o1).getStartTime();
                long t2 = ((GcSample) o2).getStartTime();
                // Compares rather than subtracting, because t1 - t2 can overflow a long.
                // Collections.sort is stable, so samples with equal start times keep the order
                // they were added in.
                return (t1 < t2) ? -1 : ((t1 == t2) ? 0 : 1);
            }
        });
        // Must run after the sort so that the index follows start time. For example, the earliest
        // GC gets index 1.
        for (int i = 0; i < m_gcSamples.size(); i++) {
            ((GcSample) m_gcSamples.get(i)).setIndex(i + 1);
        }
    }
}
