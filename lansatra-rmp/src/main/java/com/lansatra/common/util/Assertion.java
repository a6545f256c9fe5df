/*
 * Static checks that throw the unchecked AssertionFailedException when a condition is false or a
 * reference is null, plus fail methods that throw every time. They run whether or not the JVM
 * enables the assert keyword, and overloads without a message use "<no description>".
 */
package com.lansatra.common.util;

public final class Assertion {
	
	private static final boolean USE_ASSERTIONS = true;

	public static void assertTrue(boolean assertion, String assertionMessage) {
		if (!assertion) {
			throw new AssertionFailedException(assertionMessage);
		}
	}

	public static void assertTrue(boolean assertion) {
		if (!assertion) {
			throw new AssertionFailedException("<no description>");
		}
	}

	public static void fail() {
		throw new AssertionFailedException("<no description>");
	}

	public static void fail(String reason) {
		throw new AssertionFailedException(reason);
	}

	public static void assertNotNull(Object o, String reason) {
		if (o == null) {
			throw new AssertionFailedException(reason);
		}
	}

	public static void assertNotNull(Object o) {
		if (o == null) {
			throw new AssertionFailedException("<no description>");
		}
	}
}
