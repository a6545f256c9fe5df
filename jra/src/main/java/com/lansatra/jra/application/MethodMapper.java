package com.lansatra.jra.application;

import com.lansatra.jra.sample.MethodSample;
import com.lansatra.jra.sample.OptimizationSample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * MethodMapper has the purpose of mapping symbols to sampled methods from JRA file.
 *
 */

public class MethodMapper {

	private static MethodMapper m_singleton;
	
	private MethodMapper() {}
	
	/**
	 * 
	 * @return MethodMapper the one and only instance
	 */
	public static MethodMapper getInstance() {
		if (m_singleton == null) {
			m_singleton = new MethodMapper();
		}
		return m_singleton;
	}
	
	/**
	 * Magic method to reset this singleton to initial state.
	 */
	public static void reset() {
		// Callers still holding the old instance keep its maps and counts.
		m_singleton = new MethodMapper();
	}

	public void registerMethod(MethodSample method) {
		// warning: no check for exisiting methods
		m_methodMap.put(method.getId(),method);
	}
	
	
	public void addOptimization(OptimizationSample opt) {
		int length = getOptimizations().size();
		if (length < 1) {
			opt.setTimeIndex(1);
		} else {
			// The next index is one past the last list entry, not the list size: with indexes 1,
			// 2, 3 the new one gets 4. The first optimization gets 1.
			int lastTimeIndex = ((OptimizationSample) getOptimizations().get(length - 1)).getTimeIndex();
			opt.setTimeIndex(lastTimeIndex + 1);
		}
		getOptimizations().add(opt);
	}

	public List getOptimizations() {
		return m_optimizations;
	}
	
	public MethodSample lookupMethod(String methodID) {
		return (MethodSample) m_methodMap.get(methodID);
	}
	
	/**
	 * Updates the MethodSamples with the sample count.
	 * @param methodIdSamples method ids of the samples
	 */
	public void updateMethodsWithSampleCount(List methodIdSamples) {
		String aMethodID;
		MethodSample method;

		// The total is replaced on each call, while per-method counts keep growing across calls.
		m_totalNumberOfSamples = methodIdSamples.size();
		for (int i = 0; i<m_totalNumberOfSamples; i++) {
			aMethodID = (String) methodIdSamples.get(i);
			method = lookupMethod(aMethodID);
			if (method == null) {
				// Counts already raised for earlier ids in this list stay raised.
				throw new RuntimeException("This method was never registered: "+aMethodID);
			} else {
				method.increaseSampleCount();
			}
		}
		System.out.println("Number of samples: " + m_totalNumberOfSamples);
	}
	
	public List sortMethodSamples() {
		// Sort the method samples
		List sortedMethodSamples = new ArrayList(getMethodMap().values());
		// This sorts a copy, so the map is untouched; MethodSample elements must be Comparable.
		Collections.sort(sortedMethodSamples);
		return sortedMethodSamples;
	}

	public Map getMethodMap() {
		return m_methodMap;
	}
	
	public int getTotalNumberOfSamples() {
		return m_totalNumberOfSamples;
	}

	private Map m_methodMap = new HashMap();
	private List m_optimizations = new ArrayList();
	private int m_totalNumberOfSamples = 0;
}
