/*
 * This project's replacement of se.tada.util.sax, written from its callers in
 * jra-model's parser (no published build or source of se.tada was used).
 */
package se.tada.util.sax;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the handlers on the handler stack: attribute helpers and the
 * creation of a handler for a child element.
 * <p>
 * Optional helpers return their default when the attribute is absent. Required
 * ones throw {@link MissingRequiredAttributeException} when it is absent.
 * Booleans are written "1" (true) or "0" (false).
 */
public abstract class AbstractHandler extends DefaultHandler {

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @param defaultValue returned when the attribute is absent.
	 * @return the attribute's value, or defaultValue.
	 */
	public static String getOptionalStringValue(Attributes attrs, String name, String defaultValue) {
		String value = attrs.getValue(name);
		return value == null ? defaultValue : value;
	}

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @return the attribute's value, or null when it is absent.
	 */
	public static String getOptionalStringValue(Attributes attrs, String name) {
		return attrs.getValue(name);
	}

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @param defaultValue returned when the attribute is absent.
	 * @return the attribute's value as an int, or defaultValue.
	 */
	public static int getOptionalIntValue(Attributes attrs, String name, int defaultValue) {
		String value = attrs.getValue(name);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @param defaultValue returned when the attribute is absent.
	 * @return the attribute's value as a long, or defaultValue.
	 */
	public static long getOptionalLongValue(Attributes attrs, String name, long defaultValue) {
		String value = attrs.getValue(name);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @return the attribute's value.
	 * @exception MissingRequiredAttributeException the attribute is absent.
	 */
	public String getStringValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		String value = attrs.getValue(name);
		if (value == null) {
			throw new MissingRequiredAttributeException(null, name, getDocumentLocator());
		}
		return value;
	}

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @return the attribute's value as an int.
	 * @exception MissingRequiredAttributeException the attribute is absent.
	 */
	public int getIntValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		return Integer.parseInt(getStringValue(attrs, name).trim());
	}

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @return the attribute's value as a long.
	 * @exception MissingRequiredAttributeException the attribute is absent.
	 */
	public long getLongValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		return Long.parseLong(getStringValue(attrs, name).trim());
	}

	/**
	 * @param attrs the attributes of an element.
	 * @param name the attribute's name.
	 * @return true when the attribute's value is "1".
	 * @exception MissingRequiredAttributeException the attribute is absent.
	 */
	public boolean getBooleanValue(Attributes attrs, String name) throws MissingRequiredAttributeException {
		return "1".equals(getStringValue(attrs, name).trim());
	}

	/**
	 * @return the parser's locator, or null when there is none.
	 */
	public Locator getDocumentLocator() {
		return null;
	}

	/**
	 * Creates the handler of a child element. This base knows no element.
	 * @param uri the namespace URI, or an empty string.
	 * @param name the element's name (its local name, else its qualified name).
	 * @param qName the element's qualified name.
	 * @return the handler of the element.
	 * @exception UnrecognizedElementException always, here.
	 */
	protected ChildHandler createHandler(String uri, String name, String qName) throws UnrecognizedElementException {
		throw new UnrecognizedElementException(name, getDocumentLocator());
	}

	/**
	 * @return localName, or qName when localName is empty (a reader that is not namespace aware).
	 */
	static String elementName(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
