/*
 * Builds one GcSample for each gc element of a recording and adds it to the recording's memory
 * info. handleAttributes creates the sample from the gc element's own attributes and stores it in
 * m_currentSample. Inner handlers for the data, gc_reason, cachelist, trace and gcpause children
 * fill that shared sample, and endElement hands it on and clears the field. The sample must exist
 * before any child is handled, which SAX nesting provides. Most absent numeric attributes are
 * stored as MIN_VALUE markers and absent flags as null, so missing data stays distinguishable from
 * zero or false.
 */
package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.sample.CacheListSample;
import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.sample.GcReason;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.PausePart;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Handler for gcsamples.
 */
class GcHandler extends JRAChildHandler {
	static final String TAG = "gc";
	/**
	 * Pre-incremented in handleAttributes, so samples are numbered from 1 in the order this
	 * handler instance receives gc elements.
	 */
	private int m_gcSampleIndex = 0;

	private class GcReasonHandler extends JRAChildHandler {
		static final String TAG = "gc_reason";

		protected void handleAttributes(Attributes attributes)
				throws SAXException {
			GcReason reason = new GcReason();
			// reason and cause stay null when the attributes are absent.
			reason.setReasonString(getOptionalStringValue(attributes, "reason",
					null));
			reason.setCauseString(getOptionalStringValue(attributes, "cause",
					null));
			boolean largeAlloc = getBooleanValue(attributes, "large_alloc_fail");
			reason.setLargeAllocationFailure(largeAlloc);
            // The size attribute is read only when large_alloc_fail is set; if the flag is set but
            // the size is missing, it is stored as Long.MIN_VALUE.
            if (largeAlloc) {
				reason.setLargeAllocationFailSize(getOptionalLongValue(attributes, "large_alloc_size", Long.MIN_VALUE));
			}
			reason.setHeapTooFull(getBooleanValue(attributes, "heap_full"));
			reason.setPromotionFailure(getBooleanValue(attributes, "promotion_fail"));
			reason.setTlaAllocationFailure(getBooleanValue(attributes, "tla_alloc_fail"));
			reason.setSystemGcCall(getBooleanValue(attributes, "system_gc"));
			reason.setOtherReason(getBooleanValue(attributes, "other_reason"));
			m_currentSample.setGcReason(reason);
		}
	}

	private class CacheListHandler extends JRAChildHandler {
		static final String TAG = "cachelist";

		protected void handleAttributes(Attributes attributes)
				throws SAXException {
			// Each cachelist element creates a fresh sample that is passed to addCacheListSample.
			// Absent counts and limits stay Integer.MIN_VALUE, and an absent size stays
			// Long.MIN_VALUE.
			CacheListSample sample = new CacheListSample();
			sample.setCacheSize(getOptionalLongValue(attributes, "cache_size", Long.MIN_VALUE));
			sample.setElementCount(getOptionalIntValue(attributes, "element_count", Integer.MIN_VALUE));
			sample.setLowLimit(getOptionalIntValue(attributes, "low_limit", Integer.MIN_VALUE));
			sample.setHighLimit(getOptionalIntValue(attributes, "high_limit", Integer.MIN_VALUE));
			m_currentSample.addCacheListSample(sample);
		}
	}

	/**
	 * Resolves the ids of a trace element through the GC method mapper, not the general one, and
	 * puts the memory info's GC call-trace root first when that root is non-null.
	 */
	private class TraceHandler extends AbstractTraceHandler {
		static final String TAG = "trace";

		public void endElement(String uri, String lName, String name)
				throws SAXException {
			MemoryInfo memoryInfo = getRecording().getMemoryInfo();
			MethodSample rootMethodSample = memoryInfo.getGcCallTraceRoot();
			// getAndClearCallTrace empties the collected ids, so the next trace element starts
			// from an empty list.
			m_currentSample.setCallTrace(getAndClearCallTrace(rootMethodSample));
			super.endElement(uri, lName, name);
		}

		MethodMapper getMethodMapper() {
			return getRecording().getGcMethodMapper();
		}
	}

	private class DataHandler extends JRAChildHandler {
		static final String TAG = "data";

