/*
 * Describes one garbage collection: heap and nursery figures before and after, phase timings,
 * reference counts, compaction and evacuation figures, and an optional call trace, reason and list
 * of cache lists. Most members store values as given, but a few derive results. The compaction
 * figures scale a part count out of 128 against the committed heap size. The display name and
 * index come from this sample's position in the list held by the MemoryInfo singleton. The phase
 * type strings depend on the version reported by the JRockitInfo singleton.
 */
package com.lansatra.jra.sample;

import com.lansatra.jra.application.JRockitInfo;
import com.lansatra.jra.application.MemoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GcSample is the class that describes a particular GC.
 * 
 * @see MemoryInfo
 */
public class GcSample {
    private long m_heapUsageBefore;
    private long m_heapUsageAfter;
    private long m_nurseryUsageBefore;
    private long m_nurseryUsageAfter;
    private long m_nurserySizeBefore;
    private long m_nurserySizeAfter;
    private long m_committedHeapSize;
    private long m_finalizerQueueLength;
    private long m_finalizerQueueLengthBefore;
    private int m_pauseTime;
    private long m_startTime;
    private long m_endTime;
    private long m_markPhaseTime;
    private long m_sweepPhaseTime;
	private int m_generation;
    private int m_numberOfSoftReferences;
    private int m_numberOfWeakReferences;
    private int m_numberOfPhantomReferences;
    private int m_numberOfFinalReferences;
    private int m_freeListMisses;
    /**
     * -1 means no compaction was recorded. hasCompacted tests for a value of 0 or more, so an
     * explicit 0 still counts as compacted.
     */
    private int m_numberOfCompactedParts = -1;
    /**
     * Both contraction amounts start at -1, meaning not set. hasEvacuated is true as soon as
     * either one is 0 or more.
     */
    private long m_desiredContractionAmount = -1;
    private long m_actualContractionAmount = -1;

    private boolean m_isMarkPhaseConcurrent;
    private boolean m_isSweepPhaseConcurrent;

    private String m_displayName;
    /**
     * The nursery positions are free text and read "N/A" until a setter replaces them.
     */
    private String m_nurseryStartPosition = "N/A";
    private String m_nurseryEndPosition = "N/A";
    
    private CallTrace m_callTrace;
    private GcReason m_gcReason;
    /**
     * The list is created with the sample and has no setter; getCacheLists returns this same
     * instance.
     */
    private List m_cacheLists = new ArrayList();
    
