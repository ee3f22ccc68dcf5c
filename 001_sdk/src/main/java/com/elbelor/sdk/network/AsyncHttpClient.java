/*
 * Runs one HTTP GET or POST per instance on an AsyncTask worker thread and reports the outcome to
 * a ResponseListener on the main thread. The static helpers and the *Async methods all end in
 * executeAsync, which stores the listener and starts the task. doInBackground passes the request
 * through runRequest to executeHttp, and onPostExecute hands the result to deliverResponse.
 * executeHttp stores the request in the field that getRequest returns, so a listener can read it
 * back from the client it receives. Send failures and unsupported methods lead to a null response
 * and onIncomplete, while any HTTP status, even 404, goes to onComplete.
 */
package com.elbelor.sdk.network;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.system.DeviceNetwork;
import com.elbelor.sdk.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class AsyncHttpClient extends AsyncTask<HttpRequest, Integer, HttpResponse>
		implements RequestSource {
	private static final String LOG_TAG = "VPHttpClient";

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	/**
	 * Set from the first element of the array passed to executeHttp, so getRequest returns null
	 * until the worker thread has started.
	 */
	private HttpRequest request;
	/**
	 * Set by executeAsync before the task starts; when it is null the result is dropped without a
	 * callback.
	 */
	private ResponseListener listener;

	public void destroy() {
		Logger.verbose(LOG_TAG, "| destroy() ");
	}

	/**
	 * Each call makes a fresh instance because an AsyncTask can be executed only once; the
	 * returned client is the same object later passed to the listener as the RequestSource.
	 */
	public static AsyncHttpClient execute2(HttpRequest request,
			ResponseListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.executeAsync(request, listener);
		return client;
	}

	public static AsyncHttpClient executeMethod(String method, String urlPath,
			Map params, Map headers,
			ResponseListener listener) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.executeMethodAsync(method, urlPath, params, headers,	listener);
		return client;
	}

	public static AsyncHttpClient get(String urlPath, Map params,
			Map headers, ResponseListener listener) {
		return executeMethod(METHOD_GET, urlPath, params, headers, listener);
	}

	public static AsyncHttpClient post(String urlPath, Map params,
			Map headers, ResponseListener listener) {
		return executeMethod(METHOD_POST, urlPath, params, headers, listener);
	}

	@Override
	public HttpRequest getRequest() {
		return request;
	}

	/**
	 * Call at most once per instance, since AsyncTask throws IllegalStateException on a second
	 * execute. From Honeycomb on, plain execute runs tasks one at a time on a shared serial
	 * executor, so the thread pool executor is named to let several requests run together.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void executeAsync(HttpRequest request, ResponseListener responseListener) {
	
		Logger.verbose(LOG_TAG, "requestAsync");
		Logger.verbose(LOG_TAG, request.toString());
		this.listener = responseListener;
		Logger.verbose(LOG_TAG, "SDK_INT : " + Build.VERSION.SDK_INT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Logger.verbose(LOG_TAG, "SDK_INT : " + Build.VERSION.SDK_INT);
			this.executeOnExecutor(THREAD_POOL_EXECUTOR, request);
		} else {
			this.execute(request);
		}
	}

	public void executeMethodAsync(String method, String urlPath, Map params, Map headers, ResponseListener listener) {
		executeAsync(new HttpRequest(method, urlPath, params, headers), listener);
	}
	
	public void getAsync(String urlPath, Map params, Map headers, ResponseListener listener) {
		executeMethodAsync(METHOD_GET, urlPath, params, headers, listener);
	}

	public void postAsync(String urlPath, Map params, Map headers, ResponseListener listener) {
		executeMethodAsync(METHOD_POST, urlPath, params, headers, listener);
	}

	private String charset = "UTF-8";

	/**
	 * Runs on the worker thread and uses only the first request. An empty array or a method other
	 * than GET or POST returns null, which deliverResponse reports as onIncomplete. URL and I/O
	 * errors are rethrown unchecked for runRequest to catch.
	 */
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

			// url path 한개만 있는 상태에서 뒤에 '?'가 붙는 경우 대응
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
			
			// Seconds; 5 gives 5000 ms for both the connect and the read timeout.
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
			
			// Caller headers are applied after User-Agent, so a caller value for User-Agent
			// replaces the device one. Values must be Strings or the cast throws, which runRequest
			// turns into onIncomplete.
			if (this.request.headers != null) {
				for (Iterator<String> i = this.request.headers.keySet().iterator(); i.hasNext();) {
					String key = i.next();
					String value = (String) this.request.headers.get(key);
					conn.setRequestProperty(key, value);
				}
			}
			
			Logger.verbose(LOG_TAG, "headers");
			
			// Set after the caller headers, so this Content-Type replaces any the caller gave for
			// a POST.
			if ("POST".equals(this.request.method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}
			if ("POST".equals(this.request.method)) {
				// Writing the form-encoded params sends the request body; the finally closes the
				// stream even when the write fails.
				OutputStream out = conn.getOutputStream();
				try {
					out.write(paramEncoded.getBytes(charset));
					out.flush();
				} finally {
					out.close();
				}
			}
			
			Logger.verbose(LOG_TAG, "| connect");
			HttpResponse response = new HttpResponse();
			
			Logger.verbose(LOG_TAG, "connect1");
			// Blocks until the server answers and throws IOException on network failure or
			// timeout.
			response.statusCode = conn.getResponseCode();
			Logger.verbose(LOG_TAG, "connect2");
			response.statusMessage = conn.getResponseMessage();
			response.headers = conn.getHeaderFields();
			
			Logger.verbose(LOG_TAG, "response " + response.statusCode);
			// Only codes 200 to 299 are read from the normal stream. For other codes
			// getErrorStream may return null, which leaves body null.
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

	/**
	 * Any exception from executeHttp is passed to ErrorReporter and becomes a null response, so a
	 * failure reaches the listener as onIncomplete instead of ending the worker thread.
	 */
	protected HttpResponse runRequest(HttpRequest... requests) {
		try {
			return executeHttp(requests);
		} catch (Exception e) {
			ErrorReporter.report(e);
			return null;
		}
	}

	/**
	 * Runs on the main thread after doInBackground. Every non-null response goes to onComplete
	 * whatever its status code; StatusResponseListener splits it by status.
	 */
	protected void deliverResponse(HttpResponse response) {
		if (response == null) {
			Logger.verbose(LOG_TAG, "| onPostExecute response == null ");
			if (this.listener != null) {
				Logger.verbose(LOG_TAG, "| onPostExecute responseListener.onIncomplete");
				listener.onIncomplete(this);
			}
		} else {
			Logger.verbose(LOG_TAG, "| onPostExecute response != null ");
			if (this.listener != null) {
				Logger.verbose(LOG_TAG, "| onPostExecute responseListener.onComplete");
				listener.onComplete(this, response);
			}
		}
		
		super.onPostExecute(response);
	}
	
	@Override
	protected void onPostExecute(HttpResponse response) {
		deliverResponse(response);
	}

	@Override
	protected HttpResponse doInBackground(HttpRequest... requests) {
		return runRequest(requests);
	}
}
