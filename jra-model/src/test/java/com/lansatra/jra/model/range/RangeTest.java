/*
 * Checks Range.getDuration against crop ranges with finite and infinite ends. Also checks
 * DisjointRangeHolder queries over many small ranges spaced 10 apart, both before and after more
 * ranges are added. The helpers turn a query into a list of start timestamps as Longs for equality
 * checks.
 */
package com.lansatra.jra.model.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * Range queries: cropped durations and the ranges a DisjointRangeHolder
 * returns for a time range, also when added to after a query.
 */
public class RangeTest {

	@Test
	public void durationIsCroppedToIntersection() {
		IRange range = new Range(100, 200);
		// 100 to 200 lasts 100. Cropped from 150 on, it keeps 150 to 200, which is 50; against 300
		// to 400 nothing overlaps, which gives 0.
		assertEquals("finite within an infinite crop range", 100, range.getDuration(IRange.INFINITE_RANGE));
		assertEquals(50, range.getDuration(new Range(150, IRange.POSITIVE_INFINITY)));
		assertEquals(0, range.getDuration(new Range(300, 400)));
		// An intersection still open at negative infinity has infinite duration, even though its
		// end, 200, is finite.
		assertEquals(IRange.INFINITE_DURATION,
				new Range(IRange.NEGATIVE_INFINITY, 200).getDuration(new Range(IRange.NEGATIVE_INFINITY, 300)));
		assertEquals(IRange.INFINITE_DURATION, IRange.INFINITE_RANGE.getDuration());
	}

	@Test
	public void holderReturnsRangesOverlappingQuery() {
		DisjointRangeHolder holder = new DisjointRangeHolder();
		assertTrue(holder.isEmpty());
		// 150 ranges [10i, 10i + 5]: more than two blocks of the holder's storage
		for (int i = 0; i < 150; i++) {
			holder.add(new Range(10 * i, 10 * i + 5));
		}

		// The query 633 to 652 meets 630-635, 640-645 and 650-655, while 636 to 639 lies between
		// 635 and 640.
		assertEquals(starts(new long[] { 630, 640, 650 }), query(holder, 633, 652));
		// Query end 5 touches the end of 0-5, and 10 touches the start of 10-15.
		assertEquals("touching ends count", starts(new long[] { 0, 10 }), query(holder, 5, 10));
		assertEquals("in a gap", starts(new long[0]), query(holder, 636, 639));
		// The last range is 1490-1495, so a query from 1492 still meets it and one from 1496 does
		// not.
		assertEquals(starts(new long[] { 1490 }), query(holder, 1492, 5000));
		assertEquals(starts(new long[0]), query(holder, 1496, 5000));
		assertEquals(150, collect(holder.iterator(IRangeHolder.ALWAYS_TRUE_FILTER, IRange.INFINITE_RANGE)).size());
		assertFalse(holder.iterator(IRangeHolder.ALWAYS_FALSE_FILTER, new Range(0, 100)).hasNext());
		assertEquals(1490, holder.getLast().getStartTimestamp());
	}

	@Test
	public void holderKeepsRangesAddedAfterQueries() {
		DisjointRangeHolder holder = new DisjointRangeHolder();
		holder.add(new Range(0, 5));
		assertFalse(holder.isEmpty());
		for (int i = 1; i < 100; i++) {
			holder.add(new Range(10 * i, 10 * i + 5));
		}
		assertEquals(990, holder.getLast().getStartTimestamp());
		holder.add(new Range(1000, 1005));

		assertEquals(101, collect(holder.iterator()).size());
		assertEquals(starts(new long[] { 0, 10 }), query(holder, 0, 10));
		assertEquals(starts(new long[] { 630, 640 }), query(holder, 632, 642));
		// This query finds the range 1000-1005, added after getLast was called, next to 990-995.
		assertEquals(starts(new long[] { 990, 1000 }), query(holder, 992, 1002));
	}

	private static List query(IRangeHolder holder, long start, long end) {
		List starts = new ArrayList();
		for (Iterator iter = holder.iterator(IRangeHolder.ALWAYS_TRUE_FILTER, new Range(start, end)); iter.hasNext();) {
			starts.add(new Long(((IRange) iter.next()).getStartTimestamp()));
		}
		return starts;
	}

	private static List starts(long[] values) {
		List list = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			list.add(new Long(values[i]));
		}
		return list;
	}

	private static List collect(Iterator iter) {
		List list = new ArrayList();
		while (iter.hasNext()) {
			list.add(iter.next());
		}
		return list;
	}
}
