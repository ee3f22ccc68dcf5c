/*
 * Runs one GET or POST request per task on an Android background thread through HttpURLConnection,
 * then hands the result to a listener on the UI thread. The static factories build a task and
 * start it at once through requestAsync, which stores the listener and executes the task.
 * doInBackground calls processRequest, which builds the URL or form body, sends the request and
 * reads the status, headers and body into a Response. onPostExecute then calls onComplete with
 * that Response, or onIncomplete when processRequest returned null or threw. Each instance can run
 * only once, because an AsyncTask allows one execution per task.
 */
package com.elbelor.sdk.util.vphttpclient;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.elbelor.sdk.VPExceptionHandler;
import com.elbelor.sdk.system.NetworkInfo;
import com.elbelor.sdk.util.VPLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class VPHttpClientAsyncTask extends AsyncTask<Request, Integer, Response> implements IVPHttpClient {
	private static final String TAG = "VPHttpClient";
	
	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	
	/**
	 * Set only on the background thread in processRequest, so getRequest returns null until the
	 * task has begun running.
	 */
	private Request request;
	private IResponseListener responseListener;
	
	public void destroy() {
		VPLog.v(TAG, "| destroy() ");
	}

	/**
	 * A new task is created on every call because an AsyncTask cannot be re-executed. The returned
	 * task has already been started.
	 */
	public static VPHttpClientAsyncTask RequestAsync(Request request, IResponseListener listener) {

		VPHttpClientAsyncTask client = new VPHttpClientAsyncTask();
		client.requestAsync(request, listener);
		
		return client;
	}
	public static VPHttpClientAsyncTask RequestAsync(String method, String url, Map<String, String> params, Map<String, String> headers, IResponseListener listener) {
		
		VPHttpClientAsyncTask client = new VPHttpClientAsyncTask();
		client.requestAsync(method, url, params, headers, listener);
		
		return client;
	}
	
	public static VPHttpClientAsyncTask GetAsync(String url, Map<String, String> params, Map<String, String> headers, IResponseListener listener) {
		return RequestAsync(METHOD_GET, url, params, headers, listener);
	}
	
	public static VPHttpClientAsyncTask PostAsync(String url, Map<String, String> params, Map<String, String> headers, IResponseListener listener) {
		return RequestAsync(METHOD_POST, url, params, headers, listener);
	}
	
	@Override
	public Request getRequest() {
		return request;
	}
	
	/**
	 * Charset used to turn the POST form body into bytes.
	 */
	private String encoding = "UTF-8";
	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void requestAsync(Request request, IResponseListener listener) {
		VPLog.v(TAG, "requestAsync");
		VPLog.v(TAG, request.toString());
		responseListener = listener;
		VPLog.v(TAG, "SDK_INT : " + android.os.Build.VERSION.SDK_INT);
		// executeOnExecutor puts the task on the shared thread pool. Older platforms fall back to
		// plain execute.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			VPLog.v(TAG, "SDK_INT : " + android.os.Build.VERSION.SDK_INT);

			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
		}
		else {
			execute(request);
		}
	}

	public void requestAsync(String method, String url, Map<String, String> params, Map<String, String> headers, IResponseListener listener) {
		Request request = new Request(method, url, params, headers);
		requestAsync(request, listener);
	}
	
	public void getAsync(String url, Map<String, String> params, Map<String, String> headers, IResponseListener listener) {
		requestAsync(METHOD_GET, url, params, headers, listener);
	}
	
	public void postAsync(String url, Map<String, String> params, Map<String, String> headers, IResponseListener listener) {
		requestAsync(METHOD_POST, url, params, headers, listener);
	}
	
	public Response processRequest(Request... reqs) {

		// Empty varargs or a method other than GET or POST give null, which onPostExecute reports
		// as onIncomplete.
		if(reqs.length <= 0) {
			return null;
		}
		request = reqs[0];
		if(request.method == null || (!METHOD_GET.equals(request.method) && !METHOD_POST.equals(request.method))) {
			return null;
		}
		HttpURLConnection conn = null;

		try {
			

			String body = request.getParamString();
			
			String targetURL = request.url;
			if(METHOD_GET.equals(request.method) && body.length() > 0) {
				if(targetURL.endsWith("?")) {
					targetURL += body;
					VPLog.v(TAG, "Adding Body with ''");
				}
				else if(targetURL.contains("?"))	{
					targetURL += "&"+body;
					VPLog.v(TAG, "Adding Body with '&'");
				}
				else {
					targetURL += "?"+body;
					VPLog.v(TAG, "Adding Body with '?'");
				}
			}
			VPLog.v(TAG, request.method + " " + targetURL);
			
			URL url = new URL(targetURL);			
			conn = (HttpURLConnection)url.openConnection();
			// Both timeouts are 5000 ms. A timeout surfaces as an IOException and so ends in
			// onIncomplete.
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			conn.setRequestMethod(request.method);
			conn.setDoInput(true);
			
			conn.setInstanceFollowRedirects(true);
			
			if(NetworkInfo.getUserAgentString() != null) {
				conn.setRequestProperty("User-Agent", NetworkInfo.getUserAgentString());
				VPLog.v(TAG, "set User-Agent : " + conn.getRequestProperty("User-Agent"));
			}
			
			// Caller headers are set after the default User-Agent, so a "User-Agent" key in the
			// map replaces it.
			if(request.headers != null) {
	
				for(String key : request.headers.keySet()) {
					String val = request.headers.get(key);
					conn.setRequestProperty(key, val);
				}
			}
			VPLog.v(TAG, "headers");
			
			// Content-Type must be set before getOutputStream opens the connection, because
			// request properties cannot change once connected.
			if(METHOD_POST.equals(request.method))
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			
			if(METHOD_POST.equals(request.method)) {
				OutputStream os = conn.getOutputStream();
				
				try {
					os.write(body.getBytes(encoding));
					os.flush();	// flush stream when you only write something to stream, not only you close the stream.
				
				} finally {
					os.close();
				}
			}
			
			
			VPLog.v(TAG, "| connect");
	
			//// CONNECTED ////
			Response response = new Response();
	
			VPLog.v(TAG, "connect1");
			// getResponseCode sends the request if it has not been sent yet and blocks until the
			// status line arrives.
			response.code = conn.getResponseCode();
			VPLog.v(TAG, "connect2");
			response.message = conn.getResponseMessage();
			
			response.headers = conn.getHeaderFields();
			
			VPLog.v(TAG, "response " + response.code);
			
			// 2xx bodies are read from getInputStream. Other statuses use getErrorStream, since
			// getInputStream throws for error codes.
			if(response.code >= 200 && response.code < 300) {
				response.loadBody(conn.getInputStream());
			}
			else {
				response.loadBody(conn.getErrorStream());
			}
			VPLog.v(TAG, "| loadBody");
	
			response.contentType = conn.getContentType();
			response.contentLength = conn.getContentLength();
			response.encoding = conn.getContentEncoding();
			
			VPLog.v(TAG, response.code + " " + response.message);

			return response;
		} catch (MalformedURLException e) {
			// Checked exceptions are wrapped so that doInBackground's catch reports them and
			// returns null.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// disconnect runs on every path, after the body has already been loaded into the
			// Response.
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
	
	@Override 
	protected Response doInBackground(Request... reqs) {
		// Any exception is reported through VPExceptionHandler and turned into a null result
		// instead of escaping the worker thread.
		try {
			return processRequest(reqs);
		}
		catch (Exception e) {
			VPExceptionHandler.report(e);
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Response response) {
		
		// This runs on the UI thread. With no listener set, the result is dropped without notice.
		if(response == null) {
			VPLog.v(TAG, "| onPostExecute response == null ");
			if(responseListener != null) {
				VPLog.v(TAG, "| onPostExecute responseListener.onIncomplete");
				responseListener.onIncomplete(this);
			}
		} 
		else {
			VPLog.v(TAG, "| onPostExecute response != null ");
			if(responseListener != null) {
				VPLog.v(TAG, "| onPostExecute responseListener.onComplete");
				responseListener.onComplete(this, response);
			}
		}
		
		super.onPostExecute(response);
	} 

}
