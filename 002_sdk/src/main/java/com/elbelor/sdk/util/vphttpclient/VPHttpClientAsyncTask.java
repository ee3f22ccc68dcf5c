/*
 * Runs one GET or POST over HttpURLConnection on a background thread and reports the result to an
 * IResponseListener on the main thread. The requestAsync helpers build a Request, keep the
 * listener and start the task. doInBackground calls processRequest, which puts parameters in the
 * URL for GET or writes them form-encoded for POST. It then reads the status, headers, body and
 * content type into a Response. No request, an unsupported method or any exception yields null,
 * which becomes onIncomplete; otherwise onComplete receives the Response. An AsyncTask runs only
 * once, so each request needs a new instance.
 */
package com.elbelor.sdk.util.vphttpclient;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.elbelor.sdk.VPExceptionHandler;
import com.elbelor.sdk.system.NetworkInfo;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class VPHttpClientAsyncTask extends AsyncTask<Request, Integer, Response> implements IVPHttpClient {
	private static final String TAG = "VPHttpClient";
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";

	/**
	 * Charset used to encode the POST body.
	 */
	private static final String encoding = "UTF-8";

	public void destroy() {
		VPLog.v(TAG, "| destroy() ");
	}
	
	/**
	 * Each static helper creates a fresh task, starts it immediately and returns it so the caller
	 * can later read getRequest.
	 */
	public static VPHttpClientAsyncTask RequestAsync(Request request, IResponseListener responseListener) {
		VPHttpClientAsyncTask client = new VPHttpClientAsyncTask();
		client.requestAsync(request, responseListener);
		return client;
	}

	public static VPHttpClientAsyncTask RequestAsync(String method, String url, Map<String, String> params,
			Map<String, String> headers, IResponseListener responseListener) {
		VPHttpClientAsyncTask client = new VPHttpClientAsyncTask();
		client.requestAsync(method, url, params, headers, responseListener);
		return client;
	}

	public static VPHttpClientAsyncTask GetAsync(String url, Map<String, String> params, Map<String, String> headers,
			IResponseListener responseListener) {
		return RequestAsync(METHOD_GET, url, params, headers, responseListener);
	}

	public static VPHttpClientAsyncTask PostAsync(String url, Map<String, String> params, Map<String, String> headers,
			IResponseListener responseListener) {
		return RequestAsync(METHOD_POST, url, params, headers, responseListener);
	}

	/**
	 * Stays null until processRequest assigns it on the background thread; requestAsync does not
	 * set it.
	 */
	@Override
	public Request getRequest() {
		return request;
	}

	private Request request;
	private IResponseListener responseListener;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void requestAsync(Request request, IResponseListener responseListener) {
		VPLog.v(TAG, "requestAsync");
		VPLog.v(TAG, request.toString());
		
		this.responseListener = responseListener;
		
		VPLog.v(TAG, "SDK_INT : "+Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The thread pool lets several requests run in parallel, whereas plain execute is
			// serial from Honeycomb on.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		} else {
			execute(request);
		}
	}

	public void requestAsync(String method, String url, Map<String, String> params, Map<String, String> headers,
			IResponseListener responseListener) {
		Request request = new Request(method, url, params, headers);
		requestAsync(request, responseListener);
	}

	public void getAsync(String url, Map<String, String> params, Map<String, String> headers,
			IResponseListener responseListener) {
		requestAsync(METHOD_GET, url, params, headers, responseListener);
	}

	public void postAsync(String url, Map<String, String> params, Map<String, String> headers,
			IResponseListener responseListener) {
		requestAsync(METHOD_POST, url, params, headers, responseListener);
	}

	/**
	 * Callable directly for a blocking request. The method must be exactly "GET" or "POST",
	 * otherwise the result is null.
	 */
	public Response processRequest(Request... params) {
		if (params.length <= 0) {
			return null;
		}
		this.request = params[0];
		if (request.method == null || (!METHOD_GET.equals(request.method) && !METHOD_POST.equals(request.method)))
			return null;

		try {
			String requestParamString = request.getParamString();
			String targetURL = request.url;
			// Non-empty GET parameters are appended. With params "a=b": "h/p?" gives "h/p?a=b",
			// "h/p?x=1" gives "h/p?x=1&a=b", and "h/p" gives "h/p?a=b".
			if (METHOD_GET.equals(request.method) && requestParamString.length() > 0) {
				if (targetURL.endsWith("?")) {
					targetURL += requestParamString;
				} else if (targetURL.contains("?")) {
					targetURL += "&"+requestParamString;
				} else {
					targetURL += "?"+requestParamString;
				}
			}
			
			VPLog.v(TAG, request.method + " " + targetURL);
			URL url = new URL(targetURL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			VPHttpClient.setHostnameVerification(conn);
			// Five-second limits; a timeout surfaces as an IOException and ends in a null result.
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod(request.method);
			conn.setDoInput(true);
			conn.setInstanceFollowRedirects(true);
			if(NetworkInfo.getUserAgentString() != null){
				conn.setRequestProperty("User-Agent", NetworkInfo.getUserAgentString());
				VPLog.v(TAG, "set User-Agent : "+conn.getRequestProperty("User-Agent"));
			}
			
			// Caller headers are applied after User-Agent and can replace it. The POST
			// Content-Type below is set afterwards, so it overrides any caller value.
			if (request.headers != null) {
				for (String key : request.headers.keySet()) {
					String val = request.headers.get(key);
					conn.setRequestProperty(key, val);
				}
			}
			if (METHOD_POST.equals(request.method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}

			if (METHOD_POST.equals(request.method)) {
				// Get the output stream
				OutputStream os = conn.getOutputStream();
				os.write(requestParamString.getBytes(encoding));
				os.flush();
				os.close();
			}

			Response response = new Response();

				// Blocks until the status line arrives.
				response.code = conn.getResponseCode();
				response.message = conn.getResponseMessage();
				response.headers = conn.getHeaderFields();

				VPLog.v(TAG, "response " + response.code);

				// 2xx bodies come from the input stream and every other status from the error
				// stream, both gunzipped when Content-Encoding matches "gzip". Error statuses
				// still produce a Response and reach onComplete.
				if (response.code >= HttpURLConnection.HTTP_OK && response.code < HttpURLConnection.HTTP_MULT_CHOICE) {
					if (StringUtils.isSame(conn.getContentEncoding(), "gzip")) {
						response.loadBody(new GZIPInputStream(conn.getInputStream()));
					} else {
						response.loadBody(conn.getInputStream());
					}
				} else {
					if (StringUtils.isSame(conn.getContentEncoding(), "gzip")) {
						response.loadBody(new GZIPInputStream(conn.getErrorStream()));
					} else {
						response.loadBody(conn.getErrorStream());
					}
				}
				
				// HttpURLConnection gives -1 when the length is unknown.
				response.contentLength = conn.getContentLength();
				if(conn.getContentType() == null){
					response.contentType = conn.getContentType(); 
				}else{
					// Example: "text/html; charset=UTF-8" gives contentType "text/html"; the
					// lowercased part "charset=utf-8" splits into two pieces, so encoding becomes
					// "utf-8". A header without parameters is kept whole, and encoding is left
					// unset.
					String[] contentTypes = conn.getContentType().split("; *");
					if (contentTypes.length > 1){
						response.contentType = contentTypes[0];
						for (String contentType : contentTypes) {
							contentType = contentType.toLowerCase();
							String[] separatedType = contentType.split("charset *=");
							if (separatedType.length == 2){
								response.encoding = separatedType[1].trim();
								break;
							}
						}
					}else{
						response.contentType = conn.getContentType();
					}	
				}
				VPLog.v(TAG, response.code + " " + response.message);
				return response;
		} catch (IOException e) {
			// Wrapping lets doInBackground's catch report the failure and return null.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected Response doInBackground(Request... params) {
		try {
			return processRequest(params);
		} catch (Exception e) {
			VPExceptionHandler.report(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Response response) {
		// Runs on the main thread; the listener is optional, and a null Response from any failure
		// maps to onIncomplete.
		if (response == null) {
			VPLog.v(TAG, "| onPostExecute response == null ");
			if (responseListener != null) {
				VPLog.v(TAG, "| onPostExecute responseListener.onIncomplete");
				responseListener.onIncomplete(this);
			}
		} else {
			VPLog.v(TAG, "| onPostExecute response != null ");
			if (responseListener != null) {
				VPLog.v(TAG, "| onPostExecute responseListener.onComplete");
				responseListener.onComplete(this, response);
			}
		}

		super.onPostExecute(response);
	}

}
