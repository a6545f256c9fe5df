/*
 * Base for the recording's child handlers. It reaches the Recording through the top handler,
 * parses numbers that may use a comma as the decimal separator, and routes unknown elements to
 * ErrorHandler.
 */
package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.Recording;

import org.xml.sax.Attributes;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.MissingRequiredAttributeException;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Base class for the child handlers of a JRA recording.
 */
public class JRAChildHandler extends ChildHandler {
	public final Recording getRecording() {
		// Requires the top handler to be a JRAHandler; any other type fails with
		// ClassCastException.
		return ((JRAHandler) getTopHandler()).getRecording();
	}

	protected double getDoubleValue(Attributes attributes, String key)
			throws MissingRequiredAttributeException {
		// The comma is replaced by a dot, so "12,5" parses as 12.5.
		return Double.parseDouble(getStringValue(attributes, key).replace(
				',', '.'));
	}

	protected float getFloatValue(Attributes attributes, String key)
			throws MissingRequiredAttributeException {
		return Float.parseFloat(getStringValue(attributes, key).replace(
				',', '.'));	
	}
	
	protected double getOptionalDoubleValue(Attributes attributes,
			String key, double defaultVal)
			throws MissingRequiredAttributeException {
		String str = getOptionalStringValue(attributes, key, null);
		return str == null ? defaultVal : Double.parseDouble(str.replace(',',
				'.'));
	}
	
	protected Boolean getOptionalBooleanObject(Attributes attrs, String name) {
        String val = getOptionalStringValue(attrs, name, null);
        // Only "1" gives TRUE; "true" or "0" give FALSE, and an absent attribute gives null.
        return (val == null) ? null : val.equals("1");
    }
	
	protected ChildHandler createHandler(String uri, String localName,
			String name) throws UnrecognizedElementException {
		// Unknown child elements are recorded by ErrorHandler instead of stopping the parse.
		return new ErrorHandler(((JRAHandler) getTopHandler()), uri, localName, name);
	}
}