		protected void handleAttributes(Attributes attributes)
				throws SAXException {
			// Writes into the sample created by the enclosing gc element, so that element's
			// handleAttributes must already have run.
			GcSample sample = m_currentSample;
			sample.setHeapUsageAfter(getOptionalLongValue(attributes, "post_heap_usage", Long.MIN_VALUE));
			sample.setPauseTime(getOptionalIntValue(attributes, "pause_time", Integer.MIN_VALUE));
			// Unlike its neighbours, a missing end_time defaults to 0, not Long.MIN_VALUE.
			sample.setEndTime(getOptionalLongValue(attributes, "end_time", 0));
			sample.setCommittedHeapSize(getOptionalLongValue(attributes, "post_heap_size", Long.MIN_VALUE));
			sample.setFinalizerQueueLength(getOptionalLongValue(attributes, "finalizer_queue_length", Long.MIN_VALUE));
			sample.setNumberOfFinalReferences(getOptionalIntValue(attributes, "final_ref_count", Integer.MIN_VALUE));
			sample.setNumberOfSoftReferences(getOptionalIntValue(attributes, "soft_ref_count", Integer.MIN_VALUE));
			sample.setNumberOfWeakReferences(getOptionalIntValue(attributes, "weak_ref_count", Integer.MIN_VALUE));
			sample.setNumberOfPhantomReferences(getOptionalIntValue(attributes, "phantom_ref_count", Integer.MIN_VALUE));
			// Flags arrive as Boolean objects: null when absent, TRUE only for "1".
			sample.setMarkPhaseConcurrent(getOptionalBooleanObject(attributes, "mark_con"));
			sample.setSweepPhaseConcurrent(getOptionalBooleanObject(attributes, "sweep_con"));
			sample.setFreeListMisses(getOptionalIntValue(attributes, "freelist_misses", Integer.MIN_VALUE));
			sample.setMarkPhaseTime(getOptionalLongValue(attributes, "mark_phase_time", Long.MIN_VALUE));
			sample.setSweepPhaseTime(getOptionalLongValue(attributes, "sweep_phase_time", Long.MIN_VALUE));
			sample.setNumberOfCompactedParts(getOptionalIntValue(attributes, "parts_compacted", Integer.MIN_VALUE));
			sample.setFinalizerQueueLengthBefore(getOptionalLongValue(attributes, "finalizer_queue_length_before", Long.MIN_VALUE));
			sample.setActualContractionAmount(getOptionalLongValue(attributes, "actual_contraction", Long.MIN_VALUE));
			sample.setDesiredContractionAmount(getOptionalLongValue(attributes, "desired_contraction", Long.MIN_VALUE));
			sample.setExceptionalCompaction(getOptionalBooleanObject(attributes, "exceptional_compaction"));
			sample.setReferenceUpdateTime(getOptionalLongValue(attributes, "reference_update_time", Long.MIN_VALUE));
			sample.setTargetReferenceUpdateTime(getOptionalLongValue(attributes, "target_reference_update_time", Long.MIN_VALUE));
			sample.setCompactionInterrupted(getOptionalBooleanObject(attributes, "compaction_interrupted"));
			sample.setStoredReferences(getOptionalLongValue(attributes, "stored_references", Long.MIN_VALUE));
			sample.setTargetCompactionTime(getOptionalLongValue(attributes, "target_compaction_time", Long.MIN_VALUE));
			sample.setStartIndexOfCompaction(getOptionalLongValue(attributes, "compaction_start_index", Long.MIN_VALUE));
			sample.setMaxReferences(getOptionalLongValue(attributes, "max_references", Long.MIN_VALUE));
			sample.setSizeOfPromotedObjects(getOptionalLongValue(attributes, "promoted_objects_size", Long.MIN_VALUE));
			sample.setNumberOfPromotedObjects(getOptionalLongValue(attributes, "promoted_objects", Long.MIN_VALUE));
			sample.setCompactionTime(getOptionalLongValue(attributes, "compaction_time", Long.MIN_VALUE));
			sample.setPageFaultsBefore(getOptionalLongValue(attributes, "page_faults_before", Long.MIN_VALUE));
			sample.setPageFaultsAfter(getOptionalLongValue(attributes, "page_faults_after", Long.MIN_VALUE));
			sample.setHasEvacuated(getOptionalBooleanObject(attributes, "has_evacuated"));
			sample.setHasCompacted(getOptionalBooleanObject(attributes, "has_compacted"));
			sample.setAllocQueueTotalSize(getOptionalLongValue(attributes, "alloc_queue_total_size", Long.MIN_VALUE));
			sample.setNumberOfTLAsInAllocQueue(getOptionalLongValue(attributes, "alloc_queue_tlas", Long.MIN_VALUE));
			sample.setAllocQueueMaxAge(getOptionalLongValue(attributes, "alloc_queue_max_age", Long.MIN_VALUE));
			sample.setAllocQueueLength(getOptionalLongValue(attributes, "alloc_queue_length", Long.MIN_VALUE));
			// The description stays null when the attribute is absent.
			sample.setGcNumberDescription(getOptionalStringValue(attributes, "gc_number_desc", null));
			sample.setTotalParts(getOptionalLongValue(attributes, "total_parts", Long.MIN_VALUE));
			sample.setCompactionAborted(getOptionalBooleanObject(attributes, "compaction_aborted"));
			sample.setNurserySizeBefore(getOptionalLongValue(attributes, "pre_nursery_size", Long.MIN_VALUE));
			sample.setNurserySizeAfter(getOptionalLongValue(attributes, "post_nursery_size", Long.MIN_VALUE));
			sample.setNurseryUsageBefore(getOptionalLongValue(attributes, "pre_nursery_usage", Long.MIN_VALUE));
			sample.setNurseryUsageAfter(getOptionalLongValue(attributes, "post_nursery_usage", Long.MIN_VALUE));
			// Nursery addresses are kept as strings, with "N/A" when missing.
			sample.setNurseryStartPosition(getOptionalStringValue(attributes, "nursery_start_addr", "N/A"));
			sample.setNurseryEndPosition(getOptionalStringValue(attributes, "nursery_end_addr", "N/A"));
		}
	}

