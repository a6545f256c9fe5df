/*
 * This project's replacement of se.tada.util.sax, written from its callers in
 * jra-model's parser (no published build or source of se.tada was used).
 */
package se.tada.util.sax;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * A handler has no handler for a child element.
 */
public class UnrecognizedElementException extends SAXParseException {

	/**
	 * @param element the element's name.
	 * @param locator where the parser is, or null.
	 */
	public UnrecognizedElementException(String element, Locator locator) {
		super("Unrecognized element <" + element + ">", locator);
	}
}
