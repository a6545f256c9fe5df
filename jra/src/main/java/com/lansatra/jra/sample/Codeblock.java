/*
 * Holds a total size, an unused size and a committed byte count, each stored as given with no
 * checks or links between them.
 */
package com.lansatra.jra.sample;

public class Codeblock {
	private long m_size;
	private long m_unusedSize;
	private long m_committedBytes;
	
	public long getSize() {
		return m_size;
	}
	
	public long getUnusedSize() {
		return m_unusedSize;
	}
	
	public void setSize(long size) {
		m_size = size;
	}
	
	public void setUnusedSize(long size) {
		m_unusedSize = size;
	}
	
	public long getCommittedBytes() {
		return m_committedBytes;
	}
	
	public void setCommittedBytes(long bytes) {
		m_committedBytes = bytes;
	}
}
