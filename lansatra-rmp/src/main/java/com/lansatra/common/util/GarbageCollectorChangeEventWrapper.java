/*
 * Holds the garbage collector strategy before and after a change as two
 * GarbageCollectorStrategyWrapper objects and converts the pair to and from one string.
 * exportToString joins the two wrapper exports with DELIMITER. importFromString splits on it and
 * rebuilds each side, so the string constructor reverses exportToString.
 */
package com.lansatra.common.util;

import java.util.Properties;
import java.util.StringTokenizer;

public class GarbageCollectorChangeEventWrapper {

	public static final String PROPERTY_SWEEP="sweep";
	public static final String PROPERTY_MARK="mark";
	public static final String PROPERTY_GENERATIONAL="generational";

	public static final String VALUE_PARALLEL="parallel";
	public static final String VALUE_CONCURRENT="concurrent";

	public static final String VALUE_TRUE="true";
	public static final String VALUE_FALSE="false";
	
	/**
	 * Must not occur in either wrapper's exported text, or importFromString splits the string in
	 * the wrong place.
	 */
	private static final String DELIMITER = "\u00a4";
	
	private GarbageCollectorStrategyWrapper m_from;
	private GarbageCollectorStrategyWrapper m_to;

	public GarbageCollectorChangeEventWrapper(String export) {
		importFromString(export);
	}
	
	public GarbageCollectorChangeEventWrapper(String fromDescription, String toDescription, Properties fromProperties, Properties toProperties)
	{
		m_from=new GarbageCollectorStrategyWrapper(fromDescription, fromProperties);
		m_to=new GarbageCollectorStrategyWrapper(toDescription, toProperties);
	}

	public GarbageCollectorStrategyWrapper getFrom() {
		return m_from;
	}
	
	public GarbageCollectorStrategyWrapper getTo() {
		return m_to;
	}
	
	public String exportToString() {
		StringBuffer buf = new StringBuffer(150);
		buf.append(getFrom().exportToString());
		buf.append(DELIMITER);
		buf.append(getTo().exportToString());
		
		return buf.toString();
	}

	public void importFromString(String importStr) {
		// Delimiters are not returned and adjacent ones collapse; fewer than two pieces makes
		// nextToken throw NoSuchElementException, and any pieces after the second are ignored.
		StringTokenizer tok = new StringTokenizer(importStr, DELIMITER, false);
		m_from = new GarbageCollectorStrategyWrapper(tok.nextToken());
		m_to = new GarbageCollectorStrategyWrapper(tok.nextToken());
	}
		
	/**
	 * Builds an event from two small property sets, exports it and parses the result back; the
	 * rebuilt object is discarded and only an empty line is printed.
	 */
	public static void main(String[] args) {
		Properties propsFrom = new Properties();
		Properties propsTo = new Properties();
		propsFrom.put("NisseA", "NisseVal");
		propsFrom.put("HugoA", "HugoVal");
		propsTo.put("NisseB", "NisseVal");
		propsTo.put("HugoB", "HugoVal");		
		GarbageCollectorChangeEventWrapper gccew = new GarbageCollectorChangeEventWrapper("Smurf", "Smurfan", propsFrom, propsTo);
		String exportedString = gccew.exportToString();
		new GarbageCollectorChangeEventWrapper(exportedString);
		System.out.println("");
	}
}
