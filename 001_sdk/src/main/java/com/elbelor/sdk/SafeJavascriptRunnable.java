/*
 * Runs a script in the VPWebViewClient's WebView as a javascript: URL, passing any exception to
 * ErrorReporter.report instead of letting it escape run().
 */
package com.elbelor.sdk;

import android.webkit.WebView;

class SafeJavascriptRunnable implements Runnable {

	final VPWebViewClient client;
	final String script;

	SafeJavascriptRunnable(VPWebViewClient client, String script) {
		this.client = client;
		this.script = script;
	}

	@Override
	public void run() {
		try {
			WebView webView = client.getWebView();
			if (webView != null) {
				webView.loadUrl(String.format("javascript:%s", script));
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
