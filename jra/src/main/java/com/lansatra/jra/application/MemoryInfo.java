/*
 * Holds the memory and garbage-collection figures read from a recording in one process-wide
 * instance, reached through getInstance and replaced by reset. Raw counts and sizes come in
 * through setters, while collection counts and pause-time averages are computed on first request
 * and cached in fields that start at -1. Rate figures divide by the recording time held by
 * JRockitInfo. updateMethodSamples swaps each GC call trace's entries for clones of methods
 * registered in MethodMapper, so MethodMapper must be filled first, and then links neighbouring
 * methods along each trace.
 */
package com.lansatra.jra.application;

import com.lansatra.jra.sample.CallTrace;
import com.lansatra.jra.sample.GcSample;
import com.lansatra.jra.sample.HeapSnapshot;
import com.lansatra.jra.sample.HeapTypeInfo;
import com.lansatra.jra.sample.MemorySnapshot;
import com.lansatra.jra.sample.MethodSample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This class contains information about the Memory from JRA file
 *
 *
 */

public class MemoryInfo {

	/**
	 * Stays null until the first getInstance call; reset replaces it, so callers still holding the
	 * old instance keep its old data.
	 */
	private static MemoryInfo m_singleton;
	
	public int getLargestAllocatedObjectSize() {
		return m_largestAllocatedObjectSize;
	}

	public void setLargestAllocatedObjectSize(int largestAllocatedObjectSize) {
		m_largestAllocatedObjectSize = largestAllocatedObjectSize;
	}

	/**
	 * @return MemoryInfo the one and only instance
	 */
	public static MemoryInfo getInstance() {
		if (m_singleton == null) {
			m_singleton = new MemoryInfo();
		}
		return m_singleton;
	}
	
	/**
	 * Magic function to reset this singleton to initialized state
	 */
	public static void reset() {
		// Creates the new instance without checking for an existing one, which drops all samples,
		// maps and cached counts at once.
		m_singleton = new MemoryInfo();
	}
	
	/**
	 * Important: private constructor
	 */
	private MemoryInfo() {}
	
	/**
	 * Returns the list itself, so callers add samples to it directly; add them all before asking
	 * for counts or pause times, because those are cached on first use.
	 */
	public List getGcSamples() {
		return m_gcSamples;
	}

	public List getGcStrategyChanges() {
		return m_gcStrategyChanges;
	}

	/**
	 * Gives the time between old collections rather than a count per time: a recording time of 600
	 * with 3 old collections gives 200.0. With none it returns 0.0 instead of dividing by zero.
	 */
	public double getOldCollectionFrequency() {
		int time = JRockitInfo.getInstance().getActualRecordingTime();
		if (getNumberOfOldCollections() > 0) {
			return (double) time / (double) getNumberOfOldCollections();
		}
		return 0.0;
	}
	public HeapSnapshot getHeapSnapshot() {
		return m_heapSnapshot;
	}

	public String getMaxHeapSize() {
		return m_maxHeapSize;
	}

	public void setMaxHeapSize(String maxHeapSize) {
		m_maxHeapSize = maxHeapSize;
	}

	/**
	 * return the root of the GC method tree
	 */
	public MethodSample getGcCallTraceRoot() {
		// The root is created on the first call and named "Garbage Collection"; later calls return
		// the same object.
		if (m_callTraceRoot == null) {
			m_callTraceRoot = new MethodSample();
			m_callTraceRoot.setMethodName("Garbage Collection") ;
		}
		return m_callTraceRoot;
	}

	/**
	 * Holds only methods registered on this object, which are the clones made by
	 * updateMethodSamples; an unknown id gives null.
	 */
	public MethodSample lookupMethod(String methodID) {
		return (MethodSample) m_methodMap.get(methodID);
	}
	/**
	 * A second method with the same id replaces the earlier entry in the map.
	 */
	public void registerMethod(MethodSample method) {
		// warning: no check for exisiting methods
		m_methodMap.put(method.getId(),method);
	}