    public GcSample() {
    }
/**
 * Returns the actual contraction  
 * 
 * @return long The total amount of memory freed during evacuation, or -1 if not set.
 */
public long getActualContractionAmount() {
	return m_actualContractionAmount;
}

public void setActualContractionAmount(long bytes) {
	m_actualContractionAmount = bytes;
}

/**
 * Returns the desired contraction  
 * 
 * @return long The total amount of memory to free during evacuation, or -1 if not set.
 */
public long getDesiredContractionAmount() {
	return m_desiredContractionAmount;
}

public void setDesiredContractionAmount(long bytes) {
	m_desiredContractionAmount = bytes;
}

/**
 * Returns the number of compactedParts  
 * 
 * @return int the number of compacted parts out of 128, or -1 if no compaction was done.
 */
public int getNumberOfCompactedParts() {
	return m_numberOfCompactedParts;
}
/**
 * Scales the compacted share of 128 parts onto the committed heap. For example, 32 parts of a
 * 1,048,576-byte heap gives 32 * 1,048,576 / 128 = 262,144. The multiply is done in long
 * arithmetic before the divide, so the division truncates only once. The -1 and 0 part counts both
 * give 0.
 */
public long getCompactedSize() {
	if (getNumberOfCompactedParts() > 0) {
		return (getNumberOfCompactedParts() * getCommittedHeapSize()) / 128; 
	}
	return 0;
}
/**
 * There is no guard here, so 64 parts gives 0.5, while the -1 default gives -1 / 128.0 =
 * -0.0078125.
 */
public double getCompactionRatio() {
	return (getNumberOfCompactedParts() / 128.0); 
}
public boolean hasCompacted() {
	return getNumberOfCompactedParts() >= 0;
}
/**
 * Evacuation counts as done if either the desired or the actual amount was set, even when the
 * other is still -1.
 */
public boolean hasEvacuated() {
	return getDesiredContractionAmount() >= 0 || getActualContractionAmount() >= 0;
}
/**
 * Sets the number of compacted parts.
 * 
 * @param i The number of compacted parts.
 */
public void setNumberOfCompactedParts(int i) {
	m_numberOfCompactedParts = i;
}
/**
 * Returns the nurserySizeAfter.
 * @return long
 */
public long getNurserySizeAfter() {
	return m_nurserySizeAfter;
}
/**
 * Sets the nurserySizeAfter.
 * @param nurserySizeAfter The nurserySizeAfter to set
 */
public void setNurserySizeAfter(long nurserySizeAfter) {
	m_nurserySizeAfter = nurserySizeAfter;
}
/**
 * Returns the nurserySizeBefore.
 * @return long
 */
public long getNurserySizeBefore() {
	return m_nurserySizeBefore;
}
/**
 * Sets the nurserySizeBefore.
 * @param nurserySizeBefore The nurserySizeBefore to set
 */
public void setNurserySizeBefore(long nurserySizeBefore) {
	m_nurserySizeBefore = nurserySizeBefore;
}
/**
 * Returns the nurseryUsageAfter.
 * @return long
 */
public long getNurseryUsageAfter() {
	return m_nurseryUsageAfter;
}
/**
 * Sets the nurseryUsageAfter.
 * @param nurseryUsageAfter The nurseryUsageAfter to set
 */
public void setNurseryUsageAfter(long nurseryUsageAfter) {
	m_nurseryUsageAfter = nurseryUsageAfter;
}
/**
 * Returns the nurseryUsageBefore.
 * @return long
 */
public long getNurseryUsageBefore() {
	return m_nurseryUsageBefore;
}
/**
 * Sets the nurseryUsageBefore.
 * @param nurseryUsageBefore The nurseryUsageBefore to set
 */
public void setNurseryUsageBefore(long nurseryUsageBefore) {
	m_nurseryUsageBefore = nurseryUsageBefore;
}
    public long getHeapUsageAfter() {
        return m_heapUsageAfter;
    }

    public long getHeapUsageBefore() {
        return m_heapUsageBefore;
    }

    public int getPauseTime() {
        return m_pauseTime;
    }

    public void setHeapUsageAfter(long l) {
        m_heapUsageAfter = l;
    }

    public void setHeapUsageBefore(long l) {
        m_heapUsageBefore = l;
    }

    public void setPauseTime(int i) {
        m_pauseTime = i;
    }

    public CallTrace getCallTrace() {
        return m_callTrace;
    }

    public void setCallTrace(CallTrace callTrace) {
        m_callTrace = callTrace;
    }

    /**
     * Printing a sample goes through getDisplayName, so it builds and caches the name on first
     * use.
     */
    public String toString() {
        return getDisplayName();
    }
    public long getCommittedHeapSize() {
        return m_committedHeapSize;
    }
    /**
     * The name is built once and cached. It uses the generation and the index as they stand at the
     * first call, so later changes to either are not reflected. For example, generation 1 at the
     * third position gives "3 - Old collection". A sample that is not yet in the list gives "0 -
     * ..." permanently.
     */
    public String getDisplayName() {
        if (m_displayName == null) {
            if (getGeneration() == 0) {
                m_displayName = "Young collection";
            } else if (getGeneration() == 1) {
                m_displayName = "Old collection";
            } else {
                m_displayName = "Unknown Collection";
            }
            m_displayName = getIndex() + " - " + m_displayName;
        }
        return m_displayName;
    }

