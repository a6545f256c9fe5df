package com.lansatra.jra.model.parser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Inspects zip files pointed out by a file.
 * 
 * It is possible to enumerate and classify interesting entries, namely the lata file and xml entries.
 */
public class ZipInspector {
	public static final int UNZIP_BUFFER_SIZE 				= 308224;
	
	public static final String LAT_DATA_FILE_EXTENSION		= ".lat";
	public static final String LATA_DATA_DIRECTORY			= "lat_producers";
	
	/**
	 * Assumed ratio of uncompressed to compressed size, used when the real size is unknown.
	 */
	public static final double COMPRESSION_RATIO			= 2.0;
	
	// Approximate size of one event in bytes.
	public static final long AVERAGE_EVENT_SIZE_IN_BYTES	= 75;
	/**
	 * Returned when no estimate can be made.
	 */
	public static final long EVENT_COUNT_UNKNOWN_AFTER_INSPECTION = -1;
	
	private final ZipFile m_zipFile; 
	private final Logger m_logger;
	private final File m_file;
	
	/**
	 * Constructor.
	 * 
	 * @param file the zip archive.
	 * @param logger logger for reporting problems.
	 * @throws ZipException
	 * @throws IOException
	 */
	public ZipInspector(File file, Logger logger) throws ZipException, IOException {
		m_file = file;
		// The archive stays open until close() is called.
		m_zipFile = new ZipFile(file);
		m_logger = logger;
	}

	/**
	 * Returns the associated latency data file, or null if none exists.
	 */
	public ZipEntry getLatencyDataFile() {			
		// assume that it can contain only one latency data entry.
		for (Enumeration e = m_zipFile.entries(); e.hasMoreElements();) {
			// Returns the first match in archive order. Later latency entries are ignored.
			ZipEntry entry = (ZipEntry)e.nextElement();
			if (isLatencyDataFile(entry)) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Returns the underlying Zip file.
	 */
	public ZipFile getZipFile() {
		return m_zipFile;
	}
	
	/**
	 * Get the recording xml (there should be one for each zip file).
	 * @throws IOException 
	 */
	public ZipEntry getRecordingXML() throws IOException {
		// Assume that it can contain only one recording entry.
		for (Enumeration e = m_zipFile.entries(); e.hasMoreElements();) {
			ZipEntry entry = (ZipEntry)e.nextElement();
			// Each candidate entry is parsed, but parsing stops at its first start tag.
			if (!isLatencyDataFile(entry) && isRecordingXML(entry)) {
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Returns the producer with the specified name.
	 * 
	 * @param producerName
	 */
	public ZipEntry getProducer(String producerName) {
		// Null when the archive has no entry of exactly that name.
		return m_zipFile.getEntry(producerName);
	}

	/**
	 * Returns true if the parameter entry is a latency data file.
	 * 
	 * @param entry
	 */
	public boolean isLatencyDataFile(ZipEntry entry) {
		// This is a prefix test on the whole name. "lat_producers/a.lat" is not a latency data
		// file, but "run.lat" is.
		if (entry != null 
				&& entry.getName() != null 
				&& !entry.getName().startsWith(LATA_DATA_DIRECTORY) 
				&& entry.getName().endsWith(LAT_DATA_FILE_EXTENSION)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Parses only up to the first start tag. A dump root gives true. Another root, malformed
	 * content, or a factory that rejects either entity feature gives false. Read errors propagate.
	 */
	public boolean isRecordingXML(ZipEntry entry) throws IOException {
		boolean isRecordingXML = false;
		InputStream is = null;
		try {
			DefaultHandler handler = new DumpTagParser();	
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Recording files need no external entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			is = m_zipFile.getInputStream(entry);  
			saxParser.parse(is, handler);
		} catch (FoundDumpException fie) {
			/* Only quit when found - should be found after the first few lines/bytes */
			isRecordingXML = true;
		} catch (SAXException e) {
			/* Error and no tag was found */
		} catch (ParserConfigurationException e) {
			// Logged, and the entry counts as not a recording.
			m_logger.log(Level.SEVERE, "Unable to create parser.", e);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return isRecordingXML;
	}
	
	class DumpTagParser  extends DefaultHandler {
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			// Every path throws, so the parse never goes past the root element.
			if (qName.equals("dump")) {
				//We have started a dump tag.
				throw new FoundDumpException(ZipInspector.this, "Dump tag found");					
			} else {
				throw new SAXException("First tag not a dump tag.");
			}
		}					
	}	
	

	/**
	 * Returns an aproximation of the latency event count, or an invalid value
	 * if it cannot be estimated.
	 * 
	 * @return An approximate number of latency events in this zip file
	 *  or EVENT_COUNT_UNKNOWN_AFTER_INSPECTION
	 */
	public long getLatencyEventCountApproximation() {
	  // Example: with the size unknown, a compressed size of 1500 gives 3000 bytes, or 40 events.
	  // The file-length fallback uses the whole archive, not the entry, and a zero length keeps
	  // the result at -1.
	  long count = EVENT_COUNT_UNKNOWN_AFTER_INSPECTION;
	  ZipEntry latencyEntry = getLatencyDataFile();
	  if (latencyEntry != null) {
		long uncompressedSize = latencyEntry.getSize();
		if (uncompressedSize == -1
				&& latencyEntry.getCompressedSize() != -1) {
			uncompressedSize = (long) (latencyEntry.getCompressedSize()
							* COMPRESSION_RATIO);
		}
		// if we can't get to the zipentry sizes, estimate from the file length.
		if (uncompressedSize == -1 && m_file.length() != 0) {
			uncompressedSize = (long) (m_file.length() * COMPRESSION_RATIO);
		}
		if (uncompressedSize != -1) {
			// Integer division rounds down, so 149 bytes gives 1.
			count = uncompressedSize / AVERAGE_EVENT_SIZE_IN_BYTES;
		}
	  }
	  return count;
	}

	/**
	 * Close zip archive.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (m_zipFile != null)
			m_zipFile.close();
	}
}