	/**
	 * Update all the {@link com.lansatra.jra.sample.MethodSample}s
	 * with predecessor and successor information.
	 */
	public void updateMethodSamples() {
		for (int i=0; i<getGcSamples().size(); i++) {
			GcSample gcSample = (GcSample) getGcSamples().get(i);
			
			// Step 1. correct all CallTrace MethodSamples
			
			CallTrace trace = gcSample.getCallTrace();
			int traceLength = trace.getMethods().size();
			// NOTE: start at postion 1, to skip the top method on the
			// call trace
			for (int k=1;k<traceLength;k++) {
				MethodSample method = trace.getMethod(k);
				// The first time an id is seen, MethodMapper's method is cloned, put into the
				// trace and registered, so the clone is kept apart from MethodMapper's own object.
				if (lookupMethod(method.getId()) == null) {
					MethodSample original = MethodMapper.getInstance().lookupMethod(method.getId());
					if (original != null) {
						method = (MethodSample) original.clone();
						trace.setMethod(k,method);
						registerMethod(method);
					} else {
						// The unknown method stays in the trace as it was and is not registered,
						// but step 2 still links it.
						System.err.println("Warning: unknown method id in gc trace: "+
								method.getId());
					}
				} else {
					// Reusing the registered clone makes every trace share one object per id, so
					// the links made in step 2 build up across all traces.
					trace.setMethod(k,lookupMethod(method.getId()));
				}
			}
			
			// Step 2. update and link predecessors an successors
			for (int k=0; k<traceLength;k++) {
				// Lower indices are callees: for trace [A, B, C], B gets successor A and
				// predecessor C, while A gets no successor and C no predecessor.
				MethodSample method =  trace.getMethod(k);
				if (k>0) {
					MethodSample successor = trace.getMethod(k-1);
					method.addSuccessor(successor);
				}
				if (k<traceLength-1) {
					MethodSample predecessor= trace.getMethod(k+1);
					method.addPredecessor(predecessor);
				}
			}
		}
	}

	public long getLargeObjectsAllocatedInBytes() {
		return m_largeObjectsAllocatedInBytes;
	}

	public int getTlaSize() {
		return m_tlaSize;
	}
	/**
	 * Counts samples of generation 0 once and caches the result, since -1 means not yet counted.
	 */
	public int getNumberOfYoungCollections() {
		if (m_numberOfYCs == -1) {
			int count = 0;
			GcSample gc;
			for (int i=0; i < getGcSamples().size(); i++) {
				gc = (GcSample) getGcSamples().get(i);
				if (gc.getGeneration() == 0) {
					count++;
				}
			}
			m_numberOfYCs = count;
		}
		return m_numberOfYCs;
	}

	/**
	 * Counts generation 1 only, so a sample of any other generation is counted in neither this nor
	 * the young count.
	 */
	public int getNumberOfOldCollections() {
		if (m_numberOfOCs == -1) {
			int count = 0;
			GcSample gc;
			for (int i=0; i < getGcSamples().size(); i++) {
				gc = (GcSample) getGcSamples().get(i);
				if (gc.getGeneration() == 1) {
					count++;
				}
			}
			m_numberOfOCs = count;
		}
		return m_numberOfOCs;
	}

	/**
	 * No zero check: a recording time of 0 gives an infinite or NaN result, and an unset count of
	 * -1 passes straight into the result.
	 */
	public double getAllocationFrequencyLargeObjects() {
		return (double) getNumberOfLargeObjectsAllocated()/(double) JRockitInfo.getInstance().getActualRecordingTime();
	}

	public double getAllocationFrequencyLargeObjectsInBytes() {
		return (double) getLargeObjectsAllocatedInBytes()/ (double) JRockitInfo.getInstance().getActualRecordingTime();
	}

	/**
	 * Divides by the estimated small-object bytes from getTotalSizeOfSmallObjects.
	 */
	public double getRatioLargeVsSmallObjects() {
		return (double) getLargeObjectsAllocatedInBytes() / (double) getTotalSizeOfSmallObjects(); 
	}

	/**
	 * The check also covers the unset value -1; for example 3000 bytes over 3 objects gives
	 * 1000.0.
	 */
	public double getAverageSizeOfLargeObjects() {
		if (getNumberOfLargeObjectsAllocated() > 0) {
			return (double) getLargeObjectsAllocatedInBytes() / getNumberOfLargeObjectsAllocated();
		}
		return 0.0;
	}

