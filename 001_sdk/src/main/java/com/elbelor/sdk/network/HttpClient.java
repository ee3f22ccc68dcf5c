/*
 * Performs the same GET or POST exchange as AsyncHttpClient, but synchronously, blocking the
 * calling thread until the response body is read. The static helpers create a new client per call
 * and route through performMethod or performRequest to executeHttp, wrapping the client and its
 * response in an HttpExchange. Only get also feeds the result to a ResponseListener; the others
 * leave interpretation to the caller. Unlike the async client, URL and I/O failures escape as
 * RuntimeException instead of becoming a null response.
 */
package com.elbelor.sdk.network;

import com.elbelor.sdk.system.DeviceNetwork;
import com.elbelor.sdk.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpClient implements RequestSource {
	private static final String LOG_TAG = "VPHttpClient";

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	/**
	 * Set by executeHttp to the first request, so getRequest on exchange.client returns the
	 * request that was sent.
	 */
	private HttpRequest request;
	private ResponseListener listener;
	
	public void destroy() {
		Logger.verbose(LOG_TAG, "| destroy() ");
	}

	public static HttpExchange execute(HttpRequest request) {
		return new HttpClient().performRequest(request);
	}

	public static HttpExchange executeMethod(String method, String urlPath,
			Map params, Map headers) {
		return new HttpClient().performMethod(method, urlPath, params, headers);
	}

	/**
	 * The listener is called before returning: onIncomplete when executeHttp returned null,
	 * otherwise onComplete with any status code. An exception thrown by executeHttp propagates
	 * before the listener is reached.
	 */
	public static HttpExchange get(String urlPath, Map params,
			Map headers, ResponseListener listener) {
		HttpExchange exchange = executeMethod(METHOD_GET, urlPath, params, headers);
		if (listener != null) {
			if (exchange.response == null)
				listener.onIncomplete(exchange.client);
			else
				listener.onComplete(exchange.client, exchange.response);
		}
		return exchange;
	}

	public static HttpExchange post(String urlPath, Map params,
			Map headers) {
		return executeMethod(METHOD_POST, urlPath, params, headers);
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	private String charset = "UTF-8";

	/**
	 * Runs on the calling thread; exchange.response is null only when executeHttp rejects the
	 * method.
	 */
	public HttpExchange performRequest(HttpRequest request) {
		HttpExchange exchange = new HttpExchange();
		exchange.client = this;
		exchange.response = executeHttp(request);
		return exchange;
	}

	public HttpExchange performMethod(String method, String urlPath, Map params, Map headers) {
		HttpRequest request = new HttpRequest(method, urlPath, params, headers);
		listener = null;
		HttpExchange exchange = new HttpExchange();
		exchange.client = this;
		exchange.response = executeHttp(request);
		return exchange;
	}

	public HttpExchange performGet(String urlPath
            , Map params, Map headers) {
		return performMethod("GET", urlPath, params, headers);
	}

	public HttpExchange performPost(String urlPath
            , Map params, Map headers) {
		return performMethod("POST", urlPath, params, headers);
	}
	
    public HttpResponse executeHttp(HttpRequest... requests) {
    	if (requests.length <= 0)
    		return null;
		this.request = requests[0];

		if (this.request.method == null
				|| (!"GET".equals(request.method) && !"POST".equals(request.method))) {
			return null;
		}

        String paramEncoded = request.encodeParams();
        
        // Urls
        String url = this.request.url;

        if ("GET".equals(this.request.method) && paramEncoded.length() > 0) {
			if(url.endsWith("?")) {
				url += paramEncoded;
				Logger.verbose(LOG_TAG, "Adding Body with ''");
			} else if (url.contains("?")) {
    			url += "&" + paramEncoded;
    			Logger.verbose(LOG_TAG, "Adding Body with '&'");
    		} else {
    			url += "?" + paramEncoded;
    			Logger.verbose(LOG_TAG, "Adding Body with '?'");
    		}
    	}
        
        Logger.verbose(LOG_TAG, this.request.method + " " + url);
        HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			
			// Seconds, applied as 5000 ms to both connect and read.
			int timeout = 5;

			conn.setReadTimeout(timeout * 1000);
			conn.setConnectTimeout(timeout * 1000);
			conn.setRequestMethod(this.request.method);
			conn.setDoInput(true);
			conn.setInstanceFollowRedirects(true);

			String userAgent = DeviceNetwork.getUserAgent();
			if (userAgent != null) {
				conn.setRequestProperty("User-Agent", userAgent);
				Logger.verbose(LOG_TAG, "set User-Agent : " + conn.getRequestProperty("User-Agent"));
			}
			
			// Caller headers come after User-Agent and so can replace it; a POST then sets
			// Content-Type, replacing any caller value.
			if (this.request.headers != null) {
				for (Iterator<String> i = this.request.headers.keySet().iterator(); i.hasNext();) {
					String key = i.next();
					String value = (String) this.request.headers.get(key);
					conn.setRequestProperty(key, value);
				}
			}
			
			Logger.verbose(LOG_TAG, "headers");
			
			if ("POST".equals(this.request.method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}
			if ("POST".equals(this.request.method)) {
				OutputStream out = conn.getOutputStream();
				// On a failed write the stream is closed and the connection dropped before the
				// IOException is rethrown and wrapped below as a RuntimeException.
				try {
					out.write(paramEncoded.getBytes(charset));
					out.flush();
					out.close();
				} catch (IOException e) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
					conn.disconnect();
					throw e;
				}
			}
			
			Logger.verbose(LOG_TAG, "| connect");
			HttpResponse response = new HttpResponse();
			
			Logger.verbose(LOG_TAG, "connect1");
			response.statusCode = conn.getResponseCode();
			Logger.verbose(LOG_TAG, "connect2");
			response.statusMessage = conn.getResponseMessage();
			response.headers = conn.getHeaderFields();
			
            Logger.verbose(LOG_TAG, "response " + response.statusCode);
			// Only codes 200 to 299 read the normal stream. Otherwise the error stream is read,
			// and when it is null the body stays null.
			if(response.statusCode >= HttpURLConnection.HTTP_OK && response.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
				response.readBody(conn.getInputStream());
			} else {
				response.readBody(conn.getErrorStream());
			}

			Logger.verbose(LOG_TAG, "| loadBody");
			
			response.contentType = conn.getContentType();
			response.contentLength = conn.getContentLength();
			response.contentEncoding = conn.getContentEncoding();
			
			Logger.verbose(LOG_TAG, response.statusCode + " "
					+ response.statusMessage);
            
			return response;
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    }
}
