/*
 * Returns a class name without its package prefix, cutting at the last dot.
 */
package com.lansatra.common.util;

public final class ClassIdentifier {

	private ClassIdentifier() {

	}

	public static String getBaseClassName(Class theClass) {
		return getBaseClassName(theClass.getName());
	}

	public static String getBaseClassName(String className) {
		// "java.util.Map$Entry" gives "Map$Entry"; a name with no dot comes back unchanged.
		int lastDot = className.lastIndexOf('.');
		if (lastDot != -1) {
			return className.substring(lastDot + 1);
		}

		return className;
	}
}
