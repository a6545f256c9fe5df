package com.lansatra.jra.model.parser;

import org.xml.sax.SAXException;

/**
 * Signals that a dump tag was found.
 */
class FoundDumpException extends SAXException {
	private static final long serialVersionUID = 7935461863137638609L;

	/**
	 * Lets the code that catches this exception reach the inspector that found the dump tag.
	 */
	final ZipInspector zipInspector;
	
	/**
	 * Constructor.
	 * @param message
	 */
	FoundDumpException(ZipInspector zipInspector, String message) {
		super(message);
		this.zipInspector = zipInspector;
	}		
}
