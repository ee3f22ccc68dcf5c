package com.elbelor.sdk.util;

import com.elbelor.sdk.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * The URL-decoded pairs of a query string ("a=1&b=2"). A repeated key keeps its last value.
 */
public class QueryParamMap extends HashMap<String, String> {

	
	public QueryParamMap(String queryString) {
		super();
		splitQuery(queryString);
	}
	
	private static final long serialVersionUID = 1935869784463499542L;
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Object key : keySet()) {
			sb.append(key).append(":").append((String)get(key)).append("\n");
		}
		return sb.toString();
	}
	
	public boolean getBoolean(String key) {
		String str = (String)get(key);
		if (str == null || str.length() == 0 || str.equals("0") || str.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
	}
	public float getFloat(String key) {
		String str = (String)get(key);
		if (str == null) {
			return 0.0f;
		}
		try {
			float f = Float.parseFloat(str);
			return f;
		}
		catch (NumberFormatException nfe) {
			ErrorReporter.report(nfe);
			return 0.0f;			
		}
	}
	public int getInt(String key) {
		String str = (String)get(key);
		if (str == null) {
			return 0;
		}
		try {
			int i = Integer.parseInt(str);
			return i;
		}
		catch (NumberFormatException nfe) {
			ErrorReporter.report(nfe);
			return 0;			
		}
	}

	@SuppressWarnings("unchecked")
	private void splitQuery(String query) {
	    if (query == null) return;
	    String[] pairs = query.split("&");
	    for (String pair : pairs) {
	        int idx = pair.indexOf("=");
	        String k = null;
	        String v = null;
	        try {
	        	k = java.net.URLDecoder.decode(pair.substring(0, idx), "UTF-8");
	        	v = java.net.URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				ErrorReporter.report(e);
				continue;
			}
	        this.put(k, v);
	    }
	}
}
