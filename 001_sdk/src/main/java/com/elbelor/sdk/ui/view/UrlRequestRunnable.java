/*
 * Sends a GET HttpRequest for the url query parameter through AsyncHttpClient.execute2, passing
 * null for the other arguments; a missing or empty url sends nothing.
 */
package com.elbelor.sdk.ui.view;

import com.elbelor.sdk.network.AsyncHttpClient;
import com.elbelor.sdk.network.HttpRequest;

class UrlRequestRunnable implements Runnable {

	final QueryMap params;
	final MraidView view;
	
	UrlRequestRunnable(MraidView view, QueryMap params) {
		this.view = view;
		this.params = params;
	}
	
	@Override
	public void run() {
		String urlString = params.get("url");
		if (urlString != null && urlString.length() > 0) {
			HttpRequest request = new HttpRequest("GET", urlString, null, null);
			AsyncHttpClient.execute2(request, null);
		}
	}
}
