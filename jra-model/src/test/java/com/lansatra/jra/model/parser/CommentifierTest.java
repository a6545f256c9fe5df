/*
 * Rewrites the comment of three recordings: a plain recording35, a gzip of the older recording12,
 * and a zip with latency data. Each is then parsed again to check that the comment changed while
 * its GC samples, and for the zip its latency events, are kept.
 */
package com.lansatra.jra.model.parser;

import static org.junit.Assert.assertEquals;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.range.IRange;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The comment job: Commentifier rewrites the comment of a plain, a gzip and a
 * zip recording, which then parse back with the new comment and the rest kept.
 */
public class CommentifierTest {

	/**
	 * Mixes XML markup characters with non-ASCII letters, all of which must come back unchanged
	 * after the rewrite and a fresh parse.
	 */
	private static final String COMMENT = "Slow GC & <heap> at 100% \u00e5\u00e4\u00f6";

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void rewritesCommentOfPlainGzipAndZipRecording() throws Exception {
		File plain = TestRecordings.copyResource("recording35.xml", m_tmp.newFolder(), "rec.xml");
		File gzip = TestRecordings.gzip(TestRecordings.copyResource("recording12.xml", m_tmp.getRoot(), "old.xml"),
				m_tmp.newFile("old.xml.gz"));
		File zip = TestRecordings.zip(TestRecordings.copyResource("recording35.xml", m_tmp.getRoot(), "z.xml"),
				m_tmp.newFile("rec.zip"));
		File[] files = { plain, gzip, zip };
		// Expected GC sample counts in the order of files: two in recording35 and one in the older
		// recording12.
		int[] gcs = { 2, 1, 2 };
		Recording after = null;

		for (int i = 0; i < files.length; i++) {
			Recording before = TestRecordings.parse(files[i]);
			// The encoding and logger are taken from the parse before the rewrite.
			new Commentifier(files[i], COMMENT, before.getEncoding(), before.getLogger()).commentify();

			after = TestRecordings.parse(files[i]);
			assertEquals(files[i].getName(), COMMENT, after.getJRockitInfo().getComment());
			assertEquals(files[i].getName(), gcs[i], after.getMemoryInfo().getGcSamples().size());
		}
		// after holds the zip's recording here, since the zip is the last file of the loop.
		assertEquals("the zip keeps its latency data", 10,
				JRAHandlerTest.collect(after.getLatencyModel().getEvents(IRange.INFINITE_RANGE)).size());
	}
}
