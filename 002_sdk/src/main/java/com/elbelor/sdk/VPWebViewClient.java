/*
 * Once a page finishes loading, this WebViewClient pushes a fixed series of change events to the
 * page through a window.mraidbridge object and then signals readiness. Each event is a JSONObject
 * serialized into a javascript: URL and loaded into the held WebView. The WebView and Context are
 * held only weakly, so calls made after either is collected do nothing, as do calls made while the
 * Activity is finishing.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class VPWebViewClient extends WebViewClient {
	private static final String TAG = VPWebViewClient.class.getSimpleName();
	
	/**
	 * Both references can clear at any time, so every use reads them again and checks for null.
	 */
	private final WeakReference<WebView> webViewRef;
	private final WeakReference<Context> contextRef;

	public VPWebViewClient(WebView webview, Context context) {
		this.webViewRef = new WeakReference<WebView>(webview);
		this.contextRef = new WeakReference<Context>(context);
	}
 
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        VPLog.v(TAG, "onPageFinished");
		
		// The order matters: the state goes to loading, the properties and supports are sent, the
		// state goes to default, and only then is ready fired.
		fireChangedEventState("loading");
        fireChangedEventWithDefaultProps();
        fireChangedEventWithSupports();
		fireChangedEventState("default");
        fireReadyEvent();
    }
    
    private void fireChangedEvent(JSONObject jobj) {
    	String json = jobj.toString();
        // The "window.mraidbridge &&" guard makes the call a no-op on pages that define no bridge;
        // the JSON text is inlined as an object literal argument.
        callJavascript(String.format("window.mraidbridge && window.mraidbridge.fireChangeEvent(%s)", json));
    }
    
    public void fireChangedEventState(String state) {
    	JSONObject jobj = new JSONObject();
		try {
			jobj.put("state", state);
		} catch (JSONException ex) {
			// If building the object fails, the event is reported and skipped rather than sent
			// half-filled.
			VPExceptionHandler.report(ex);
			return;
		}
		fireChangedEvent(jobj);
    }
    
    private void fireChangedEventWithDefaultProps() {
    	JSONObject jobj = new JSONObject();
		try {
			jobj.put("placementType", "interstitial")
						.put("viewable", true)
						.put("maxSize", ScreenInfo.toJsonObjectDipWithSize(ScreenInfo.getScreenSize(contextRef.get())))
						.put("screenSize", ScreenInfo.toJsonObjectDipWithSize(ScreenInfo.getDisplaySize(contextRef.get())));
		} catch (JSONException ex) {
			VPExceptionHandler.report(ex);
			return;
		}
		fireChangedEvent(jobj);
    }
    
    private void fireChangedEventWithSupports() {
    	JSONObject jobj = new JSONObject();
		try {
			JSONObject jprop = new JSONObject();
			jprop.put("sms", false)
					.put("calendar", false)
					.put("storePicture", false)
					.put("inlineVideo", true)
					.put("blockCampaign", true)
					.put("floatVideo", true);
			jobj.put("supports", jprop);
		} catch (JSONException ex) {
			VPExceptionHandler.report(ex);
			return;
		}
		fireChangedEvent(jobj);
    }

	private void fireReadyEvent() {
		// Posting with a 100 ms delay makes ready run after the change events, which
		// onPageFinished sends at once.
		callJavascript("window.mraidbridge && window.mraidbridge.fireReadyEvent()", 100);
	}
    
	public void callJavascript(final String method) {
		VPLog.v(TAG, "javascript:" + method);
		Runnable run = new Runnable() {
			@Override
			public void run() {
        		final Context ctx = contextRef.get();
                // A null context fails instanceof, so it does not block the call; only a finishing
                // Activity does.
                if ((ctx instanceof Activity) 
                		&& SdkUtils.isActivityFinishing((Activity)ctx)) {
                	return;
                }
				try {
					WebView webview = webViewRef.get();
					if (webview != null) {
						webview.loadUrl(String.format("javascript:%s", method));
					}
				} catch (Exception e) {
					// prevent crash from any unexpected exception
					VPExceptionHandler.report(e);
				}
			}
        };
        // This runs at once on the caller's thread rather than being posted, so the caller must
        // already be on the view's thread.
        run.run();
	}

	private void callJavascript(final String method, long delay) {
		VPLog.v(TAG, "javascript:" + method);
		Runnable run = new Runnable() {
			@Override
			public void run() {
        		final Context ctx = contextRef.get();
                if ((ctx instanceof Activity) 
                		&& SdkUtils.isActivityFinishing((Activity)ctx)) {
                	return;
                }
				try {
					WebView webview = webViewRef.get();
					if (webview != null) {
						webview.loadUrl(String.format("javascript:%s", method));
					}
				} catch (Exception e) {
					// prevent crash from any unexpected exception
					VPExceptionHandler.report(e);
				}
			}
        };
        WebView view = webViewRef.get();
        if(view != null) {
        	// If the view is already gone, nothing is posted; the runnable reads both references
        	// again when it fires, because they may clear during the delay.
        	view.postDelayed(run, delay);
        }
	}

}
