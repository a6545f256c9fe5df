package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.ModelFactory;
import com.lansatra.jra.model.la.ProducerFactory;
import com.lansatra.util.FileExtensionResolver;
import com.lansatra.util.Timer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

import se.tada.util.sax.TopHandler;
import se.tada.util.sax.Utils;

/**
 * XML Handler of JRA Files.
 *	
 */
public class JRAHandler extends TopHandler {

	/**
	 * 1mb buffer.
	 */
	private final int BUFFER_SIZE = 1024 * 1024;
		
	/**
	 * Dumps with a version below this are passed through the version filter.
	 */
	private final double JRA_VERSION = 3.5;
		
	/**
	 * Set of element names that the parser did not recognize.
	 */
	private final HashSet m_unknownElements = new HashSet();
	
	/**
	 * Properties of which data to parse.
	 */
	private final Map m_parseProperties;
	
	/**
	 * JRA XML File.
	 */
	private final File m_file;
	
	/**
	 * And if the filter has already been pushed.
	 */
	private boolean m_filterPushed = false;
	
	/**
	 * The recording the parser is populating.
	 */
	private Recording m_recording;

	
	
	/**
	 * Creates a new <code>JRAHandler</code>.
	 * @param file the JRA File.
	 * @param parseProperties the parse configuration.
	 * @exception SAXException Could not create a XML reader.
	 */
	public JRAHandler(File file, Map parseProperties) throws SAXException {
		super(Utils.createXMLReader(false, false));
	
		m_parseProperties = parseProperties;
		m_file = file;
	}
	
	/**
	 * Creates a new <code>JRAHandler</code>.
	 * @param file the JRA File.
	 * @exception SAXException Could not create a XML reader.
	 */
	public JRAHandler(File file) throws SAXException {
		this(file, getDefaultParseProperties());
	}
	
	/**
	 * @return The default parse configuration.
	 */
	public static Map getDefaultParseProperties() {
		// Returns a new map on each call, so a caller can change it without affecting others.
		Map parseProperties = new HashMap();
		parseProperties.put(ParseConstants.PARSE_RECORDING_XML, Boolean.TRUE);
		parseProperties.put(ParseConstants.PARSE_LATENCY, Boolean.TRUE);

		return parseProperties;
	}	
	
	/**
	 * Parses the JRA file.
	 * @param recording to store parsed info in.
	 * @exception IOException
	 * @exception SAXException
	 */
	public void parse(Recording recording) throws IOException, SAXException {
		m_recording = recording;

		// The format is chosen by the file's magic number, not its name, so a zip with any
		// extension is still read as an archive.
		if (FileExtensionResolver.getExtensionByMagicNumber(getParseFile()).equals(".zip")) {
			parseZipArchive();
		} else {
			parseFile();
		}
	}
	
	/**
	 * Parses a zipped JRA file.
	 * @exception IOException binary latency data cannot be read.
	 * @exception SAXException recording xml file cannot be read.
	 */
	private void parseZipArchive() throws IOException, SAXException {
		ZipInspector zipInspector = null;
		try {
			zipInspector = new ZipInspector(getParseFile(), getRecording().getLogger());
			
			// Only Boolean.TRUE enables a step; a missing or null property skips it.
			if (Boolean.TRUE.equals(getParseProperties().get(ParseConstants.PARSE_RECORDING_XML))) {
				ZipEntry recordingXMLEntry = zipInspector.getRecordingXML();
				if ( recordingXMLEntry != null) {
					parseRecordingXML(zipInspector.getZipFile().getInputStream(recordingXMLEntry));
				}
			}
			
			// Latency must come after the XML. createProducers reads the producer paths that
			// ProducerHandler collected during the XML parse.
			if (Boolean.TRUE.equals(getParseProperties().get(ParseConstants.PARSE_LATENCY))) {
				ZipEntry latencyEntry = zipInspector.getLatencyDataFile();
				if (latencyEntry != null) { 
					parseLatency(createProducers(zipInspector), zipInspector.getZipFile().getInputStream(latencyEntry));
				} 
			}	
			
		} finally {
			// The inspector is closed even when parsing throws.
			if (zipInspector != null) {
				zipInspector.close();
			}
		}
	}
	
	/**
	 * Parses producer info in the JRA file.
	 * @param zipInspector inspector of zipfile.
	 * @return producer mapping.
	 * @exception IOException producer data cannot be read.
	 */
	private ProducerFactory createProducers(ZipInspector zipInspector) throws IOException, SAXException {
		ProducerFactory producers = new ProducerFactory();
		// Iterates over a copy of the producer map.
		HashMap producersEntriesMap = new HashMap(getRecording().getThreadInfo().getProducers());
		
		Iterator iter = producersEntriesMap.keySet().iterator();
		while (iter.hasNext()) {
			Short id = (Short) iter.next();
			ZipEntry ze = zipInspector.getProducer((String) producersEntriesMap.get(id));
			// Producers whose zip path has no entry are skipped.
			if ( ze != null) {
				producers.addProducer(id, zipInspector.getZipFile().getInputStream(ze), getRecording().getLogger());
			}
		}	
		
		return producers;
	}
	
