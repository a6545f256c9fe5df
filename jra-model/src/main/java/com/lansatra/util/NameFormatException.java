package com.lansatra.util;

/**
 * A name is not in the format a {@link NameDemangler} method expects.
 */
public class NameFormatException extends Exception {

	/**
	 * @param message what is wrong with the name.
	 */
	public NameFormatException(String message) {
		// Callers put the offending text in the message; for a null method name it reads null.
		super(message);
	}
}
