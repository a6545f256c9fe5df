package com.lansatra.jra.model.parser;

import java.util.logging.Level;

/**
 * Constants used by the parser sub componenets.
 */
public class ParseConstants {

	/**
	 * The level 'Parse Progress Info' used when logging information
	 * about what the parser is currently working with.
	 */
	public static final Level PARSE_BEGIN_TASK_INFO = new ParseLevel("PARSE_BEGIN_TASK_INFO", 901);
	
	/**
	 * The level 'Parse Progress End' used when logging information
	 * about when the parser ends working with something.
	 */	
	public static final Level PARSE_END_TASK_INFO = new ParseLevel("PARSE_END_TASK_INFO", 902);
	
	/**
	 * The level 'Unknown XML Element Info' used when logging information
	 * about what unknown XML elements the parser found in the XML dump.
	 */
	public static final Level PARSE_UNKNOWN_XML_INFO = new ParseLevel("PARSE_UNKNOWN_XML", 903);
	
	/**
	 * The level 'Parse Progress' used when logging information
	 * during parsing.
	 */
	public static final Level PARSE_PROGRESS_INFO = new ParseLevel("PARSE_PROGRESS_INFO", 904);
	
	/**
	 * Parse property used to indicate that XML data should be parsed.
	 */
	public static final String PARSE_RECORDING_XML = "parse.recording.xml";
	
	/**
	 * Parse property used to indicate that latency binary data should be parsed.
	 */
	public static final String PARSE_LATENCY = "parse.latency.data";
	
	/**
	 * Parse property used to filter latency event data on type.
	 */
	public static final String PARSE_LATENCY_EVENT_FILTER = "filter.latency.event";
	
	/**
	 * Own implementation of Java Log Level, necessary to support all log
	 * levels produced in the parse util's using this one clazz.
	 */
	private static final class ParseLevel extends Level {
		/** For serialization */
		private static final long serialVersionUID = -1080109815119004598L;

		/**
		 * @param name name of our loglevel.
		 * @param value value of our level.
		 */
		private ParseLevel(String name, int value) {
			// Level's constructor is protected, hence this subclass. Values 901 to 904 lie above
			// WARNING (900) and below SEVERE (1000), so a logger set to WARNING still passes these
			// messages while one set to SEVERE drops them. The name passed here is what log output
			// prints.
			super(name, value);
		}
	} 
 }
