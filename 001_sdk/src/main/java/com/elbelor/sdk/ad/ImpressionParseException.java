/*
 * Wraps XML parser and I/O failures from Impression parsing, prefixing every message with the
 * class name.
 */
package com.elbelor.sdk.ad;

public class ImpressionParseException extends Exception {
	private static final long serialVersionUID = 6264565770276378890L;
	public ImpressionParseException(String message, Throwable t) {
		super("ImpressionParseException - " + message, t);
	}
}