    /**
     * Returns the 1-based position in the MemoryInfo sample list, or 0 if the sample is absent.
     * indexOf searches the list linearly on every call.
     */
    public int getIndex() {
        return MemoryInfo.getInstance().getGcSamples().indexOf(this) + 1;
    }
    public void setCommittedHeapSize(long l) {
        m_committedHeapSize = l;
    }
    public long getFinalizerQueueLength() {
        return m_finalizerQueueLength;
    }
    public void setFinalizerQueueLength(long l) {
        m_finalizerQueueLength = l;
    }
    public int getNumberOfFinalReferences() {
        return m_numberOfFinalReferences;
    }
    public void setNumberOfFinalReferences(int i) {
        m_numberOfFinalReferences = i;
    }
    public int getNumberOfPhantomReferences() {
        return m_numberOfPhantomReferences;
    }
    public void setNumberOfPhantomReferences(int i) {
        m_numberOfPhantomReferences = i;
    }
    public int getNumberOfSoftReferences() {
        return m_numberOfSoftReferences;
    }
    public void setNumberOfSoftReferences(int i) {
        m_numberOfSoftReferences = i;
    }
    public int getNumberOfWeakReferences() {
        return m_numberOfWeakReferences;
    }
    public void setNumberOfWeakReferences(int i) {
        m_numberOfWeakReferences = i;
    }
    public long getEndTime() {
        return m_endTime;
    }
    public long getStartTime() {
        return m_startTime;
    }
    /**
     * Versions below 1.4 always report "Unknown", whatever the flag holds. Otherwise the
     * concurrent flag chooses between "Concurrent" and "Parallel".
     */
    public String getMarkPhaseType() {
        if (JRockitInfo.getInstance().getVersion() < 1.4) {
            return "Unknown";
        } else if (isMarkPhaseConcurrent()) {
            return "Concurrent";
        } else {
            return "Parallel";
        }
    }

    /**
     * Follows the same version rule as getMarkPhaseType, but reads the sweep flag.
     */
    public String getSweepPhaseType() {
        if (JRockitInfo.getInstance().getVersion() < 1.4) {
            return "Unknown";
        } else if (isSweepPhaseConcurrent()) {
            return "Concurrent";
        } else {
            return "Parallel";
        }
    }

    public void setEndTime(long l) {
        m_endTime = l;
    }
    public void setStartTime(long l) {
        m_startTime = l;
    }
    
	public int getGeneration() {
		return m_generation;
	}
	
	public void setGeneration(int i) {
		m_generation = i;
	}
	public boolean isMarkPhaseConcurrent() {
		return m_isMarkPhaseConcurrent;
	}
	public boolean isSweepPhaseConcurrent() {
		return m_isSweepPhaseConcurrent;
	}
	/**
	 * Generation 0 is the young collection, matching getDisplayName. Generation 1 is old, and any
	 * other value is named unknown.
	 */
	public boolean isYoungCollection() {
		return getGeneration() == 0;
	}

	public void setMarkPhaseConcurrent(boolean b) {
		m_isMarkPhaseConcurrent = b;
	}

	public void setSweepPhaseConcurrent(boolean b) {
		m_isSweepPhaseConcurrent = b;
	}
	
	public List getCacheLists() {
		return m_cacheLists;
	}

	public int getFreeListMisses() {
		return m_freeListMisses;
	}
	
	public void setFreeListMisses(int i) {
		this.m_freeListMisses = i;
	}
	public long getMarkPhaseTime() {
		return m_markPhaseTime;
	}
	public long getSweepPhaseTime() {
		return m_sweepPhaseTime;
	}
	public void setMarkPhaseTime(long l) {
		m_markPhaseTime = l;
	}
	public void setSweepPhaseTime(long l) {
		m_sweepPhaseTime = l;
	}
	
	/**
	 * @return Returns the m_gcReason.
	 */
	public GcReason getGcReason() {
		return m_gcReason;
	}
	/**
	 * @param reason The m_gcReason to set.
	 */
	public void setGcReason(GcReason reason) {
		m_gcReason = reason;
	}

	/**
	 * @return Returns the endPos.
	 */
	public String getNurseryEndPosition() {
		return m_nurseryEndPosition;
	}

	/**
	 * @param endPos The endPos to set.
	 */
	public void setNurseryEndPosition(String endPos) {
		m_nurseryEndPosition = endPos;
	}

	/**
	 * @return Returns the startPos.
	 */
	public String getNurseryStartPosition() {
		return m_nurseryStartPosition;
	}

	/**
	 * @param startPos The startPos to set.
	 */
	public void setNurseryStartPosition(String startPos) {
		m_nurseryStartPosition = startPos;
	}

	public long getFinalizerQueueLengthBefore() {
		return m_finalizerQueueLengthBefore;
	}

	public void setFinalizerQueueLengthBefore(long finalizerQueueLengthBefore) {
		m_finalizerQueueLengthBefore = finalizerQueueLengthBefore;
	}
}
