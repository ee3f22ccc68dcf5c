/*
 * Drives the MRAID bridge inside an interstitial WebView: when a page finishes loading it pushes
 * state, placement, size and feature-support objects into window.mraidbridge.fireChangeEvent and
 * then, 100 ms later, fires the ready event. The WebView and Context are held only through weak
 * references, so every script call first looks the WebView up and is skipped if it has been
 * collected. Immediate calls run through BridgeJavascriptRunnable on the calling thread; the
 * delayed one is posted to the WebView through SafeBridgeJavascriptRunnable.
 */
package com.elbelor.sdk;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.util.Logger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidBridgeWebViewClient extends WebViewClient {

	private static final String TAG = MraidBridgeWebViewClient.class.getSimpleName();
	private final WeakReference webViewRef;
	private final WeakReference contextRef;

	public MraidBridgeWebViewClient(WebView webView, Context context) {
		webViewRef = new WeakReference(webView);
		contextRef = new WeakReference(context);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.verbose(TAG, "onPageFinished");
		
		// The page sees the loading state first, then properties and supports, then the default
		// state, and the ready event only after these.
		fireChangedEvent("loading");
		fireChangedEventWithDefaultProps();
		fireChangedEventWithSupports();
		fireChangedEvent("default");
		fireReadyEvent();
	}

	public void fireChangedEvent(String state) {
		JSONObject props = new JSONObject();

		try {
			props.put("state", state);
		} catch (JSONException e) {
			ErrorReporter.report(e);
			return;
		}

		String javascript = props.toString();
		// The JSON object text is spliced in as the argument, e.g. state loading gives
		// window.mraidbridge.fireChangeEvent({"state":"loading"}).
		callJavascript(String.format("window.mraidbridge.fireChangeEvent(%s)", new Object[] { javascript }));
	}

	private void fireChangedEventWithDefaultProps() {
		JSONObject props = new JSONObject();
		try {
			// maxSize and screenSize come from ScreenInfo using the weakly held Context, which may
			// be null once collected.
			props.put("placementType", "interstitial").put("viewable", true).put("maxSize",
					ScreenInfo.getDisplaySize(getContext()).toJson()).put("screenSize", ScreenInfo.getScreenSize(getContext()).toJson());
		} catch (JSONException e) {
			ErrorReporter.report(e);
			return;
		}

		String javascript = props.toString();
		Logger.verbose(TAG, String.format("window.mraidbridge.fireChangeEvent(%s)", new Object[] { javascript }));

		callJavascript(String.format("window.mraidbridge.fireChangeEvent(%s)", new Object[] { javascript }));
	}

	private void fireChangedEventWithSupports() {
		JSONObject props = new JSONObject();

		try {
			JSONObject supports = new JSONObject();
			supports.put("sms", false).put("calendar", false).put("storePicture", false).put("inlineVideo", true).put("blockCampaign", true)
					.put("floatVideo", true);

			props.put("supports", supports);
		} catch (JSONException e) {
			ErrorReporter.report(e);
			return;
		}

		String javascript = props.toString();
		Logger.verbose(TAG, String.format("window.mraidbridge.fireChangeEvent(%s)", new Object[] { javascript }));

		callJavascript(String.format("window.mraidbridge.fireChangeEvent(%s)", new Object[] { javascript }));
	}

	private void fireReadyEvent() {
		// If the WebView is already gone when this runs, nothing is posted and the ready event is
		// lost.
		callJavascriptDelayed("window.mraidbridge.fireReadyEvent()", 100L);
	}

	public void callJavascript(String javascript) {
		Logger.verbose(TAG, (new StringBuilder()).append("javascript:").append(javascript).toString());
		(new BridgeJavascriptRunnable(this, javascript)).run();
	}

	private void callJavascriptDelayed(String javascript, long delay) {
		Logger.verbose(TAG, (new StringBuilder()).append("javascript:").append(javascript).toString());

		SafeBridgeJavascriptRunnable runnable = new SafeBridgeJavascriptRunnable(this, javascript);
		WebView webView = getWebView();
		if (webView != null) {
			webView.postDelayed(runnable, delay);
		}
	}

	final WebView getWebView() {
		return webViewRef != null ? (WebView) webViewRef.get() : null;
	}

	private Context getContext() {
		return contextRef != null ? (Context) contextRef.get() : null;
	}
}
