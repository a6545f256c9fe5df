/*
 * Checks the byte code index to line lookup of a method against a three-entry table built here,
 * and the values returned for a method without a table and for a native one.
 */
package com.lansatra.jra.model.la;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Method.getLineNumber looks a byte code index up in the line number table.
 */
public class MethodTest {

	@Test
	public void lineNumberOfByteCodeIndex() {
		Method method = new Method(new Long(1), "A", "b", "()V", "A.java", 3, false);
		method.setLineNumberTable(0, (short) 0, (short) 10);
		method.setLineNumberTable(1, (short) 5, (short) 12);
		method.setLineNumberTable(2, (short) 9, (short) 15);

		// Index 4 falls between the entries starting at 0 and 5, so it takes the line of the entry
		// at 0, which is 10.
		assertEquals(10, method.getLineNumber((short) 4));
		assertEquals(12, method.getLineNumber((short) 5));
		assertEquals("in the last entry", 15, method.getLineNumber((short) 20));
		assertEquals("no line table", -1, new Method(new Long(2), "A", "c", "()V", "", 0, false).getLineNumber((short) 0));
		assertEquals("native", -2, new Method(new Long(3), "A", "d", "()V", "", 0, true).getLineNumber((short) 0));
	}
}
