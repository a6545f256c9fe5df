/*
 * Drives JRAHandler end to end over recordings that TestRecordings builds: the current format with
 * latency data beside it, an older format going through the version filter, gzip and zip inputs,
 * and hand-written XML for an unknown element and a missing attribute. Each test parses into a
 * fresh Recording and reads the values back through the model's getters. The expected numbers
 * therefore come from the resource files and from the latency data TestRecordings writes. The
 * static helpers collect and latencyEvents are also used by CommentifierTest.
 */
package com.lansatra.jra.model.parser;

import static com.lansatra.jra.model.parser.TestRecordings.abs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.RecordingParameter;
import com.lansatra.jra.model.ThreadInfo;
import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.Range;
import com.lansatra.jra.model.sample.CpuLoadSample;
import com.lansatra.jra.model.sample.DiagCmdInvocation;
import com.lansatra.jra.model.sample.GcHeuristicChange;
import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.GcStrategyChange;
import com.lansatra.jra.model.sample.LockProfilingSample;
import com.lansatra.jra.model.sample.NativeLockProfilingSample;
import com.lansatra.jra.model.sample.OptimizationSample;
import com.lansatra.jra.model.sample.ProcessSample;
import com.lansatra.jra.sample.Codeblock;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import se.tada.util.sax.MissingRequiredAttributeException;

/**
 * The parsing jobs, through JRAHandler as a caller uses it.
 */
public class JRAHandlerTest {

	/**
	 * A new folder for each test, so files can be written under fixed names such as rec.xml and
	 * rec.lat without clashing.
	 */
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void parsesPlainRecordingOfCurrentFormatWithLatencyDataBeside() throws Exception {
		File xml = TestRecordings.copyResource("recording35.xml", m_tmp.getRoot(), "rec.xml");
		// rec.lat shares the base name of rec.xml. The latency model checked at the end of this
		// test is expected only with this file present; the gzip test writes none and gets a null
		// model.
		TestRecordings.writeLat(new File(m_tmp.getRoot(), "rec.lat"));
		Recording rec = TestRecordings.parse(xml);

		JRockitInfo info = rec.getJRockitInfo();
		assertEquals("R27.5.0", info.getJrockitVersion());
		assertEquals("Nightly run", info.getComment());
		assertEquals(12.5, info.getContextSwitchRate(), 0);
		RecordingParameter param = (RecordingParameter) rec.getRecordingInfo().getRecordingParameters().get(0);
		assertEquals("samplingtime", param.getKey());
		assertEquals(new Integer(20), param.getValue());
		assertEquals(10, rec.getCodeGenInfo().getCodeGenSampleAtStart().getNumberOfJits());
		assertEquals(16384, ((Codeblock) rec.getCodeGenInfo().getCodeblocks().get(1)).getCommittedBytes());
		assertEquals(30, rec.getLockingInfo().getLazyRevertNotificationInterval());
		assertEquals(0.5, ((CpuLoadSample) rec.getCpuSamples().get(0)).getAll(), 1e-6);

		MethodMapper methods = rec.getMethodMapper();
		// Method ids are written in hexadecimal in the recording and are looked up here as the
		// decoded numbers.
		assertEquals("demo/Worker#run()V", methods.lookupMethod(0x1A).getMethodName());
		assertEquals(Boolean.TRUE, methods.lookupMethod(0x1A).isOptimized());
		assertEquals("libjvm.so#memcpy", methods.lookupMethod(0x2C).getMethodName());
		assertEquals("3 sampled + leaf of 2 traces", 5, methods.lookupMethod(0x1A).getSampleCount());
		assertEquals(2, rec.getCallTraceHandler().getTraces().size());
		OptimizationSample opt = (OptimizationSample) methods.getOptimizations().get(0);
		// assertSame: the optimization must refer to the very sample object the mapper holds for
		// 0x1B.
		assertSame(methods.lookupMethod(0x1B), opt.getMethodSample());

		MemoryInfo mem = rec.getMemoryInfo();
		assertEquals(536870912, mem.getMaxHeapSize());
		assertEquals(2048, mem.getMinimumTLASize());
		assertEquals(11, mem.getMemorySnapshotAtStart().getOCTimeTotal());
		assertEquals(64, mem.getHeapSnapshot().getDarkMatterSize());
		assertEquals(80, mem.getHeapTypeInfoSizeDifference("int[]"));
		assertEquals(0.75, ((GcStrategyChange) mem.getGcStrategyChanges().get(0)).getHeapOccupancyTrigger(), 0);
		// The change time is absolute, in ns since 1970. abs(6000) is 1200000000000 * 1000000 +
		// 6000 * 1000000 = 1200000006000000000, unlike the GC start time below, which stays 10000.
		assertEquals(abs(6000), ((GcHeuristicChange) mem.getGcHeuristicChanges().get(0)).getChangeTime());
		// The list is expected in start order, with indexes counting from 1 in that order.
		GcSample yc = (GcSample) mem.getGcSamples().get(0);
		GcSample oc = (GcSample) mem.getGcSamples().get(1);
		assertEquals("sorted by start", 10000, yc.getStartTime());
		assertEquals(1, yc.getIndex());
		assertEquals(2, oc.getIndex());
		assertEquals("Heap full + Allocation", oc.getGcReason().getDescription());
		assertEquals(1, yc.getCacheLists().size());
		assertEquals(2, ((GcPause) yc.getGcPauses().get(0)).getPauseParts().size());
		// Position 0 of the GC's trace is a frame named Garbage Collection rather than a Java
		// method, which follows at position 1.
		assertEquals("Garbage Collection", yc.getCallTrace().getMethod(0).getMethodName());
		assertEquals("demo/Worker#loop(I)V", yc.getCallTrace().getMethod(1).getMethodName());

		assertEquals("demo.Worker", ((LockProfilingSample) rec.getLockingInfo().getLockProfilingSamples().get(0)).getClassName());
		assertEquals(3, ((NativeLockProfilingSample) rec.getLockingInfo().getNativeLockProfilingSamples().get(0)).getNumberOfTimesContended());
		assertEquals(4711, ((ProcessSample) rec.getEnvirontmentInfo().getProcessSampleAtStart().getProcessSamples().get(0)).getPid());
		DiagCmdInvocation dump = (DiagCmdInvocation) rec.getDiagCmdInfo().getInvocations().get(0);
		assertEquals("Thread \"main\" running", dump.getResult());
		assertEquals(5000, dump.getInvocationTime());

		ThreadInfo threads = rec.getThreadInfo();
		// The parent of thread group 2 is resolved to the group object itself, named system.
		assertEquals("system", threads.getThreadGroup(new Long(2)).getParent().getName());
		assertEquals(3, threads.getThreads().size());
		// The producer map is read from the XML, so this zip path is expected even though no file
		// of that name exists beside rec.xml.
		assertEquals("lat_producers/locks.xml", threads.getProducers().get(new Short((short) 1)));

		Model model = rec.getLatencyModel();
		assertEquals(1, model.getVersion());
		assertEquals(10, model.getMethod(new Long(0x2A)).getLineNumber((short) 3));
		assertNotNull(model.getStackTrace(7));
		assertEquals(1, model.getDataLossEvents().size());
		List events = collect(model.getEvents(IRange.INFINITE_RANGE));
		// The infinite range returns every event, including the one written at 9990 ms out of
		// start order.
		assertEquals("4 latency events + 2 GCs, 2 pauses, 2 pause parts", 10, events.size());
		Event lockWait = (Event) latencyEvents(model, events).get(0);
		// With a .lat file beside the XML, the level keeps the name L0 written in the latency
		// data; the zip test expects the producer description's name instead.
		assertEquals("the level as the latency data names it", "L0", lockWait.getEventType().getLevel().getName());
		// The count covers all four events of type 10, across both threads 101 and 102.
		assertEquals(4, lockWait.getEventType().getEventCount());
	}

