/*
 * This project's replacement of se.tada.util.sax, written from its callers in
 * jra-model's parser (no published build or source of se.tada was used).
 */
package se.tada.util.sax;

/**
 * Handler of an element holding text: gathers all its characters, read
 * trimmed through {@link #getBuffer()} and {@link #getLengthAndReset()}.
 */
public class StringElementHandler extends ChildHandler {

	/**
	 * The text gathered so far, from index 0.
	 */
	private char[] m_buffer = new char[64];

	/**
	 * The number of characters in the buffer.
	 */
	private int m_length;

	/**
	 * Appends a chunk of text.
	 * {@inheritDoc}
	 */
	public void characters(char[] ch, int start, int length) {
		if (m_length + length > m_buffer.length) {
			char[] bigger = new char[Math.max(m_buffer.length * 2, m_length + length)];
			System.arraycopy(m_buffer, 0, bigger, 0, m_length);
			m_buffer = bigger;
		}
		System.arraycopy(ch, start, m_buffer, m_length, length);
		m_length += length;
	}

	/**
	 * @return the trimmed text from index 0, or null when there is none.
	 */
	protected char[] getBuffer() {
		trim();
		return m_length == 0 ? null : m_buffer;
	}

	/**
	 * Empties the buffer.
	 * @return the length of the trimmed text it held.
	 */
	protected int getLengthAndReset() {
		trim();
		int length = m_length;
		m_length = 0;
		return length;
	}

	/**
	 * Drops leading and trailing white space, moving the text to index 0.
	 */
	private void trim() {
		int start = 0;
		int end = m_length;
		while (start < end && m_buffer[start] <= ' ') {
			start++;
		}
		while (end > start && m_buffer[end - 1] <= ' ') {
			end--;
		}
		if (start > 0) {
			System.arraycopy(m_buffer, start, m_buffer, 0, end - start);
		}
		m_length = end - start;
	}
}
