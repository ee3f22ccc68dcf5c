/*
 * Runs a script in the bridge client's WebView by loading it as a javascript: URL, doing nothing
 * if the WebView has been collected.
 */
package com.elbelor.sdk;

import android.webkit.WebView;

class BridgeJavascriptRunnable implements Runnable {

	final MraidBridgeWebViewClient owner;
	final String script;

	BridgeJavascriptRunnable(MraidBridgeWebViewClient owner, String script) {
		this.owner = owner;
		this.script = script;
	}

	@Override
	public void run() {
		WebView target = owner.getWebView();
		if (target != null) {
			target.loadUrl(String.format("javascript:%s", script));
		}
	}
}