	@Test
	public void parsesOlderRecordingThroughVersionFilter() throws Exception {
		Recording rec = TestRecordings.parse(TestRecordings.copyResource("recording12.xml", m_tmp.getRoot(), "old.xml"));

		// The values of this older dump are expected under their current names after the version
		// filter.
		assertEquals("Thin Threads", rec.getJRockitInfo().getVmInfoName());
		assertEquals(12, rec.getJRockitInfo().getNumberOfTotalThreadsAtStart());
		assertEquals(4, rec.getJRockitInfo().getNumberOfDaemonThreadsAtEnd());
		assertEquals(268435456, rec.getMemoryInfo().getMaxHeapSize());
		GcSample gc = (GcSample) rec.getMemoryInfo().getGcSamples().get(0);
		assertEquals(900, gc.getHeapUsageBefore());
		assertEquals(300, gc.getHeapUsageAfter());
		assertEquals(25, gc.getPauseTime());
		assertEquals(1024, gc.getCommittedHeapSize());
		assertTrue(rec.getMemoryInfo().getHeapTypeInfoAtEnd().containsKey("java.lang.String"));
		LockProfilingSample lock = (LockProfilingSample) rec.getLockingInfo().getLockProfilingSamples().get(0);
		assertEquals(4, lock.getNumberOfThinLocksContended());
		assertEquals(1, lock.getNumberOfFatLocksContended());

		// "0x0x" ids of dumps before 2.0, in <map>, <sample>, <id> and <optimization>
		MethodMapper methods = rec.getMethodMapper();
		// A single entry shows that the id in every one of those elements resolved to the same
		// number.
		assertEquals(1, methods.getMethods().size());
		assertEquals("demo/Old#main([Ljava/lang/String;)V", methods.lookupMethod(0x1A).getMethodName());
		assertEquals("no leaf count from traces before 3.2", 2, methods.lookupMethod(0x1A).getSampleCount());
		assertEquals(0x1A, ((OptimizationSample) methods.getOptimizations().get(0)).getMethodId());
	}

