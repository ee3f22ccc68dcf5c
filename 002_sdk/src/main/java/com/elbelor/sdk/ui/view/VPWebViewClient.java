/*
 * Pushes an initial sequence of events into a page once it finishes loading: state "loading",
 * default placement properties, supported features, state "default", then a ready event. Each
 * change event is a JSONObject serialised into a call to window.mraidbridge.fireChangeEvent and
 * run through a javascript: URL on the WebView. The WebView and Context are held only weakly, and
 * every injection first checks that the Context is not a finishing Activity and that the WebView
 * still exists. The one-argument callJavascript runs its script at once on the calling thread,
 * while the delayed variant posts it to the WebView's handler.
 */
package com.elbelor.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbelor.sdk.VPExceptionHandler;
import com.elbelor.sdk.system.ScreenInfo;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

class VPWebViewClient extends WebViewClient {

    private static final String TAG = VPWebViewClient.class.getSimpleName();

    /**
     * Weak references keep this client from holding the WebView or its Activity in memory; once
     * either is collected, injections quietly do nothing.
     */
    private final WeakReference<WebView> webViewRef;

    private final WeakReference<Context> contextRef;

    VPWebViewClient(final WebView webView, final Context context) {
        super();

        this.webViewRef = new WeakReference<WebView>(webView);
        this.contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        VPLog.v(TAG, "onPageFinished");

        // The four change events run synchronously in this order, and the ready event is posted
        // 100 ms later, so the page sees "loading", properties, supports and "default" before it
        // sees ready.
        fireChangedEventState("loading");
        fireChangedEventWithDefaultProps();
        fireChangedEventWithSupports();
        fireChangedEventState("default");
        fireReadyEvent();
    }

    private void fireChangedEvent(final JSONObject jobj) {
        final String jsonStr = jobj.toString();
        // The "window.mraidbridge &&" guard makes the script a no-op when the page has not defined
        // the bridge; for example {"state":"loading"} becomes window.mraidbridge &&
        // window.mraidbridge.fireChangeEvent({"state":"loading"}).
        callJavascript(String.format("window.mraidbridge && window.mraidbridge.fireChangeEvent(%s)", jsonStr));
    }

    /**
     * Package-private so other classes can push later state changes; if the JSON cannot be built,
     * the error is reported and no event is sent.
     */
    void fireChangedEventState(final String state) {
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("state", state);
        } catch (JSONException e) {
            VPExceptionHandler.report(e);
            return;
        }
        fireChangedEvent(jobj);
    }

    private void fireChangedEventWithDefaultProps() {
        final JSONObject jobj = new JSONObject();
        try {
            // maxSize is taken from ScreenInfo.getScreenSize and screenSize from getDisplaySize,
            // and both are converted to dip objects by ScreenInfo.
            jobj.put("placementType", "interstitial")
                .put("viewable", true)
                .put("maxSize", ScreenInfo.toJsonObjectDipWithSize(ScreenInfo.getScreenSize(contextRef.get())))
                .put("screenSize", ScreenInfo.toJsonObjectDipWithSize(ScreenInfo.getDisplaySize(contextRef.get())));
        } catch (JSONException e) {
            VPExceptionHandler.report(e);
            return;
        }
        fireChangedEvent(jobj);
    }

    private void fireChangedEventWithSupports() {
        final JSONObject jobj = new JSONObject();
        try {
            final JSONObject jprop = new JSONObject();
            // Fixed capability flags: sms, calendar and storePicture are declared unsupported, and
            // the three video and campaign flags are declared supported.
            jprop.put("sms", false)
                    .put("calendar", false)
                    .put("storePicture", false)
                    .put("inlineVideo", true)
                    .put("blockCampaign", true)
                    .put("floatVideo", true);
            jobj.put("supports", jprop);
        } catch (JSONException e) {
            VPExceptionHandler.report(e);
            return;
        }
        fireChangedEvent(jobj);
    }

    private void fireReadyEvent() {
        callJavascript("window.mraidbridge && window.mraidbridge.fireReadyEvent()", 100);
    }

    /**
     * There is no thread switch here, so callers must already be on the thread the WebView expects
     * for loadUrl, as onPageFinished is.
     */
    void callJavascript(final String js) {
        VPLog.v(TAG, "javascript:" + js);
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                final Context context = contextRef.get();
                // Scripts are not run into a WebView whose Activity is finishing.
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    if (SdkUtils.isActivityFinishing(activity)) {
                        return;
                    }
                }

                try {
                    final WebView webView = webViewRef.get();
                    if (null != webView) {
                        webView.loadUrl(String.format("javascript:%s", js));
                    }
                } catch (Exception e) {
                    VPExceptionHandler.report(e);
                }
            }
        };
        action.run();
    }

    private void callJavascript(final String js, final long delay) {
        VPLog.v(TAG, "javascript:" + js);
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                final Context context = contextRef.get();
                if (context instanceof Activity) {
                    final Activity activity = (Activity) context;
                    if (SdkUtils.isActivityFinishing(activity)) {
                        return;
                    }
                }

                try {
                    final WebView webView = webViewRef.get();
                    if (null != webView) {
                        webView.loadUrl(String.format("javascript:%s", js));
                    }
                } catch (Exception e) {
                    VPExceptionHandler.report(e);
                }
            }
        };

        // The runnable checks the WebView again when it runs, because it may be collected during
        // the delay; if it is already gone here, nothing is posted.
        final WebView webView = webViewRef.get();
        if (null != webView) {
            webView.postDelayed(action, delay);
        }
    }
}
