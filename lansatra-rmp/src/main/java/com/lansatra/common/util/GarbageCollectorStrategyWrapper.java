/*
 * Pairs a description with a Properties set and converts the pair to and from a '#'-separated
 * string: the description, then each key and value, with every field followed by '#'. For example,
 * description "gc" with key "a" and value "1" exports as "gc#a#1#". Import reads the description
 * with nextField and then reads key and value pairs until the tokenizer runs out.
 */
package com.lansatra.common.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class GarbageCollectorStrategyWrapper {
	
	private String m_description;
	private Properties m_properties;
	
	private static final String DELIMITER = "#";

	public GarbageCollectorStrategyWrapper(String data) {
		importFromString(data);
	}
	
	/**
	 * Stores the given Properties object itself, so later changes to it show up in exports.
	 */
	public GarbageCollectorStrategyWrapper(String description, Properties properties)
	{
		m_description=description;
		m_properties=properties;
	}
	
	public String exportToString() {
		StringBuffer buf = new StringBuffer(150);
		// A null description is appended as the text "null".
		buf.append(getDescription());
		buf.append(DELIMITER);
		buf.append(encodeProperties(getProperties()));
		
		return buf.toString();		
	}	
	
	public void importFromString(String data) {
		StringTokenizer tok = new StringTokenizer(data, DELIMITER, true);
		m_description = nextField(tok);
		m_properties = decodeProperties(tok);
	}
	
	/**
	 * Reads one field and the delimiter that ends it. The tokenizer returns the delimiters,
	 * so that an empty field (two delimiters in a row) reads as the empty string.
	 */
	private String nextField(StringTokenizer tokenizer) {
		String token = tokenizer.nextToken();
		if(token.equals(DELIMITER)) {
			return "";
		}
		if(tokenizer.hasMoreTokens()) {
			tokenizer.nextToken();
		}
		return token;
	}
	
	private String encodeProperties(Properties properties) {
		StringBuffer buf = new StringBuffer();
		
		// propertyNames also lists default properties, and its order is not guaranteed to match
		// insertion order.
		Enumeration enumeration = properties.propertyNames();
		while(enumeration.hasMoreElements()) {
			String nextProp = (String) enumeration.nextElement();
			String value = properties.getProperty(nextProp);
			buf.append(nextProp);
			buf.append(DELIMITER);
			buf.append(value);
			buf.append(DELIMITER);
		}
		return buf.toString();
	}
	
	private Properties decodeProperties(StringTokenizer tokenizer) {
		Properties props = new Properties();
		while(tokenizer.hasMoreTokens()) {
			// Java evaluates arguments left to right, so the key is read before the value; an odd
			// number of fields makes the last value's nextToken throw NoSuchElementException.
			props.setProperty(nextField(tokenizer), nextField(tokenizer));
		}
		return props;
	}



	public String getDescription() {
		return m_description;
	}
	
	public Properties getProperties() {
		return m_properties;
	}

}
