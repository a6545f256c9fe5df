/*
 * Feeds short hand-written dumps through the parser to pin down the rules it rests on. These cover
 * which version ranges VersionXXJraFilter renames and which SAX events it passes on, and how
 * method ids decode. They also cover how threads keep start times and allocation across thread
 * lists, and how the recording end is derived without start nanos. The private parse helper writes
 * each string to rec.xml in the test's folder, replacing the previous one.
 */
package com.lansatra.jra.model.parser;

import static com.lansatra.jra.model.parser.TestRecordings.abs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.sample.LockProfilingSample;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import se.tada.util.sax.Utils;

/**
 * The rules the parsing jobs rest on: the version filter's limits and events,
 * hexadecimal method ids, the thread start, stop and allocation rules, and the
 * recording's time fallbacks.
 */
public class ParserRulesTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private Recording parse(String xml) throws Exception {
		return TestRecordings.parse(TestRecordings.writeXml(m_tmp.getRoot(), "rec.xml", xml));
	}

	@Test
	public void versionFilterRenamesOnlyBelowEachLimit() throws Exception {
		// Version 3.4 lies below the 3.5 limit but above 3.0 and 1.3. The [B class name and
		// thin_contented are therefore still renamed, while threadsystem and maxheap are not.
		Recording rec = parse("<dump version='3.4' threadsystem='Thin' maxheap='99'>"
				+ "<heap_analysis_start><typeinfo classname='[B' instances_size='8'/></heap_analysis_start>"
				+ "<lockprofile class='A' thin_contented='4'/></dump>");
		assertNull("threadsystem is renamed below 3.0 only", rec.getJRockitInfo().getVmInfoName());
		// Long.MIN_VALUE is what the model reports when no max heap size was read.
		assertEquals("maxheap is renamed below 1.3 only", Long.MIN_VALUE, rec.getMemoryInfo().getMaxHeapSize());
		assertTrue(rec.getMemoryInfo().getHeapTypeInfoAtStart().containsKey("byte[]"));
		assertEquals(4, ((LockProfilingSample) rec.getLockingInfo().getLockProfilingSamples().get(0))
				.getNumberOfThinLocksContended());

		assertEquals("Thin", parse("<dump version='2.9' threadsystem='Thin'/>").getJRockitInfo().getVmInfoName());
		// The version written with a comma is expected to switch the filter off, so
		// heap_analysis_start reaches the handler unrenamed and is listed as unrecognizable.
		JRAHandler handler = new JRAHandler(TestRecordings.writeXml(m_tmp.getRoot(), "rec.xml",
				"<dump version='3,5'><heap_analysis_start/></dump>"));
		handler.parse(new Recording());
		assertTrue("no filter from 3.5 on", handler.getUnrecognizableElements().contains("heap_analysis_start"));
	}

	@Test
	public void versionFilterPassesDocumentStartEndTagsAndPartialThreadCounts() throws Exception {
		final List events = new ArrayList();
		// The filter runs directly over a SAX reader, without JRAHandler, so that the exact events
		// it passes on can be recorded.
		VersionXXJraFilter filter = new VersionXXJraFilter();
		filter.setParent(Utils.createXMLReader(false, false));
		filter.setContentHandler(new DefaultHandler() {
			public void startDocument() {
				events.add("document");
			}

			public void endElement(String uri, String localName, String qName) {
				events.add("/" + qName);
			}
		});
		filter.parse(new InputSource(new StringReader("<dump version='1.2'><heap_analysis_start/>"
				+ "<heap_analysis_end/><threadinfo total_start_count='12'/></dump>")));
		// At 1.2 the heap analysis end tags come out renamed. The threadinfo end tag does not
		// appear as such, while a /data end tag does.
		assertEquals(Arrays.asList(new String[] { "document", "/object_statistics_start", "/object_statistics_end",
				"/data", "/dump" }), events);

		// With only total_start_count given, the parse still succeeds and keeps that one count.
		assertEquals("the other counts missing", 12, parse("<dump version='1.2'><threadinfo total_start_count='12'/></dump>")
				.getJRockitInfo().getNumberOfTotalThreadsAtStart());
	}

	@Test
	public void methodIdsAreHexadecimalWithOptionalPrefix() throws Exception {
		// The prefix may be 0x or 0X, and the hex digits may be of either case.
		assertEquals(0x1A, decode("0x1A"));
		assertEquals(0x1A, decode("1a"));
		assertEquals(0xFF, decode("0XfF"));
		// Sixteen f digits fill all 64 bits, which read as a signed long give -1; the
		// seventeen-digit entry in the bad list below overflows and must throw.
		assertEquals("16 digits", -1L, decode("ffffffffffffffff"));
		String[] bad = { "", "0x", "0x0x1A", "12g", "1ffffffffffffffff" };
		for (int i = 0; i < bad.length; i++) {
			try {
				decode(bad[i]);
				fail("decoded \"" + bad[i] + "\"");
			} catch (NumberFormatException expected) {
			}
		}

		// The map id 2b and the sample 0x2B differ in case and prefix, yet must name one method.
		Recording rec = parse("<dump version='3.5'><methodmap><map id='2b' java='1' mtd='A#b()V'/></methodmap>"
				+ "<sample>0x2B</sample></dump>");
		assertEquals(1, rec.getMethodMapper().getMethods().size());
		assertEquals(1, rec.getMethodMapper().lookupMethod(0x2B).getSampleCount());
		// From version 2.0 a doubled prefix is a parse error, unlike the older dump in
		// JRAHandlerTest.
		try {
			parse("<dump version='2.0'><sample>0x0x2B</sample></dump>");
			fail("doubled prefix accepted from 2.0 on");
		} catch (SAXParseException expected) {
		}
	}

	@Test
	public void threadKeepsStartTimeAndAllocationDifference() throws Exception {
		String main = "<thread platform_id='1' thread_group_id='1' java_id='1' index='0' name='main'>";
		// VM start is 1200000000000 ms with nanos 5000000, so time_ns 1005000000 lies (1005000000
		// - 5000000) / 1000000 = 1000 ms after start, which is abs(1000).
		Recording rec = parse("<dump version='3.5' vmstarttime='1200000000000' vmstarttimenanos='5000000'>"
				+ "<thread_list>" + main + "<allocation bytes='1000'/></thread></thread_list>"
				+ "<thread_start time_ns='1005000000'>" + worker("w1") + "</thread_start>"
				+ "<thread_stop time_ns='2005000000'>" + worker("w1") + "</thread_stop>"
				+ "<thread_start time_ns='3005000000'>" + worker("w2") + "</thread_start>"
				+ "<thread_list>" + main + "<allocation bytes='5000'/></thread>"
				+ "<thread platform_id='2' thread_group_id='1' java_id='2' index='1' name='w2'>"
				+ "<allocation bytes='300'/></thread></thread_list></dump>");

		List threads = rec.getThreadInfo().getThreads();
		assertEquals("a reused platform id with a new start time is a new thread", 3, threads.size());
		JRAThread w1 = (JRAThread) threads.get(1);
		JRAThread w2 = (JRAThread) threads.get(2);
		assertEquals("w1", w1.getName());
		assertEquals(abs(1000), w1.getStartTime());
		assertEquals(abs(2000), w1.getEndTime());
		// The final thread list names w2 again without a start time, and the start taken from
		// thread_start must survive it.
		assertEquals("kept through the final thread list", abs(3000), w2.getStartTime());
		assertSame(w2, rec.getThreadInfo().getThread(new Integer(2)));
		// main reports 1000 bytes in the first thread list and 5000 in the last, so 5000 - 1000 =
		// 4000.
		assertEquals("end minus start", 4000, ((JRAThread) threads.get(0)).getAllocation());
		assertEquals("only one allocation", 300, w2.getAllocation());
	}

	@Test
	public void recordingEndWithoutStartNanosFollowsCurrentTime() throws Exception {
		// currenttime is in ms, scaled by 1000000 to ns, while time is in seconds, scaled by
		// 1000000000.
		JRockitInfo info = parse("<dump version='3.5' currenttime='1200000000000' time='60'/>").getJRockitInfo();
		assertEquals(1200000000000L * 1000000 + 60 * 1000000000L, info.getSyntheticRecordingEndNanos());
	}

	private static String worker(String name) {
		return "<thread platform_id='2' thread_group_id='1' java_id='2' index='1' name='" + name + "'/>";
	}

	private static long decode(String id) {
		return MethodIdHandler.decodeId(id.toCharArray(), id.length());
	}
}
