/*
 * Reports an asset path that cannot be built, prefixing every message with the class name.
 */
package com.elbelor.sdk.ad;

public class ImpressionCacheException extends Exception {
	private static final long serialVersionUID = 8309005585596221790L;
	public ImpressionCacheException(String message, Throwable t) {
		super("ImpressionCacheException - " + message, t);
	}
}
