/*
 * This project's replacement of se.tada.util.sax, written from its callers in
 * jra-model's parser (no published build or source of se.tada was used).
 */
package se.tada.util.sax;

import java.io.File;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Makes the JDK's XML readers and serializers.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * @param validating whether the reader validates.
	 * @param namespaceAware whether the reader is namespace aware (if not, elements have an empty local name).
	 * @return a new XML reader.
	 * @exception SAXException no reader can be made.
	 */
	public static XMLReader createXMLReader(boolean validating, boolean namespaceAware) throws SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(validating);
		factory.setNamespaceAware(namespaceAware);
		try {
			return factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Makes a content handler that writes the events it gets as XML to a stream.
	 * The stream is flushed at the end of the document but left open.
	 * @param file the document the events come from (not used here).
	 * @param out the stream to write to.
	 * @param encoding the encoding to write, "UTF-8" when null.
	 * @param indent the number of spaces to indent nested elements with, or negative for no indenting.
	 * @return the serializing content handler.
	 * @exception SAXException no serializer can be made.
	 */
	public static ContentHandler newSerializer(File file, OutputStream out, String encoding, int indent) throws SAXException {
		try {
			TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
			Transformer transformer = handler.getTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding == null ? "UTF-8" : encoding);
			if (indent >= 0) {
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", String.valueOf(indent));
			}
			handler.setResult(new StreamResult(out));
			return handler;
		} catch (TransformerConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