	/**
	 * A single pass fills all three cached values, so calling any of the three getters fills the
	 * other two. The sums are split by isYoungCollection, but the divisors come from the
	 * generation counts: young pauses 10 and 20 plus one old pause of 90 give a total of 120, a
	 * young average of 15.0 and an old average of 90.0.
	 */
	private void calculateAveragePauseTimes() {
		int totalYcPauseTime = 0;
		int totalOcPauseTime = 0;
		// Must start from 0, because the field holds the -1 sentinel before the first calculation.
		m_totalPauseTime = 0;
		GcSample gc;
		int noOfGCs = getGcSamples().size();
		for (int i=0; i < noOfGCs; i++) {
			gc = (GcSample) getGcSamples().get(i);
			if (gc.isYoungCollection()) {
				totalYcPauseTime += gc.getPauseTime();
			} else {
				totalOcPauseTime += gc.getPauseTime();
			}
			m_totalPauseTime += gc.getPauseTime();
		}
			
		// Calculate average pause times
		if (getNumberOfOldCollections() > 0) {
			m_averageOcPauseTime = (double)totalOcPauseTime / (double)getNumberOfOldCollections();
		} else {
			m_averageOcPauseTime = 0.0;
		}
		if (getNumberOfYoungCollections() > 0) {
			m_averageYcPauseTime = (double) totalYcPauseTime / (double) getNumberOfYoungCollections();
		} else {
			m_averageYcPauseTime = 0.0;
		}
	}

	public long getTotalPauseTime() {
		if (m_totalPauseTime == -1) {
			calculateAveragePauseTimes();
		}
		return m_totalPauseTime;
	}
	public double getAverageOcPauseTime() {
		// The exact match on -1.0 works because the field holds exactly that value until
		// calculateAveragePauseTimes runs.
		if (m_averageOcPauseTime == -1.0) {
			calculateAveragePauseTimes();
		}
		return m_averageOcPauseTime;	
	}

	public double getAverageYcPauseTime() {
		if (m_averageYcPauseTime == -1.0) {
			calculateAveragePauseTimes();
		}
		return m_averageYcPauseTime;
	}

	/**
	 * Rounds to the nearest whole value: 1,000,000 bytes over a recording time of 300 gives
	 * 3333.33, returned as 3333.
	 */
	public long getAllocationFrequencySmallObjects() {
		long totalSizeOfSmallObjects = getTotalSizeOfSmallObjects();
		return Math.round((double) totalSizeOfSmallObjects / JRockitInfo.getInstance().getActualRecordingTime());
	}

	/**
	 * The cast to long before multiplying avoids int overflow: 100,000 TLAs of 65,536 bytes make
	 * 6,553,600,000, which is more than an int can hold.
	 */
	private long getTotalSizeOfSmallObjects() {
		// Estimated as number of TLAs times TLA size plus small pinned objects
		long totalTLASize = (long) getNumberOfTLAsAllocated() * (long) getTlaSize();
		return totalTLASize + getSmallPinnedObjectsAllocatedInBytes();
	}

	public void setLargeObjectsAllocatedInBytes(long largeObjectsAllocatedInBytes) {
		this.m_largeObjectsAllocatedInBytes = largeObjectsAllocatedInBytes;
	}

	public void setTlaSize(int tlaSize) {
		this.m_tlaSize = tlaSize;
	}

	public int getNumberOfLargeObjectsAllocated() {
		return m_numberOfLargeObjectsAllocated;
	}

	public void setNumberOfLargeObjectsAllocated(int numberOfLargeObjectsAllocated) {
		this.m_numberOfLargeObjectsAllocated = numberOfLargeObjectsAllocated;
	}

	public int getNumberOfTLAsAllocated() {
		return m_numberOfTLAsAllocated;
	}

	public void setNumberOfTLAsAllocated(int aNumber) {
		m_numberOfTLAsAllocated = aNumber;
	}

	public long getSmallPinnedObjectsAllocatedInBytes() {
		return m_smallPinnedObjectsAllocatedInBytes;
	}

	/**
	 * Get the difference between the size of instances
	 * of the given HeapTypeInfo
	 * @param typeName type to fetch
	 * @return the difference in size of the found HeapTypeInfo, or Long.MIN_VALUE if not found
	 */
	public long getHeapTypeInfoSizeDifference(String typeName) {
		HeapTypeInfo typeAtStart = (HeapTypeInfo) getHeapTypeInfoAtStartMap().get(typeName);
		HeapTypeInfo typeAtEnd = (HeapTypeInfo) getHeapTypeInfoAtEndMap().get(typeName);
		// The result is end minus start, so a type that shrinks from 4096 to 1024 bytes gives
		// -3072.
		if ( (typeAtStart != null) && (typeAtEnd != null) ) {
			return (typeAtEnd.getSizeOfInstances() - typeAtStart.getSizeOfInstances());
		} else {
			return Long.MIN_VALUE;
		}
	}

	public void setSmallPinnedObjectsAllocatedInBytes(long smallPinnedObjectsAllocatedInBytes) {
		this.m_smallPinnedObjectsAllocatedInBytes = smallPinnedObjectsAllocatedInBytes;
	}

	public MemorySnapshot getMemorySnapshotAtEnd() {
		return m_memorySnapshotAtEnd;
	}

