package com.lansatra.jra.model.parser;

/**
 * Thrown to terminate the parsing.
 */
public class AbortException extends RuntimeException {
	private static final long serialVersionUID = 3668431678404463556L;

	/**
	 * Unchecked, so it can be thrown from parser callbacks without declaring it.
	 */
	public AbortException(String msg) {
		super(msg);
	}
}
