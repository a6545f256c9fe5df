/*
 * This project's replacement of se.tada.util.sax, written from its callers in
 * jra-model's parser (no published build or source of se.tada was used).
 */
package se.tada.util.sax;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The handler of one element on the handler stack. A child element is given to
 * the handler that {@link #createHandler(String, String, String)} returns; the
 * end of the element pops this handler back to its parent.
 */
public class ChildHandler extends AbstractHandler {

	/**
	 * The top handler of the stack.
	 */
	private TopHandler m_topHandler;

	/**
	 * The handler under this one on the stack.
	 */
	private AbstractHandler m_parentHandler;

	/**
	 * @return the top handler, or null when unset.
	 */
	public TopHandler getTopHandler() {
		return m_topHandler;
	}

	/**
	 * @param topHandler the top handler of the stack.
	 */
	public void setTopHandler(TopHandler topHandler) {
		m_topHandler = topHandler;
	}

	/**
	 * @return the handler under this one on the stack, or null.
	 */
	public AbstractHandler getParentHandler() {
		return m_parentHandler;
	}

	/**
	 * @param parentHandler the handler under this one on the stack.
	 */
	void setParentHandler(AbstractHandler parentHandler) {
		m_parentHandler = parentHandler;
	}

	/**
	 * @return the parser's locator, or null.
	 */
	public Locator getDocumentLocator() {
		return m_topHandler == null ? null : m_topHandler.getDocumentLocator();
	}

	/**
	 * Called once when this handler is pushed, before any child element.
	 * Does nothing here.
	 * @param attrs the attributes of this handler's element.
	 * @exception SAXException on bad attributes.
	 */
	protected void handleAttributes(Attributes attrs) throws SAXException {
	}

	/**
	 * Pushes the handler that createHandler gives for the child element.
	 * {@inheritDoc}
	 */
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		m_topHandler.pushHandler(createHandler(uri, elementName(localName, qName), qName), attrs);
	}

	/**
	 * Pops this handler; the end tag's name is not checked. Subclasses call this last.
	 * {@inheritDoc}
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (m_topHandler != null) {
			m_topHandler.popHandler();
		}
	}
}
