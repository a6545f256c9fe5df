package com.lansatra.jra.model.sample;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * CallTrace.isPartOfTrace finds a chain of methods in a trace.
 */
public class CallTraceTest {

	@Test
	public void forwardSearchTriesLaterOccurrencesOfFirstMethod() {
		MethodSample a = new MethodSample(1);
		MethodSample b = new MethodSample(2);
		// leaf first: a, called by b, called by a
		CallTrace trace = new CallTrace(new MethodSample[] { a, b, a });

		// The first a, at index 0, is directly followed by b at index 1.
		assertTrue("a calls b", trace.isPartOfTrace(new Object[] { a, b }, true, trace.indexOf(a)));
		// b occurs only once in the trace, so the chain b, b cannot match.
		assertFalse("b calls no b", trace.isPartOfTrace(new Object[] { b, b }, true, trace.indexOf(b)));
	}
}
