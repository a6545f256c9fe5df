/*
 * Tests that strings exported by util classes read back into equal values. One case is a strategy
 * with properties, including an empty one; the other is a method descriptor turned into parameter
 * names and classes.
 */
package com.lansatra.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

/**
 * Reads back the string forms that the util classes write.
 */
public class StringFormsTest {

	@Test
	public void strategyKeepsEmptyValuesThroughExport() {
		Properties properties = new Properties();
		// The empty value is the case under test: it must survive export and import.
		properties.setProperty("mark", "");
		properties.setProperty("sweep", "parallel");
		String export = new GarbageCollectorStrategyWrapper("gencon", properties).exportToString();

		GarbageCollectorStrategyWrapper imported = new GarbageCollectorStrategyWrapper(export);
		assertEquals("gencon", imported.getDescription());
		// Properties equality compares every key and value, so a lost "mark" or a null in place of
		// "" fails here.
		assertEquals(properties, imported.getProperties());
	}

	@Test
	public void descriptorGivesArrayParameterTypes() throws Exception {
		// Dotted class names in descriptor form: "[Ljava.lang.String;" is String[], "[[I" is
		// int[][], "J" is long, and "V" after the parentheses is the return type.
		MethodDescriptor descriptor = new MethodDescriptor("([Ljava.lang.String;[[IJ)V");
		assertEquals("java.lang.String[],int[][],long", descriptor.getParameters());
		// Parameter types are resolved as classes through the given class loader.
		assertArrayEquals(new Class[] {String[].class, int[][].class, long.class},
				descriptor.getParameterTypes(getClass().getClassLoader()));
	}
}
