/*
 * Holds a class name with the count and total size of its instances on the heap. It orders
 * instances by size, largest first.
 */
package com.lansatra.jra.sample;

import com.lansatra.jra.application.MemoryInfo;

public class HeapTypeInfo implements Comparable{
	private String m_className;
	private int m_numberOfInstances;
	private long m_sizeOfInstances;

	public HeapTypeInfo() {
		
	}
	
	public String getClassName() {
		return m_className;
	}
	
	public void setClassName(String name) {
		m_className = name;
	}
	
	public int getNumberOfInstances() {
		return m_numberOfInstances;
	}
	
	public void setNumberOfInstances(int number) {
		m_numberOfInstances = number;
	}
	
	public long getSizeOfInstances() {
		return m_sizeOfInstances;
	}
	
	public void setSizeOfInstances(long size) {
		m_sizeOfInstances = size;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object obj) {
		long size1 = ((HeapTypeInfo) obj).getSizeOfInstances();
		long size2 = this.getSizeOfInstances();
		if (size1 - size2 < 0) {
			return -1;
		}
		return size1 == size2 ? 0 : 1;
	}
	/**
	 * Looks up the difference in the MemoryInfo singleton, keyed by class name.
	 */
	public long getSizeDifference() {
		return MemoryInfo.getInstance().getHeapTypeInfoSizeDifference(getClassName());
	}
}
