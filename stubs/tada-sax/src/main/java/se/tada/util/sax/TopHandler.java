/*
 * This project's replacement of se.tada.util.sax, written from its callers in
 * jra-model's parser (no published build or source of se.tada was used).
 */
package se.tada.util.sax;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.Locator2;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * The bottom of the handler stack and the reader's first content handler.
 * <p>
 * {@link #pushHandler(ChildHandler, Attributes)} makes a handler the receiver of
 * the events that follow, until its element ends and it pops back to its parent.
 * Events reach the current handler directly: the reader (or the last filter
 * pushed with {@link #pushFilter(XMLFilterImpl)}) gets it as its content handler.
 */
public class TopHandler extends AbstractHandler {

	/**
	 * The encoding used when the document tells none.
	 */
	private static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * The reader whose events this handler receives.
	 */
	private final XMLReader m_reader;

	/**
	 * The reader or filter whose content handler is the current handler.
	 */
	private XMLReader m_sink;

	/**
	 * The handler receiving the events now.
	 */
	private AbstractHandler m_current = this;

	/**
	 * The parser's locator.
	 */
	private Locator m_locator;

	/**
	 * The document's encoding, kept when its root element starts.
	 */
	private String m_encoding;

	/**
	 * Creates a top handler and makes it the reader's content handler.
	 * @param reader the XML reader.
	 */
	public TopHandler(XMLReader reader) {
		m_reader = reader;
		m_sink = reader;
		reader.setContentHandler(this);
	}

	/**
	 * @return the XML reader.
	 */
	public XMLReader getXMLReader() {
		return m_reader;
	}

	/**
	 * @return the encoding of the document (kept from its root element), "UTF-8" when unknown.
	 */
	public String getEncoding() {
		return m_encoding == null ? DEFAULT_ENCODING : m_encoding;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDocumentLocator(Locator locator) {
		m_locator = locator;
	}

	/**
	 * @return the parser's locator, or null.
	 */
	public Locator getDocumentLocator() {
		return m_locator;
	}

	/**
	 * {@inheritDoc}
	 */
	public void startDocument() throws SAXException {
		m_current = this;
		m_encoding = null;
	}

	/**
	 * Pushes the handler of a root element that createHandler gives.
	 * {@inheritDoc}
	 */
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		pushHandler(createHandler(uri, elementName(localName, qName), qName), attrs);
	}

	/**
	 * Puts a filter between the reader and the handlers: the filter gets the
	 * current handler as its content handler and takes its place.
	 * @param filter the filter.
	 */
	public void pushFilter(XMLFilterImpl filter) {
		keepEncoding();
		filter.setContentHandler(m_sink.getContentHandler());
		m_sink.setContentHandler(filter);
		m_sink = filter;
	}

	/**
	 * Makes a handler the receiver of the events that follow, under the current
	 * handler, and hands it the attributes of its element.
	 * @param handler the handler; its top handler is set to this one when unset.
	 * @param attrs the attributes of the handler's element.
	 * @exception SAXException from the handler's handleAttributes.
	 */
	public void pushHandler(ChildHandler handler, Attributes attrs) throws SAXException {
		keepEncoding();
		if (handler.getTopHandler() == null) {
			handler.setTopHandler(this);
		}
		handler.setParentHandler(m_current);
		m_current = handler;
		m_sink.setContentHandler(handler);
		handler.handleAttributes(attrs);
	}

	/**
	 * Makes the parent of the current handler receive the events that follow.
	 */
	void popHandler() {
		if (m_current instanceof ChildHandler) {
			m_current = ((ChildHandler) m_current).getParentHandler();
			m_sink.setContentHandler(m_current);
		}
	}

	/**
	 * Keeps the document's encoding the first time it is asked for, while the
	 * locator still knows it.
	 */
	private void keepEncoding() {
		if (m_encoding == null && m_locator instanceof Locator2) {
			m_encoding = ((Locator2) m_locator).getEncoding();
		}
	}
}
