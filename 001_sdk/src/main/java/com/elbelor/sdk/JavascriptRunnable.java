/*
 * Runs a script in the VPWebViewClient's WebView as a javascript: URL, skipping it once the
 * WebView is gone; exceptions propagate to the caller.
 */
package com.elbelor.sdk;

import android.webkit.WebView;

class JavascriptRunnable implements Runnable {

	final VPWebViewClient client;
	final String script;

	JavascriptRunnable(VPWebViewClient client, String script) {
		this.client = client;
		this.script = script;
	}

	@Override
	public void run() {
		WebView webView = client.getWebView();
		if (webView != null) {
			webView.loadUrl(String.format("javascript:%s", script));
		}
	}
}