    /**
     * Turns a gcpause element into a GcPause on the current sample and keeps it in
     * m_currentGcPause so its pausepart children can attach to it.
     */
    public class GcPauseHandler extends JRAChildHandler {
        static final String TAG = "gcpause";
        private GcPause m_currentGcPause;

        protected void handleAttributes(Attributes attributes)
        throws SAXException {
            // name, start and end are required. getDoubleValue throws
            // MissingRequiredAttributeException when start or end is absent, and it accepts a
            // comma as the decimal separator.
            String pauseName = getStringValue(attributes, "name");
            // The raw pause name is mapped to a type through the recording's pause type table.
            String pauseType = getRecording().getPauseTypes().getGcPauseType(
                    pauseName);
            m_currentGcPause = new GcPause();
            m_currentGcPause.setStartTime(getDoubleValue(attributes, "start"));
            m_currentGcPause.setEndTime(getDoubleValue(attributes, "end"));
            m_currentGcPause.setType(pauseType);
            // The pause is added to the sample before its parts are parsed; the parts are added to
            // this same object afterwards.
            m_currentSample.addGcPause(m_currentGcPause);
        }
        
        protected ChildHandler createHandler(String uri, String localName,
                String name) throws UnrecognizedElementException {
            // pausepart is the only child recognised here; anything else goes to the default error
            // handling.
            if (PausePartHandler.TAG.equals(localName))
                return new PausePartHandler();
            return super.createHandler(uri, localName, name);
        }
        
        public class PausePartHandler extends JRAChildHandler {
            static final String TAG = "pausepart";
            protected void handleAttributes(Attributes attributes)
            throws SAXException {
                String pauseName = getStringValue(attributes, "name");
                // Depends on m_currentGcPause, set by the enclosing gcpause's handleAttributes.
                // The part type is looked up with the parent pause's type as context.
                String pauseType = getRecording().getPauseTypes()
                        .getPausePartType(m_currentGcPause.getType(), pauseName);
                PausePart pausePart = new PausePart();
                pausePart.setStartTime(getDoubleValue(attributes, "start"));
                pausePart.setEndTime(getDoubleValue(attributes, "end"));
                pausePart.setType(pauseType);
                m_currentGcPause.addPausePart(pausePart);
            }
        }
    }
    
	/**
	 * Non-null only between the start and end of a gc element; every inner handler writes into it.
	 */
	private GcSample m_currentSample;

	public void endElement(String uri, String lName, String name)
			throws SAXException {
		// The finished sample is handed to the memory info and then cleared, so the next gc
		// element starts with a fresh sample.
		getRecording().getMemoryInfo().addGcSample(m_currentSample);
		m_currentSample = null;
		super.endElement(uri, lName, name);
	}

	protected ChildHandler createHandler(String uri, String localName,
			String name) throws UnrecognizedElementException {
		// Dispatches on the local name. Unmatched children reach JRAChildHandler.createHandler,
		// which records them through ErrorHandler.
		if (TraceHandler.TAG.equals(localName))
			return new TraceHandler();
		if (DataHandler.TAG.equals(localName))
			return new DataHandler();
		if (GcReasonHandler.TAG.equals(localName))
			return new GcReasonHandler();
		if (CacheListHandler.TAG.equals(localName))
			return new CacheListHandler();
		if (GcPauseHandler.TAG.equals(localName))
			return new GcPauseHandler();

		return super.createHandler(uri, localName, name);
	}

	protected void handleAttributes(Attributes attributes) throws SAXException {
		GcSample sample = new GcSample(++m_gcSampleIndex);
		sample.setHeapUsageBefore(getOptionalLongValue(attributes, "pre_heap_usage", Long.MIN_VALUE));
		sample.setStartTime(getOptionalLongValue(attributes, "start_time", Long.MIN_VALUE));
		sample.setGeneration(getOptionalIntValue(attributes, "gen", Integer.MIN_VALUE));
		// Double.MIN_VALUE is the smallest positive double, not a negative number, so this absent
		// marker lies just above 0, unlike the long and int markers.
		sample.setHeapOccupancyTrigger(getOptionalDoubleValue(attributes, "heap_occupancy_trigger", Double.MIN_VALUE));
		m_currentSample = sample;
	}
}
