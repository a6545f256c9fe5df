/*
 * This project's replacement of se.tada.util.sax, written from its callers in
 * jra-model's parser (no published build or source of se.tada was used).
 */
package se.tada.util.sax;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * A required attribute is absent.
 */
public class MissingRequiredAttributeException extends SAXParseException {

	/**
	 * @param element the element's name, or null when unknown.
	 * @param attribute the attribute's name.
	 * @param locator where the parser is, or null.
	 */
	public MissingRequiredAttributeException(String element, String attribute, Locator locator) {
		super("Missing required attribute \"" + attribute + "\""
				+ (element == null ? "" : " of element <" + element + ">"), locator);
	}
}