	public MemorySnapshot getMemorySnapshotAtStart() {
		return m_memorySnapshotAtStart;
	}

	public void setMemorySnapshotAtEnd(MemorySnapshot memorySnapshotAtEnd) {
		this.m_memorySnapshotAtEnd = memorySnapshotAtEnd;
	}

	public void setMemorySnapshotAtStart(MemorySnapshot memorySnapshotAtStart) {
		this.m_memorySnapshotAtStart = memorySnapshotAtStart;
	}

	public int getNumberOfFreeListMisses() {
		return m_numberOfFreeListMisses;
	}

	public double getFreeListMissFrequency() {
		return (double) getNumberOfFreeListMisses() / (double) JRockitInfo.getInstance().getActualRecordingTime();
	}

	public void setNumberOfFreeListMisses(int numberOfFreeListMisses) {
		this.m_numberOfFreeListMisses = numberOfFreeListMisses;
	}

	/**
	 * The field defaults to 0, so while it is unset this reports "Throughput".
	 */
	public String getGcPrio() {
		if (m_gcPrio == 0)
			return "Throughput";
		if (m_gcPrio ==1 )
			return "Pausetime";
		else return "none"; 
	}

	public void setGcPrio(int prio) {
		this.m_gcPrio = prio;
	}

	public LinkedHashMap getHeapTypeInfoAtEndMap() {
		// Both maps are created on first access, so lookups never see a null map; LinkedHashMap
		// keeps insertion order when iterated.
		if (m_heapTypeInfoAtEndMap == null) {
			m_heapTypeInfoAtEndMap = new LinkedHashMap();
		}
		return m_heapTypeInfoAtEndMap;
	}
	public LinkedHashMap getHeapTypeInfoAtStartMap() {
		if (m_heapTypeInfoAtStartMap == null) {
			m_heapTypeInfoAtStartMap = new LinkedHashMap();
		}
		return m_heapTypeInfoAtStartMap;
	}

	public long getHeapUsageAtEnd() {
		return m_heapUsageAtEnd;
	}

	public void setHeapUsageAtEnd(long heapUsageAtEnd) {
		this.m_heapUsageAtEnd = heapUsageAtEnd;
	}

	public long getHeapUsageAtStart() {
		return m_heapUsageAtStart;
	}

	public void setHeapUsageAtStart(long heapUsageAtStart) {
		this.m_heapUsageAtStart = heapUsageAtStart;
	}
	
	/**
	 * Builds a new set on each call, and traces that are equal under CallTrace's equals and
	 * hashCode appear only once.
	 */
	public Set getAllGcCalltraces() {
		Set traces = new HashSet();
		for (int i=0; i<getGcSamples().size(); i++) {
			GcSample gc = (GcSample) getGcSamples().get(i);
			traces.add(gc.getCallTrace());
		}
		return traces;
	}

	private String m_maxHeapSize;
	private int m_gcPrio;
	/**
	 * -1 marks a value that is not yet set or not yet computed; the derived getters recompute
	 * while it remains.
	 */
	private double m_averageOcPauseTime = -1.0;
	private double m_averageYcPauseTime = -1.0;
	private long m_totalPauseTime = -1;
	private int m_numberOfOCs = -1;
	private int m_numberOfYCs = -1;
	private int m_numberOfLargeObjectsAllocated = -1;
	private int m_numberOfTLAsAllocated = -1;
	private int m_largestAllocatedObjectSize = -1;
	private int m_tlaSize = -1;
	private int m_numberOfFreeListMisses = -1;
	private long m_largeObjectsAllocatedInBytes = -1;
	private long m_smallPinnedObjectsAllocatedInBytes = -1;
	private HeapSnapshot m_heapSnapshot = new HeapSnapshot();
	private MemorySnapshot m_memorySnapshotAtStart = new MemorySnapshot();
	private MemorySnapshot m_memorySnapshotAtEnd = new MemorySnapshot();
	private List m_gcSamples = new ArrayList();
	private List m_gcStrategyChanges = new ArrayList();
	private LinkedHashMap m_heapTypeInfoAtStartMap;
	private LinkedHashMap m_heapTypeInfoAtEndMap;
	/**
	 * Unlike the counters above, heap usage defaults to 0.
	 */
	private long m_heapUsageAtStart;
	private long m_heapUsageAtEnd;
	/**
	 * Maps a method id to this object's cloned MethodSample, kept separate from MethodMapper's
	 * map.
	 */
	private Map m_methodMap = new HashMap();
	private MethodSample m_callTraceRoot;
}