	/**
	 * Parses a file containing the recording, and latency data.
	 * @exception IOException binary latency data cannot be read.
	 * @exception MalformedURLException text file cannot be read.
	 * @exception SAXException recording xml file cannot be read.
	 * @exception FileNotFoundException text file cannot be read.
	 */
	private void parseFile() throws MalformedURLException, IOException, SAXException, FileNotFoundException {
		InputStream inputStream = null;
		
		try {
			if (Boolean.TRUE.equals(getParseProperties().get(ParseConstants.PARSE_RECORDING_XML))) {
				// Gzip is also detected by magic number, and the stream is inflated with the same
				// 1 MB buffer.
				if (FileExtensionResolver.getExtensionByMagicNumber(getParseFile()).equals(".gz")) {
					inputStream = new GZIPInputStream(new FileInputStream(getParseFile()), BUFFER_SIZE);
				} else {
					inputStream = new FileInputStream(getParseFile());
				}
				
				parseRecordingXML(inputStream);
			}
			
			if (Boolean.TRUE.equals(getParseProperties().get(ParseConstants.PARSE_LATENCY))) {
				String recordingXMLFile = getParseFile().getName();
				// The latency file sits next to the XML file, named by replacing the last four
				// characters of its name. For example, rec.jra becomes rec followed by
				// LAT_DATA_FILE_EXTENSION.
				File latFile = new File(getParseFile().getParent(), recordingXMLFile.substring(0, recordingXMLFile.length() - 4) + ZipInspector.LAT_DATA_FILE_EXTENSION);
				if (latFile.exists()) {
					// The XML stream is closed before the latency stream replaces it. The finally
					// block closes whichever stream is still open.
					if (inputStream != null) {
						inputStream.close();
					}
					inputStream = new FileInputStream(latFile);
					// A plain file has no producer entries, so an empty factory is passed.
					parseLatency(new ProducerFactory(), inputStream);
				}
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}
	
	/**
	 * Reads and parses the binary latency data.
	 * @param producers mapping of technical event types to readable event types.
	 * @param inputStream datastream.
	 * @exception IOException binary latency data cannot be read.
	 */
	private void parseLatency(ProducerFactory producers, InputStream inputStream) throws IOException {
		ModelFactory.createModel(
				getRecording(),
				producers,
				new DataInputStream(
						new BufferedInputStream(
								inputStream, BUFFER_SIZE)), getParseProperties());
	}

	/**
	 * @return The JRA file.
	 */
	private File getParseFile() {
		return m_file;
	}	
	
	/**
	 * Parses the recording XML file and sets up handlers for parsing it.
	 * @param inputStream to use in stream.
	 * @exception IOException 
	 * @exception SAXException 
	 */
	private void parseRecordingXML(InputStream inputStream) throws IOException, SAXException {
		getRecording().getLogger().log(ParseConstants.PARSE_BEGIN_TASK_INFO, "Parsing XML.");
		
		// This sits inside an assert, so the timing is only recorded when assertions are enabled.
		assert Timer.addTiming("Parse JRA");
		
		try {
			InputSource source = new InputSource(
					new BufferedInputStream(
							inputStream, BUFFER_SIZE));
			
			getXMLReader().parse(source);
			
			// The encoding is stored only after a successful parse.
			getRecording().setEncoding(getEncoding());
		} finally {
			Timer.addTiming("JRA-XML post processing");
			// Post-processing runs in finally, so it also runs over a partly built model when the
			// parse throws.
			endParsing();
			Timer.addTiming("JRA-XML finished");
		}
	}

	/**
	 * Called when XML has been parsed.
	 * Updates the method and GC samples of the recording.
	 */
	public void endParsing() {
		MethodMapper methodMapper = getRecording().getMethodMapper();
		getRecording().getCallTraceHandler().updateMethodSamplesWithRelatives(methodMapper);
		getRecording().getMemoryInfo().updateMethodSamples(methodMapper);
		getRecording().getMemoryInfo().updateGCSamples();
	}
	
	/**
	 * {@inheritDoc}
	 */
 	public void startElement(String uri, 
 							 String localName, 
 							 String qName, 
 							 Attributes attrs) throws SAXException {
	         
 		if ("dump".equals(qName)) {
 			
 			String verString = getStringValue(attrs, "version");
 				 				 			
 			// The version may use a comma or a dot, e.g. 3,4 is read as 3.4 and goes through the
 			// filter. Versions of 3.5 and above go straight to a RecordingHandler. The flag stops
 			// a later dump element from pushing a second filter.
 			if (!m_filterPushed && Double.parseDouble(verString.replace(',', '.')) < JRA_VERSION ) {
 				XMLFilterImpl filter = new VersionXXJraFilter();
 				pushFilter(filter);
 				m_filterPushed = true;
 				// This dump element has already been consumed here, so it is handed to the filter
 				// explicitly.
 				filter.startElement(uri, localName, qName, attrs);
 			} else {
 				pushHandler(new RecordingHandler(this), attrs);
 			}
 		} else {
 			super.startElement(uri, localName, qName, attrs);
 		}
 	}

	/**
	 * @return The current recording we're parsing.
	 */
	public final Recording getRecording() {
		return m_recording;
	}
	
	/**
	 * @return Properties of what to parse from JRA file.
	 */
	public final Map getParseProperties() {
		return m_parseProperties;
	}	
	
	/**
	 * @return true if there are unrecognized elements in the JRA file.
	 */
	public boolean hasUnrecognizableElements() {
		if (m_unknownElements.size() > 0) {
			return true;	
		}
		
		return false;
	}	
	
	/**
	 * @return A reference to the set of elements that are unrecognizable.
	 */
	public HashSet getUnrecognizableElements() {
		// Returns the live set, not a copy.
		return m_unknownElements;
	}
	
	/**
	 * Adds an element to the unknown elements list.
	 * @param name of element.
	 */
	public void addUnrecognizableElement(String name) {
		// Each unknown name is logged once; repeats are ignored.
		if (!m_unknownElements.contains(name)) {
			getRecording().getLogger().log(ParseConstants.PARSE_UNKNOWN_XML_INFO, 
					"Unknown XML-element: " + name);
			m_unknownElements.add(name);			
		}
	}
}
