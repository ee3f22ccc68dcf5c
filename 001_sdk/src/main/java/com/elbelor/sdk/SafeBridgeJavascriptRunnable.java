package com.elbelor.sdk;

import android.webkit.WebView;

/**
 * Posted variant: exceptions are passed to ErrorReporter.report rather than thrown from
 * run().
 */
class SafeBridgeJavascriptRunnable implements Runnable {

	final MraidBridgeWebViewClient owner;
	final String script;

	SafeBridgeJavascriptRunnable(MraidBridgeWebViewClient owner, String script) {
		this.owner = owner;
		this.script = script;
	}

	@Override
	public void run() {
		try {
			WebView target = owner.getWebView();
			if (target != null) {
				target.loadUrl(String.format("javascript:%s", script));
			}
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}
}
