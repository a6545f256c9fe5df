package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.Recording;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xml.sax.SAXException;

/**
 * Builds the recordings the tests parse: the XML from src/test/resources, the
 * latency data and producer description written here to the layouts of
 * {@link com.lansatra.jra.model.la.Parser} and
 * {@link com.lansatra.jra.model.la.ProducerFactory}.
 */
final class TestRecordings {

	/** The recording35.xml's vmstarttime, ms since 1970. */
	static final long VM_START_MS = 1200000000000L;

	/** The recording35.xml's vmstarttimenanos, on the VM's nanosecond clock. */
	static final long VM_START_NANOS = 5000000L;

	/** The description of producer 1 in the zip. */
	static final String LOCKS_DESCRIPTION = "<producer name='Locks'><level order='0' name='Java locks'/>"
			+ "<eventtype id='10' level='0' name='Lock wait' description='Waits for a lock'>"
			+ "<value name='lock' size='0'/><value name='count' size='4'/></eventtype></producer>";

	private TestRecordings() {
	}

	/**
	 * @return ms after VM start as ns since 1970, the time base of the latency model.
	 */
	static long abs(double msAfterVmStart) {
		// For example, abs(1.5) = 1200000000000 * 1000000 + 1500000 ns. Fractions of a ms are kept
		// by the double.
		return VM_START_MS * 1000000L + (long) (msAfterVmStart * 1000000L);
	}

	static Recording parse(File file) throws IOException, SAXException {
		Recording rec = new Recording();
		new JRAHandler(file).parse(rec);
		return rec;
	}

	static File copyResource(String name, File dir, String fileName) throws IOException {
		File file = new File(dir, fileName);
		// A name without a leading slash is resolved in this class's package.
		InputStream in = TestRecordings.class.getResourceAsStream(name);
		try {
			copy(in, new FileOutputStream(file), true);
		} finally {
			in.close();
		}
		return file;
	}

	static File writeXml(File dir, String fileName, String xml) throws IOException {
		File file = new File(dir, fileName);
		OutputStream out = new FileOutputStream(file);
		try {
			// The declaration names UTF-8 to match the bytes written.
			out.write(("<?xml version='1.0' encoding='UTF-8'?>" + xml).getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}

	static File gzip(File source, File target) throws IOException {
		// copy closes the gzip stream, which writes the gzip trailer.
		copy(new FileInputStream(source), new GZIPOutputStream(new FileOutputStream(target)), true);
		return target;
	}

	/**
	 * Zips a recording XML, the description of producer 1 and latency data.
	 */
	static File zip(File xml, File target) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target));
		try {
			zip.putNextEntry(new ZipEntry("recording.xml"));
			// Closing here would close the whole zip before the other entries are written.
			copy(new FileInputStream(xml), zip, false);
			// This path is the value the tests expect in the producer map.
			zip.putNextEntry(new ZipEntry("lat_producers/locks.xml"));
			zip.write(LOCKS_DESCRIPTION.getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("recording.lat"));
			writeLat(zip);
		} finally {
			zip.close();
		}
		return target;
	}

	static File writeLat(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			writeLat(out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Latency data of recording35.xml: producer 1 with event type 10 on level 0
	 * (values: a string and an int), method 0x2A, stack trace 7, four events
	 * written out of start order on threads 101 and 102, and one data loss.
	 */
	private static void writeLat(OutputStream stream) throws IOException {
		DataOutputStream out = new DataOutputStream(stream);
		// Field order and widths must match what the latency parser reads; any change shifts every
		// later field.
		out.writeInt(1);
		out.writeInt(1);
		out.writeShort(1);
		out.writeUTF("lat producer");
		out.writeShort(1);
		out.writeShort(0);
		out.writeUTF("L0");
		out.writeInt(1);
		out.writeInt(10);
		out.writeShort(0);
		out.writeUTF("Lock wait");
		out.writeUTF("");
		// Two values follow, each a name and a size: 0 for the lock string and 4 for the int
		// count, as in LOCKS_DESCRIPTION.
		out.writeByte(2);
		out.writeUTF("lock");
		out.writeByte(0);
		out.writeUTF("count");
		out.writeByte(4);

		out.writeInt(1);
		out.writeLong(0x2A);
		out.writeUTF("demo/Worker");
		out.writeUTF("run");
		out.writeUTF("()V");
		out.writeUTF("Worker.java");
		out.writeBoolean(false);
		out.writeInt(2);
		out.writeShort(0);
		out.writeShort(10);
		out.writeShort(5);
		out.writeShort(12);

		out.writeInt(1);
		out.writeLong(7);
		out.writeShort(1);
		out.writeLong(0x2A);
		out.writeShort(5);
		out.writeBoolean(false);
		out.writeBoolean(true);

		// Written out of start order: 9990 ms comes after 10100 ms. Both fall outside the zip
		// test's range.
		writeEvent(out, 101, 10100, 10200);
		writeEvent(out, 101, 9990, 9995);
		writeEvent(out, 102, 10010, 10040);
		writeEvent(out, 101, 10020, 10030);
		// Tag 1 starts the data loss record, here on thread 101 from 11000 to 11010 ms. Tag 0
		// starts an event.
		out.writeByte(1);
		out.writeInt(101);
		out.writeLong(vmNanos(11000));
		out.writeLong(vmNanos(11010));
		out.flush();
	}

	private static void writeEvent(DataOutputStream out, int thread, long startMs, long endMs) throws IOException {
		out.writeByte(0);
		out.writeShort(1);
		out.writeInt(10);
		out.writeInt(thread);
		out.writeLong(vmNanos(startMs));
		out.writeLong(vmNanos(endMs));
		// Stack trace 7, then the values of type 10: the lock string and a count of 3.
		out.writeInt(7);
		out.writeUTF("demo.Lock@1");
		out.writeInt(3);
	}

	private static long vmNanos(long msAfterVmStart) {
		// For example, vmNanos(1000) = 5000000 + 1000000000 = 1005000000.
		return VM_START_NANOS + msAfterVmStart * 1000000L;
	}

	private static void copy(InputStream in, OutputStream out, boolean close) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		// in is always closed, out only on request, so a zip can go on taking entries.
		in.close();
		if (close) {
			out.close();
		}
	}
}
