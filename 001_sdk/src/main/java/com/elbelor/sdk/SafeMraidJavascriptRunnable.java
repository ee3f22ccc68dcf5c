package com.elbelor.sdk;

import android.webkit.WebView;

/**
 * Posted variant: exceptions are passed to ErrorReporter.report instead of escaping run() on the
 * WebView's thread.
 */
class SafeMraidJavascriptRunnable implements Runnable {

	final MraidWebViewClient owner;
	final String script;

	SafeMraidJavascriptRunnable(MraidWebViewClient owner, String script) {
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
