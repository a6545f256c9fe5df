package com.lansatra.jra.model.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Default error handler
 */
public class ErrorHandler extends JRAChildHandler {
	public ErrorHandler(JRAHandler top, String uri, String localName, String name) {
		// This must run before the next line, which reads the top handler back to record the
		// element's local name.
		setTopHandler(top);
		((JRAHandler) getTopHandler()).addUnrecognizableElement(localName);
	}

	protected void handleAttributes(Attributes attributes) throws SAXException {
		// Purposely do nothing. Errors are collected centrally in JRAHandler.
	}
}
