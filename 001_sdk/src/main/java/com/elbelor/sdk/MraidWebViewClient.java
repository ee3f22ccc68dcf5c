/*
 * Feeds MRAID state to the page in its WebView: on page finish it sends a loading state,
 * interstitial placement with display and screen sizes, a supports map and a default state to
 * window.mraidbridge.fireChangeEvent, then schedules fireReadyEvent 100 ms later. Only weak
 * references to the WebView and Context are kept, so each script step fetches the WebView afresh
 * and does nothing once it is collected. Immediate scripts go through MraidJavascriptRunnable on
 * the current thread; the delayed one is posted with SafeMraidJavascriptRunnable, which reports
 * exceptions.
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

public class MraidWebViewClient extends WebViewClient {

	private static final String TAG = MraidWebViewClient.class.getSimpleName();
	private final WeakReference webViewRef;
	private final WeakReference contextRef;

	public MraidWebViewClient(WebView webView, Context context) {
		webViewRef = new WeakReference(webView);
		contextRef = new WeakReference(context);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Logger.verbose(TAG, "onPageFinished");
		
		// Ready is the only step that is delayed; the change events are issued straight away in
		// this order.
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
		// The object text is passed verbatim as the JavaScript argument, e.g.
		// fireChangeEvent({"state":"default"}).
		callJavascript(String.format("window.mraidbridge.fireChangeEvent(%s)", new Object[] { javascript }));
	}

	private void fireChangedEventWithDefaultProps() {
		JSONObject props = new JSONObject();
		try {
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
			// Of the support flags, only inlineVideo, blockCampaign and floatVideo are set to
			// true.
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
		callJavascript("window.mraidbridge.fireReadyEvent()", 100L);
	}

	public void callJavascript(String javascript) {
		Logger.verbose(TAG, (new StringBuilder()).append("javascript:").append(javascript).toString());
		(new MraidJavascriptRunnable(this, javascript)).run();
	}

	/**
	 * Overload of callJavascript taking a delay in milliseconds; it silently drops the script when
	 * the WebView is null.
	 */
	private void callJavascript(String javascript, long delay) {
		Logger.verbose(TAG, (new StringBuilder()).append("javascript:").append(javascript).toString());

		SafeMraidJavascriptRunnable runnable = new SafeMraidJavascriptRunnable(this, javascript);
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
