/*
 * Drives the MRAID bridge script in a WebView once a page finishes loading. onPageFinished sends
 * change events in a fixed order: state loading, placement and size properties, feature supports,
 * then state default. A ready event follows, posted 100 ms later. Each event is a JSON object
 * formatted into a call on window.mraidbridge and run as JavaScript.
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

public class VPWebViewClient extends WebViewClient {
    private static final String TAG = VPWebViewClient.class.getSimpleName();

    /**
     * Both references are weak, so this client does not keep the WebView or the Context alive;
     * either may read as null later.
     */
    private final WeakReference webViewRef;
    private final WeakReference contextRef;

    public VPWebViewClient(WebView webView, Context context) {
        this.webViewRef = new WeakReference(webView);
        this.contextRef = new WeakReference(context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Logger.verbose(TAG, "onPageFinished");

        fireChangedEvent("loading");
        fireChangedEventWithDefaultProps();
        fireChangedEventWithSupports();
        fireChangedEvent("default");
        fireReadyEvent();
    }

    public void fireChangedEvent(String state) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("state", state);
        } catch (JSONException e) {
            // A JSON failure is reported and the event is skipped, rather than sent half-built.
            ErrorReporter.report(e);
            return;
        }

        String parameter = obj.toString();
        // For state loading this gives window.mraidbridge.fireChangeEvent({"state":"loading"}).
        String javascript = String.format("window.mraidbridge.fireChangeEvent(%s)", parameter);
        callJavascript(javascript);
    }

    private void fireChangedEventWithDefaultProps() {
        JSONObject obj = new JSONObject();
        try {
            // Reports an interstitial placement that is viewable, with maxSize taken from the
            // display size and screenSize from the screen size, each as JSON.
            obj
                    .put("placementType", "interstitial")
                    .put("viewable", true)
                    .put("maxSize", ScreenInfo.getDisplaySize(getContext()).toJson())
                    .put("screenSize", ScreenInfo.getScreenSize(getContext()).toJson());
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }

        String parameter = obj.toString();
        Logger.verbose(TAG, String.format("window.mraidbridge.fireChangeEvent(%s)", parameter));
        String javascript = String.format("window.mraidbridge.fireChangeEvent(%s)", parameter);
        callJavascript(javascript);
    }

    private void fireChangedEventWithSupports() {
        JSONObject obj = new JSONObject();
        try {
            JSONObject subObj = new JSONObject();
            // Declares fixed capability flags: inline video, campaign blocking and floating video
            // are on, while SMS, calendar and picture storing are off.
            subObj.put("sms", false)
                    .put("calendar", false)
                    .put("storePicture", false)
                    .put("inlineVideo", true)
                    .put("blockCampaign", true)
                    .put("floatVideo", true);
            obj.put("supports", subObj);
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }

        String parameter = obj.toString();
        Logger.verbose(TAG, String.format("window.mraidbridge.fireChangeEvent(%s)", parameter));
        String javascript = String.format("window.mraidbridge.fireChangeEvent(%s)", parameter);
        callJavascript(javascript);
    }

    private void fireReadyEvent() {
        // Unlike the change events, the ready event is posted on the WebView with a 100 ms delay
        // instead of being run at once.
        callJavascript("window.mraidbridge.fireReadyEvent()", 100);
    }

    public void callJavascript(String javascript) {
        Logger.verbose(TAG, "javascript:" + javascript);
        // Calls run on the JavascriptRunnable directly, on the calling thread, rather than posting
        // it.
        new JavascriptRunnable(this, javascript).run();
    }
    
    private void callJavascript(String javascript, long delay) {
        Logger.verbose(TAG, "javascript:" + javascript);
        SafeJavascriptRunnable jsRunner = new SafeJavascriptRunnable(this, javascript);
        WebView webView = getWebView();
        // If the WebView has been collected, the script is dropped silently.
        if (webView != null) {
            webView.postDelayed(jsRunner, delay);
        }
    }

    final WebView getWebView() {
        if (webViewRef == null) {
            return null;
        } else {
            return (WebView) webViewRef.get();
        }
    }

    private Context getContext() {
        if (contextRef == null) {
            return null;
        } else {
            return (Context) contextRef.get();
        }
    }
}
