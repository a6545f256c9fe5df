package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.MethodSample;

import java.util.ArrayList;

import org.xml.sax.SAXException;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Handler for methodtraces.
 */
abstract class AbstractTraceHandler extends JRAChildHandler {
	private final ArrayList m_methods = new ArrayList();

	private class IdHandler extends MethodIdHandler {
		static final String TAG = "id";

		public void endElement(String uri, String lName, String name)
				throws SAXException {
			// Each id element appends its method, so the trace keeps document order.
			m_methods.add(getMethodMapper().lookupMethod(getAndClearMethodId()));
			super.endElement(uri, lName, name);
		}
	}

	protected ChildHandler createHandler(String uri, String localName,
			String name) throws UnrecognizedElementException {
		if (IdHandler.TAG.equals(localName))
			return new IdHandler();

		return super.createHandler(uri, localName, name);
	}

	/**
	 * Create a CallTrace from what has been accumulated so far. It is advisable
	 * to invoke this method after all handler children has been used. Must be
	 * called once for each enclosing element. This method is meant to be
	 * invoked from endElement
	 * 
	 * @return a CallTrace
	 */
	CallTrace getAndClearCallTrace(MethodSample rootMethodSample) {
		if (rootMethodSample != null)
			m_methods.add(0, rootMethodSample);
		CallTrace callTrace = new CallTrace((MethodSample[]) m_methods
				.toArray(new MethodSample[m_methods.size()]));
		// Cleared so the next enclosing element starts with an empty list, as the handler is
		// reused.
		m_methods.clear();
		return callTrace;
	}

	abstract MethodMapper getMethodMapper();
}
