/*
 * WebChromeClient that keeps its MraidView and overrides nothing.
 */
package com.elbelor.sdk.ui.view;

import android.webkit.WebChromeClient;

class MraidChromeClient extends WebChromeClient {
	final MraidView view;
	MraidChromeClient(MraidView mraidView) {
		this.view = mraidView;
	}
	
}
