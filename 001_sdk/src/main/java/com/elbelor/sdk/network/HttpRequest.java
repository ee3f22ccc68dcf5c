/*
 * Holds the method, URL, params and headers of one request and turns the params into a
 * form-encoded string. Both HTTP clients read the package-private fields directly and call
 * encodeParams once per send, using the result as the GET query string or the POST body. The maps
 * are kept by reference, so later changes the caller makes to them show up in the next send.
 */
package com.elbelor.sdk.network;

import com.elbelor.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpRequest {
	private static final String LOG_TAG = "VPHttpClient";
	
	String method;
	String url;
	Map params;
	Map headers;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String urlPath) {
		this.url = urlPath;
	}

	public Map getParams() {
		return params;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public Map getHeaders() {
		return headers;
	}

	public void setHeaders(Map headers) {
		this.headers = headers;
	}
	
	/**
	 * Used for logging; it casts keys and values to String, so any other type throws
	 * ClassCastException.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("| Request -----------------\n");
		sb.append("| " + method + " " + url + "\n");
		sb.append("| -- Headers\n");
		if (headers != null) {
			for (String key : (Set<String>) headers.keySet()) {
				sb.append("| ---- " + key + " : " + (String) headers.get(key) + "\n");
			}
		}
		sb.append("| -- Params\n");
		if (params != null) {
			for (String key : (Set<String>) params.keySet()) {
				sb.append("| ---- " + key + " : " + (String) params.get(key) + "\n");
			}
		}
		sb.append("| Request End -------------\n");
		return sb.toString();
	}
	
	public HttpRequest(String method, String url, Map params, Map headers) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.headers = headers;
	}
	
	/**
	 * Keys are appended as given and values are URL-encoded as UTF-8; entries with a null value
	 * are skipped, and order follows the map's iteration. For an ordered map {"a": "1 2", "b":
	 * null, "c": "x&y"} gives "a=1+2&c=x%26y". A null or empty map gives "".
	 */
	public String encodeParams() {
		StringBuilder paramEncoded = new StringBuilder();
		if (params != null) {
			Iterator i = params.keySet().iterator();

			while (i.hasNext()) {
				String key = (String) i.next();
				String value = (String) params.get(key);
				if (value == null) {
				    continue;
				}
				Logger.verbose(LOG_TAG, key + "\t" + value);

				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}

				// The separator goes only between written entries, so a skipped null value leaves
				// no stray '&'.
				if (paramEncoded.length() > 0) {
					paramEncoded.append("&");
				}

				paramEncoded.append(key).append("=").append(value);
			}
		}
		
		return paramEncoded.toString();
	}
}
