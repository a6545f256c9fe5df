package com.lansatra.jra.sample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * GcReason containts the reasons for a particular GC.
 * 
 *
 */
public class GcReason {
	private static final String LARGE_ALLOC_FAILED = "Large allocation failed"; //$NON-NLS-1$
	private static final String TLA_ALLOC_FAILED = "TLA allocation failed";//$NON-NLS-1$
	private static final String PROMOTION_FAILED= "Promotion failed";//$NON-NLS-1$
	private static final String HEAP_TOO_FULL= "Heap too full";//$NON-NLS-1$
	private static final String SYSTEM_GC = "System.gc() call";//$NON-NLS-1$
	private static final String WAIT_FOR_OC_COMPLETION = "Wait for OC to complete";//$NON-NLS-1$
	private static final String OTHER_REASON = "Other reason"; //$NON-NLS-1$
	
	private static final String DELIMITER = " + ";//$NON-NLS-1$
	
	private long m_largeAllocationFailSize = 0;
	private boolean m_isLargeAllocationFailure;
	private boolean m_isTlaAllocationFailure;
	private boolean m_isPromotionFailure;
	private boolean m_isHeapTooFull;
	private boolean m_isSystemGcCall;
	private boolean m_isWaitForOcCompletion;
	private boolean m_isOtherReason;
	private String m_reasonString;
	private String m_causeString;
	
	private List m_reasons;
	
	/**
	 * The list is built on the first call and then cached, so flag changes made after that call
	 * are not reflected.
	 */
	public List getReasons() {
		if (m_reasons == null) {
			initializeReasonList();
		}
		return m_reasons;
	}
	
	/**
	 * Fixed order: large allocation, promotion, System.gc(), TLA, wait for OC, heap too full,
	 * other. getDescription joins the reasons in this order.
	 */
	private void initializeReasonList() {
		m_reasons = new ArrayList();
		if (isLargeAllocationFailure())
				m_reasons.add(LARGE_ALLOC_FAILED);
		if (isPromotionFailure())
				m_reasons.add(PROMOTION_FAILED);
		if (isSystemGcCall())
				m_reasons.add(SYSTEM_GC);
		if (isTlaAllocationFailure())
				m_reasons.add(TLA_ALLOC_FAILED);
		if (isWaitForOcCompletion()) 
				m_reasons.add(WAIT_FOR_OC_COMPLETION);
		if (isHeapTooFull())
				m_reasons.add(HEAP_TOO_FULL);
		if (isOtherReason())
				m_reasons.add(OTHER_REASON);
	}

	/**
	 * @return Returns the m_isHeapTooFull.
	 */
	public boolean isHeapTooFull() {
		return m_isHeapTooFull;
	}

	/**
	 * @param isHeapTooFull The m_isHeapTooFull to set.
	 */
	public void setHeapTooFull(boolean isHeapTooFull) {
		m_isHeapTooFull = isHeapTooFull;
	}

	/**
	 * @return Returns the m_isLargeAllocationFailure.
	 */
	public boolean isLargeAllocationFailure() {
		return m_isLargeAllocationFailure;
	}

	/**
	 * @param isLargeAllocationFailure The m_isLargeAllocationFailure to set.
	 */
	public void setLargeAllocationFailure(boolean isLargeAllocationFailure) {
		m_isLargeAllocationFailure = isLargeAllocationFailure;
	}

	/**
	 * @return Returns the m_isOtherReason.
	 */
	public boolean isOtherReason() {
		return m_isOtherReason;
	}

	/**
	 * @param isOtherReason The m_isOtherReason to set.
	 */
	public void setOtherReason(boolean isOtherReason) {
		m_isOtherReason = isOtherReason;
	}

	/**
	 * @return Returns the m_isPromotionFailure.
	 */
	public boolean isPromotionFailure() {
		return m_isPromotionFailure;
	}

	/**
	 * @param isPromotionFailure The m_isPromotionFailure to set.
	 */
	public void setPromotionFailure(boolean isPromotionFailure) {
		m_isPromotionFailure = isPromotionFailure;
	}

	/**
	 * @return Returns the m_isSystemGcCall.
	 */
	public boolean isSystemGcCall() {
		return m_isSystemGcCall;
	}

	/**
	 * @param isSystemGcCall The m_isSystemGcCall to set.
	 */
	public void setSystemGcCall(boolean isSystemGcCall) {
		m_isSystemGcCall = isSystemGcCall;
	}

	/**
	 * @return Returns the m_isTlaAllocationFailure.
	 */
	public boolean isTlaAllocationFailure() {
		return m_isTlaAllocationFailure;
	}

	/**
	 * @param failed The m_isTlaAllocationFailure to set.
	 */
	public void setTlaAllocationFailure(boolean failed) {
		m_isTlaAllocationFailure = failed;
	}

	/**
	 * @return Returns the m_isWaitForOcCompletion.
	 */
	public boolean isWaitForOcCompletion() {
		return m_isWaitForOcCompletion;
	}

	/**
	 * @param isWaitForOcCompletion The m_isWaitForOcCompletion to set.
	 */
	public void setWaitForOcCompletion(boolean isWaitForOcCompletion) {
		m_isWaitForOcCompletion = isWaitForOcCompletion;
	}


	/**
	 * Returns the m_largeAllocationFailSize.
	 * @return long
	 */
	public long getLargeAllocationFailSize() {
		return m_largeAllocationFailSize;
	}

	/**
	 * Sets the m_largeAllocationFailSize.
	 * @param allocationFailSize The m_largeAllocationFailSize to set
	 */
	public void setLargeAllocationFailSize(long allocationFailSize) {
		// The size is kept separately; getDescription never shows it.
		m_largeAllocationFailSize = allocationFailSize;
	}

	/**
	 * @param reason The reason as the recording states it, or null.
	 */
	public void setReasonString(String reason) {
		m_reasonString = reason;
	}

	/**
	 * @param cause The cause as the recording states it, or null.
	 */
	public void setCauseString(String cause) {
		m_causeString = cause;
	}

	public String toString() {
		return super.toString() + ": " + getDescription(); //$NON-NLS-1$
	}
	/**
	 * @return String description of this sample
	 */
	public String getDescription() {
		// The reason and cause strings, when set, are preferred to the flags.
		if (m_reasonString != null && m_causeString != null)
			return m_reasonString + DELIMITER + m_causeString;
		if (m_reasonString != null || m_causeString != null)
			return m_reasonString != null ? m_reasonString : m_causeString;
		// Built from the flags, e.g. large allocation plus heap too full gives "Large allocation
		// failed + Heap too full". With no flag set the description is the empty string.
		String reason = "";//$NON-NLS-1$
		for (Iterator iter = getReasons().iterator(); iter.hasNext();) {
			    reason += iter.next();
				if (iter.hasNext())
				    reason += DELIMITER;
		}
		return reason;
	}
}
