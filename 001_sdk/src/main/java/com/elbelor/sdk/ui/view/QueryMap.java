/*
 * Parses a URL query string into this map in the constructor and reads values back as booleans,
 * ints or floats. The MraidView reference is stored but not used here.
 */
package com.elbelor.sdk.ui.view;

import com.elbelor.sdk.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * String-to-String HashMap of URL-decoded query keys and values. A repeated key keeps its last value.
 */
public class QueryMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1935869784463499542L;
	
	final MraidView view;
	
	public QueryMap(MraidView view, String query) {
		super();
		this.view = view;
		parseQuery(query);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String key : keySet()) {
			sb.append(key).append(":").append(get(key)).append("\n");
		}
		return sb.toString();
	}
	
	public boolean isTruthy(String key) {
		String value = get(key);
		// Only a missing value, an empty string, "0" or "false" in any case counts as false, so
		// "no" and "1" are both true.
		if (value != null && value.length() != 0 && !value.equals("0") && !value.equalsIgnoreCase("false")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * A missing or unparsable value gives 0; parse errors go to ErrorReporter.
	 */
	public float getFloat(String key) {
		String value = get(key);
		if (value == null) {
			return (float) 0;
		} else {
			try {
				return Float.parseFloat(value);
			} catch (NumberFormatException e) {
				ErrorReporter.report(e);
				return (float) 0;
			}
		}
	}
	
	/**
	 * A missing or unparsable value gives 0; parse errors go to ErrorReporter.
	 */
	public int getInt(String key) {
		String value = get(key);
		if (value == null) {
			return 0;
		} else {
			try {
				// A decimal such as "12.5" fails parseInt and gives 0.
				return Integer.parseInt(value);
			} catch (NumberFormatException e) {
				ErrorReporter.report(e);
				return 0;
			}
		}
	}
	
	/**
	 * Splits on & and cuts each pair at the first =, so "a=b=c" stores key a with value "b=c".
	 * Pairs without = are skipped, and a null query leaves the map empty.
	 */
	private void parseQuery(String query) {
		String decodedKey = null;
		String decodedValue = null;
		
		if (query != null) {
			String[] vars = query.split("&");
			for (String pair : vars) {
				int pos = pair.indexOf("=");
				if (pos < 0) {
					continue;
				}
				try {
					// URLDecoder turns + into a space and decodes %XX escapes as UTF-8.
					decodedKey = URLDecoder.decode(pair.substring(0, pos), "UTF-8");
					decodedValue = URLDecoder.decode(pair.substring(pos + 1), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					ErrorReporter.report(e);
					continue;
				}
				put(decodedKey, decodedValue);
			}
		} 
	}
}