	@Test
	public void parsesGzipRecording() throws Exception {
		File xml = TestRecordings.copyResource("recording35.xml", m_tmp.getRoot(), "rec.xml");
		// The gzip holds only the XML and no .lat file is written, so the latency model stays
		// null.
		Recording rec = TestRecordings.parse(TestRecordings.gzip(xml, m_tmp.newFile("rec.xml.gz")));

		assertEquals("Nightly run", rec.getJRockitInfo().getComment());
		assertEquals(2, rec.getMemoryInfo().getGcSamples().size());
		assertNull(rec.getLatencyModel());
	}

	@Test
	public void parsesZipWithProducersAndLatencyDataAndQueriesEventsByRange() throws Exception {
		File xml = TestRecordings.copyResource("recording35.xml", m_tmp.getRoot(), "rec.xml");
		// The zip holds recording.xml, the description of producer 1 and recording.lat, as written
		// by TestRecordings.zip.
		Recording rec = TestRecordings.parse(TestRecordings.zip(xml, m_tmp.newFile("rec.zip")));

		assertEquals("R27.5.0", rec.getJRockitInfo().getJrockitVersion());
		Model model = rec.getLatencyModel();
		// A 60 ms window, 10000 to 10060 ms after VM start, given as absolute ns like the model's
		// timestamps.
		List events = collect(model.getEvents(new Range(abs(10000), abs(10060))));
		List gcStarts = new ArrayList();
		for (Iterator iter = events.iterator(); iter.hasNext();) {
			Event event = (Event) iter.next();
			// GC events are told apart by the producer of their level, compared by identity with
			// the model's GC producer.
			if (event.getEventType().getLevel().getProducer() == model.getGCProducer()) {
				gcStarts.add(new Long(event.getStartTimestamp()));
			}
		}
		// Sorting makes the comparison independent of the order in which the iterator returns
		// events.
		Collections.sort(gcStarts);
		// abs takes fractions: 10001.5 ms becomes 10001500000 ns after VM start. Two events share
		// that start, hence the duplicate.
		assertEquals("young collection, its pause and two pause parts", listOf(new long[] { abs(10000), abs(10001.5),
				abs(10001.5), abs(10010) }), gcStarts);
		List lockWaits = latencyEvents(model, events);
		// Of the four written events, 9990 to 9995 ends before the window and 10100 to 10200
		// starts after it. That leaves 10010 to 10040 on thread 102 and 10020 to 10030 on thread
		// 101.
		assertEquals(2, lockWaits.size());
		Event lockWait = (Event) lockWaits.get(0);
		// Either of the two events may come first, so both starts are accepted.
		assertTrue(lockWait.getStartTimestamp() == abs(10010) || lockWait.getStartTimestamp() == abs(10020));
		assertEquals("the level as the producer description names it", "Java locks",
				lockWait.getEventType().getLevel().getName());
	}

	@Test
	public void skipsAndReportsUnknownElement() throws Exception {
		// The unknown element wraps a cpuload element, and a comment follows it. The comment being
		// read shows that parsing goes on after the skipped subtree.
		File file = TestRecordings.writeXml(m_tmp.getRoot(), "rec.xml",
				"<dump version='3.5'><mystery a='1'><cpuload/></mystery><comment>after</comment></dump>");
		// The handler is kept in a variable, rather than going through TestRecordings.parse, so
		// that its unrecognizable element names can be read afterwards.
		Recording rec = new Recording();
		JRAHandler handler = new JRAHandler(file);
		handler.parse(rec);

		assertTrue(handler.getUnrecognizableElements().contains("mystery"));
		assertEquals("the subtree is skipped", 0, rec.getCpuSamples().size());
		assertEquals("after", rec.getJRockitInfo().getComment());
	}

	@Test
	public void failsOnMissingRequiredAttribute() throws Exception {
		// The thread group lacks its name attribute; the parse must throw, with a message that
		// mentions name.
		File file = TestRecordings.writeXml(m_tmp.getRoot(), "rec.xml",
				"<dump version='3.5'><thread_groups><thread_group id='1' parent_id='-1'/></thread_groups></dump>");
		try {
			TestRecordings.parse(file);
			fail("parsed a thread group without a name");
		} catch (MissingRequiredAttributeException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().indexOf("name") >= 0);
		}
	}

	/**
	 * Drains an iterator into a list, keeping the order in which it returns elements.
	 */
	static List collect(Iterator iter) {
		List list = new ArrayList();
		while (iter.hasNext()) {
			list.add(iter.next());
		}
		return list;
	}

	/**
	 * @return the events of the latency data (not of the GC producer).
	 */
	static List latencyEvents(Model model, List events) {
		List list = new ArrayList();
		for (Iterator iter = events.iterator(); iter.hasNext();) {
			Event event = (Event) iter.next();
			// Keeps the input order, so get(0) in the callers is the first such event that the
			// model's iterator returned.
			if (event.getEventType().getLevel().getProducer() != model.getGCProducer()) {
				list.add(event);
			}
		}
		return list;
	}

	/**
	 * Boxes each value as a Long, matching the Long elements the tests collect, so that
	 * List.equals compares them by value.
	 */
	private static List listOf(long[] values) {
		List list = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			list.add(new Long(values[i]));
		}
		return list;
	}
}
