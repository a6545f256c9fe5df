/*
 * Serializes a collection of GarbageCollectorStrategyWrapper objects into one string, with each
 * wrapper's export followed by '$', and parses such a string back into a new list of wrappers.
 */
package com.lansatra.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class GarbageCollectionStrategyToolkit {

	private static final String DELIMITER = "$";
	
	private GarbageCollectionStrategyToolkit() {
		
	}
	
	public static String exportToString(Collection c) {
		StringBuffer buf = new StringBuffer(300);
		// A null collection gives null; an empty one gives "".
		if(c == null) {
			return null;
		}
		Iterator iter = c.iterator();
		while(iter.hasNext()) {
			GarbageCollectorStrategyWrapper gcsw = (GarbageCollectorStrategyWrapper) iter.next();
			buf.append(gcsw.exportToString());
			buf.append(DELIMITER);
		}
		
		return buf.toString();
	}

	public static Collection importFromString(String data) {
		ArrayList list = new ArrayList(10);
		// Every '$' ends an entry, so exported entries must not contain one; runs of '$' produce
		// no empty entries.
		StringTokenizer tok = new StringTokenizer(data, DELIMITER, false);
		while(tok.hasMoreTokens()) {
			list.add(new GarbageCollectorStrategyWrapper(tok.nextToken()));
		}
		return list;
	}
}
