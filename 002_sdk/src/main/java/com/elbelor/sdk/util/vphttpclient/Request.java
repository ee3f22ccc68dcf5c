/*
 * Holds one HTTP request's method, URL, parameter and header maps and timeout, and builds a
 * URL-encoded parameter string from the parameters. The constructor clamps the timeout, and
 * toString gives a multi-line log view. generateParamString is static, so it works on any map, and
 * the instance helper just passes it this request's params.
 */
package com.elbelor.sdk.util.vphttpclient;

import com.elbelor.sdk.util.VPLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class Request {

    private static final String TAG = "VPHttpClient";
    String method;
    String url;
    /**
     * Both maps are kept by reference exactly as passed to the constructor or setters, and either
     * may be null.
     */
    Map<String, String> params;
    Map<String, String> headers;
    /**
     * Has no getter or setter, so after the constructor's clamping it is at least 1000.
     */
    int timeout;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * A null header or param map still prints its section heading, just with no entries under it.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("| Request -----------------\n")
                .append("| " + method + " " + url + "\n");

        sb.append("| -- Headers\n");
        if (headers != null) {
            for (String k: headers.keySet()) {
                sb.append("| ---- " + k + " : " + headers.get(k) + "\n");
            }
        }

        sb.append("| -- Params\n");
        if (params != null) {
            for (String k: params.keySet()) {
                sb.append("| ---- " + k + " : " + params.get(k) + "\n");
            }
        }

        sb.append("| Request End -------------\n");

        return sb.toString();
    }

    public Request(String method, String url, Map<String, String> params, Map<String, String> headers, int timeout) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = headers;
        // Non-positive timeouts fall back to the default; small ones are raised to the minimum
        if (timeout <= 0) {
            this.timeout = 5000;
        } else if (timeout <= 1000) {
            this.timeout = 1000;
        } else {
            this.timeout = timeout;
        }
    }

    /**
     * Package-private and reads the current params field, so it reflects any later setParams call.
     */
    String getParamString() {
        return Request.generateParamString(params);
    }
    
    /**
     * Generate url encoded, UTF-8 parameter string from given map
     */
    public static String generateParamString(Map<String, ?> p) {
        StringBuilder sb = new StringBuilder();
        if (p != null) {
            Iterator<String> iter = p.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object val = p.get(key);
                // A null value drops the whole pair, key included, from the output.
                if (val == null) {
                    continue;
                }
                // Logs the raw value before encoding.
                VPLog.v(TAG, key + "\t" + val);
                String encval;
                try {
                    // Only the value is encoded; the key is appended below exactly as it is.
                    encval = URLEncoder.encode(val.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e){
                    // Java requires every platform to support UTF-8, so this path is not expected,
                    // and the checked exception is wrapped as unchecked.
                    throw new RuntimeException(e);
                }
                // The ampersand goes before every pair except the first, so {a:"x y", b:1} gives
                // "a=x+y&b=1", with pairs in the map's iteration order.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key)
                  .append("=")
                  .append(encval);
            }
        }
        // A null or empty map, or one whose values are all null, gives an empty string.
        return sb.toString();
    }
}
