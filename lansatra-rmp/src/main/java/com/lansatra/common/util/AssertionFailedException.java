/*
 * Unchecked exception that the Assertion checks throw, with an optional message.
 */
package com.lansatra.common.util;

public class AssertionFailedException extends RuntimeException {

	public AssertionFailedException() {
		
	}
	
	public AssertionFailedException(String str) {
		super(str);
	}

}
