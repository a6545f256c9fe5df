/*
 * Holds counts of compiled and optimized methods and the time spent on each kind of work, with
 * plain accessors and no checks. Counts are ints and times are longs. Every field starts at zero
 * until its setter is called.
 */
package com.lansatra.jra.sample;

public class CodeGenSample {
	private int m_numberOfOptimizedMethods;
	private int m_numberOfJits;
	
	private long m_timeSpentOptimizing;
	private long m_timeSpentJitting;
	
	public int getNumberOfJits() {
		return m_numberOfJits;
	}
	
	public void setNumberOfJits(int numberOfJits) {
		m_numberOfJits = numberOfJits;
	}
	
	public int getNumberOfOptimizedMethods() {
		return m_numberOfOptimizedMethods;
	}
	
	public void setNumberOfOptimizedMethods(int count) {
		m_numberOfOptimizedMethods = count;
	}
	
	public long getTimeSpentJitting() {
		return m_timeSpentJitting;
	}
	
	public void setTimeSpentJitting(long timeSpentJitting) {
		m_timeSpentJitting = timeSpentJitting;
	}
	
	public long getTimeSpentOptimizing() {
		return m_timeSpentOptimizing;
	}
	
	public void setTimeSpentOptimizing(long timeSpentOptimizing) {
		m_timeSpentOptimizing = timeSpentOptimizing;
	}
}
