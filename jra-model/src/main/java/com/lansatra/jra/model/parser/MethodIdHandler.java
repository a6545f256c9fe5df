package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.Recording;

import org.xml.sax.SAXParseException;

import se.tada.util.sax.StringElementHandler;

/**
 * abstact version of <code>StringElementHandler</code> that returns Method id's.
 *
 */
abstract class MethodIdHandler extends StringElementHandler {

	/**
	 * Get our buffer and decode the method id from it.
	 * <p>
	 * Should only be called from endElement().
	 * 
	 * @return	the method id in our buffer
	 * @exception SAXParseException	on format errors
	 */
	long getAndClearMethodId() throws SAXParseException {
		char[] buf = getBuffer();
		// With no buffered characters the id is 0 and nothing is reset.
		if (buf == null) {
			return 0;
		} else {
			try {
				return decodeId(buf, getLengthAndReset());
			} catch (NumberFormatException e) {
				// Rethrown as a SAX error so the failure reports the document position from the
				// locator.
				throw new SAXParseException(e.getMessage(), getDocumentLocator());
			}
		}
	}


	public final Recording getRecording() {
		// Assumes the top handler is a JRAHandler; any other type fails with ClassCastException.
		return ((JRAHandler)getTopHandler()).getRecording();
	}
	

	/**
	 * Decode an id from the first digits in a buffer.
	 * @param id	the buffer
	 * @param len	the length of the buffer
	 * @return	the id in the buffer
	 * @exception NumberFormatException	on decode errors
	 */
	public static long decodeId(char[] id, int len) throws NumberFormatException {
		return decodeHex(id, 0, len);
	}
	
	/**
	 * Decode a hexadecimal number from a given buffer. 
	 * 
	 * Permits an optional &quot;0x&quot; or &quot;0X&quot; prefix.
	 * At most 16 hex digits are accepted.
	 * 
	 * @throws NumberFormatException if the arguments does not describe
	 *			a legal long
	 */
	public static long decodeHex(char[] chars, int offset, int length) throws NumberFormatException {
		/*
		 * Implementation notes: We do not permit redundant prefixes, such
		 * as "0x0x".
		 */
		
		int i = offset;

		if (i >= length) {
			throw new NumberFormatException("Empty string");
		}
				
		/* 
		 * Fast check for prefix "0x"
		 */
		if (chars[i] == '0' && i + 1 < length) {
			char x = chars[i + 1];
			if (x == 'x' || x == 'X') {
				// A bare "0x" is rejected, while a lone "0" never reaches this check and decodes
				// as zero.
				if (i + 2 == length) {
					throw new NumberFormatException("'0x' or '0X' followed by nothing");
				}
				
				i += 2;
			}
		}

		// The prefix is not counted, so "0x" followed by 16 digits is accepted.
		int charcount = length - i;
		// Sixteen hex digits fill all 64 bits, so a top digit of 8 or above gives a negative long,
		// e.g. "ffffffffffffffff" is -1.
		if (charcount > 16) {
			throw new NumberFormatException("Too many characters in number string \"" + new String(chars, offset, length) + '"');
		}

		/* 
		 * Translate a sequence of hex characters to a long
		 */
		long result = 0; 
		
		// Earlier checks leave at least one character, so running the body once first is safe.
		do {
			int digit = Character.digit(chars[i], 16);
			if (digit < 0) {
				throw new NumberFormatException("Illegal hex character in number string \"" + new String(chars, offset, length) + '"');
			}

			// Shift, then OR in the digit: "1F" goes 0x1, then 0x10 | 0xF = 31.
			result <<= 4;
			result |= digit;
		} while (++i < length);

		return result;
	}

	
}
