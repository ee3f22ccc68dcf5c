package com.elbelor.sdk;

import android.webkit.WebView;

/**
 * Runs a script in the owner's WebView as a javascript: URL, synchronously.
 */
class MraidJavascriptRunnable implements Runnable {

	final MraidWebViewClient owner;
	final String script;

	MraidJavascriptRunnable(MraidWebViewClient owner, String script) {
		this.owner = owner;
		this.script = script;
	}

	@Override
	public void run() {
		WebView target = owner.getWebView();
		// Does nothing once the WebView has been collected.
		if (target != null) {
			target.loadUrl(String.format("javascript:%s", script));
		}
	}
}
