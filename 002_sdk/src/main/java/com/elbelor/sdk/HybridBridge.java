/*
 * Connects a page running in a WebView to the SDK in two ways: it turns navigations to the
 * vpbridge scheme into native commands, and it watches link clicks so landing pages can be handed
 * off to an external browser. getWebViewClient returns a client that offers each navigation first
 * to the bridge and then to the URL change detector that setOpenLandingInBrowser picks for the
 * running API level. Bridge commands run tracking and user-info calls on the UI thread and answer
 * the page by loading javascript: URLs. The Activity and WebView are held weakly and shared with
 * the detector, so either may be gone when a command or callback runs. Until
 * setOpenLandingInBrowser is called, only bridge URLs are intercepted.
 */
package com.elbelor.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbelor.sdk.event.EventModel;
import com.elbelor.sdk.ui.view.QueryMap;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.UrlUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public final class HybridBridge {
    private static final String TAG = HybridBridge.class.getSimpleName();

    private static final String BRIDGE_SCHEME = "vpbridge";

    /**
     * canOpenUrlInBrowser refuses to open URLs on these hosts in the browser; only the host is
     * kept, so scheme and path play no part in the match.
     */
    private static final List<String> AD_REQUEST_HOSTS = Arrays.asList(
            Uri.parse("https://imp.adserver.example").getHost()
    );

    private final WeakReference<Activity> activityRef;
    private final WeakReference<WebView> webViewRef;
    /**
     * Stays null until setOpenLandingInBrowser runs, and the WebViewClient checks for null, so
     * browser hand-off is off by default.
     */
    private UrlChangeDetector urlChangeDetector;

    public HybridBridge(Activity activity, WebView webView) {
        activityRef = new WeakReference<>(activity);
        webViewRef = new WeakReference<>(webView);
    }

    /**
     * Chooses the detector by API level because each level reports navigations through different
     * WebViewClient callbacks: Lollipop and later provide request details such as the gesture and
     * main-frame flags, Honeycomb through KitKat provide only a URL string, and earlier levels
     * provide only shouldOverrideUrlLoading. A null condition still installs a detector, which
     * then allows every host outside AD_REQUEST_HOSTS. Calling this again replaces the detector
     * and drops its timing state.
     */
    public void setOpenLandingInBrowser(@Nullable OpenLandingInBrowserCondition openLandingInBrowserCondition) {
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            urlChangeDetector = new UrlChangeDetectorHoneycomb(activityRef, webViewRef, openLandingInBrowserCondition);
        } else if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            urlChangeDetector = new UrlChangeDetectorLollipop(activityRef, webViewRef, openLandingInBrowserCondition);
        } else {
            urlChangeDetector = new UrlChangeDetectorOld(activityRef, webViewRef, openLandingInBrowserCondition);
        }
    }

    /**
     * Returns true only for vpbridge URLs, which are consumed so the WebView never tries to load
     * them. Any other URL, or one that java.net.URI cannot parse (logged and reported), returns
     * false so the caller can try other handling.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            VPLog.v(TAG, "URISyntaxException");
            ErrorReporter.report(e);
            return false;
        }

        if (BRIDGE_SCHEME.equals(uri.getScheme())) {
            String command = uri.getHost();
            // getRawQuery keeps the percent-encoding, and QueryMap receives the query in that
            // form, e.g. key=userId&val=abc.
            QueryMap param = new QueryMap(null, uri.getRawQuery());
            handleCommands(command, param);
            // True even for an unrecognised command, which handleCommands ignores.
            return true;
        }

        return false;
    }

    /**
     * Dispatches on the command name, and a name not listed here does nothing. The track and
     * user-info handlers defer their work to the UI thread, while requestToOpenUrl opens on the
     * calling thread at once.
     */
    private void handleCommands(String command, QueryMap param) {
        // requestToInit
        if ("requestToInit".equals(command)) {
            requestToInit();

            // requestToTrack?p=[queryString]
        } else if ("requestToTrack".equals(command)) {
            // p holds a whole nested query string, which requestToTrack parses again.
            String p = param.get("p");
            requestToTrack(p);

            // requestToTrackAsk?ask=[ask]
        } else if ("requestToTrackAsk".equals(command)) {
            String ask = param.get("ask");
            requestToTrackAsk(ask);

            // requestToSetUserInfo?key=[key]&val=[val]
        } else if ("requestToSetUserInfo".equals(command)) {
            String key = param.get("key");
            String val = param.get("val");
            requestToSetUserInfo(key, val);

            // requestToOpenUrl?url=[nativeUrl]&altUrl=[fallbackUrl]
        } else if ("requestToOpenUrl".equals(command)) {
            String url = param.get("url");
            String altUrl = param.get("altUrl");
            // If the Activity has been collected, null is passed on to openUrls.
            UrlUtils.openUrls(activityRef.get(), url, altUrl);
        }
    }

    /**
     * Returns a fresh client on each call, and every client shares this bridge's detector and weak
     * references.
     */
    public WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Bridge commands take priority, so the detector only sees URLs that are not
                // vpbridge URLs.
                if (HybridBridge.this.shouldOverrideUrlLoading(url)) {
                    return true;
                }

                if (urlChangeDetector != null) {
                    if (urlChangeDetector.shouldOverrideUrlLoading(url)) {
                        return true;
                    }
                }

                // Neither handler claimed the URL, so the WebViewClient default decides.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (urlChangeDetector != null) {
                    // Only Lollipop and later call this overload. The detector records the request
                    // and may start the browser hand-off, and returning null lets the WebView load
                    // the resource itself.
                    if (urlChangeDetector.shouldInterceptRequest(request.getUrl(), request.getMethod(), request.hasGesture(), request.isForMainFrame())) {
                        return null;
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // On Lollipop and later, the default WebResourceRequest overload forwards to this
                // String overload. This guard keeps such a request from being recorded a second
                // time.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (urlChangeDetector != null) {
                        if (urlChangeDetector.shouldInterceptRequest(url)) {
                            return null;
                        }
                    }
                }

                return super.shouldInterceptRequest(view, url);
            }
        };
    }

    /**
     * Posts to the Activity's UI thread, which runs the action inline when already on it. If the
     * Activity has been collected, the action runs synchronously on the caller's thread, so
     * handlers must work on either thread.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = activityRef.get();
        if (activity == null) {
            VPLog.v(TAG, "activity is null. so executing action right away...");
            action.run();
        } else {
            activity.runOnUiThread(action);
        }
    }

    // BRIDGE COMMAND HANDLERS

    private void requestToInit() {
        // Builds the init payload on a worker thread, then calls window.VP._initDoneFromBridge on
        // the main thread, because the WebView must be driven from the main thread.
        CommonUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = UserInfo.copy(ElbeLor.getUserInfo());
                String initJson = null;
                try {
                    initJson = new EventModel().toJsonEvent(userInfo).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If building the JSON failed, initJson stays null and String.format renders it as
                // the literal null, so the page's callback receives null instead of an object.
                final String finalInitJson = initJson;
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        VPLog.v(TAG, "requestToInit");
                        // callback with json object string.
                        runJavaScript(String.format("window.VP._initDoneFromBridge(%s)", finalInitJson));
                    }
                });
            }
        });
    }

    /**
     * Runs script by loading a javascript: URL, which works on every API level the detectors
     * cover. The script is dropped if the WebView has been collected. It must run on the main
     * thread because it touches the WebView.
     */
    private void runJavaScript(String js) {
        WebView webView = webViewRef.get();
        if (webView == null) {
            VPLog.v(TAG, "runJavaScript : webView is missing");
            return;
        }

        VPLog.v(TAG, "runJavaScript : " + js);
        webView.loadUrl(String.format("javascript:%s", js));
    }

    private void requestToTrack(final String queryString) {
        // SafeRunnable wraps the work, so a failure during tracking is reported and does not
        // propagate onto the UI thread.
        runOnUiThread(new SafeRunnable() {
            @Override
            protected void runInternal() {
                VPLog.v(TAG, "requestToTrack : " + queryString);

                QueryMap paramMap = new QueryMap(null, queryString);
                String category = paramMap.get("eventCategory");
                String action = paramMap.get("eventName");
                String label = paramMap.get("eventLabel");

                // The mere presence of revenueAmount switches to a purchase event. For example,
                // eventName=buy&revenueAmount=9.99&currency=USD becomes a purchase, while
                // eventName=open&eventValue=1 becomes a plain event.
                if (paramMap.containsKey("revenueAmount")) {
                    float revenueAmount = paramMap.getFloat("revenueAmount");
                    String currency = paramMap.get("currency");
                    String orderId = paramMap.get("orderId");
                    String productId = paramMap.get("productId");
                    ElbeLor.getInstance().trackPurchaseEvent(category, action, label, revenueAmount, currency, orderId, productId, null, null);
                } else {
                    float value = paramMap.getFloat("eventValue");
                    ElbeLor.getInstance().trackEvent(category, action, label, value);
                }
            }
        });
    }

    private void requestToTrackAsk(final String ask) {
        runOnUiThread(new SafeRunnable() {
            @Override
            protected void runInternal() {
                VPLog.v(TAG, "requestToTrackAsk : " + ask);
                // Passes the ask value unchanged to the core's trackCampaign.
                ElbeLor.getInstance().getCore().trackCampaign(ask);
            }
        });
    }

    private void requestToSetUserInfo(final String key, final String val) {
        runOnUiThread(new SafeRunnable() {
            @Override
            protected void runInternal() {
                VPLog.v(TAG, "requestToSetUserInfo : " + key + ", " + val);

                // Keys outside this list are ignored. A null key makes the switch throw a
                // NullPointerException, which SafeRunnable reports.
                switch (key) {
                    case "userId":
                        ElbeLor.setUserId(val);
                        break;
                    case "birth":
                        ElbeLor.setUserBirth(val);
                        break;
                    case "gender":
                        ElbeLor.setUserGender(val);
                        break;
                    case "serverId":
                        ElbeLor.setUserServerId(val);
                        break;
                    case "level":
                        Integer level;
                        // level and friends must parse as integers. For a value such as abc, the
                        // handler returns without calling the setter.
                        try {
                            level = Integer.valueOf(val);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        ElbeLor.setUserLevel(level);
                        break;
                    case "friends":
                        Integer friends;
                        try {
                            friends = Integer.valueOf(val);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        ElbeLor.setUserFriends(friends);
                        break;
                    case "accountType":
                        ElbeLor.setUserAccountType(val);
                        break;
                }
            }
        });
    }

    /**
     * Lets the host app decide for each landing URL whether it may go to the browser; returning
     * false makes the detectors leave that URL to the WebView.
     */
    public interface OpenLandingInBrowserCondition {
        boolean shouldOpenLandingInBrowser(Uri url);
    }

    // subclass for Lollipop or higher
    private static class UrlChangeDetectorLollipop extends UrlChangeDetector {

        /**
         * The Lollipop detector pairs SOUL (shouldOverrideUrlLoading) and SIR
         * (shouldInterceptRequest) callbacks by timestamp to pick out user-clicked links. This
         * field is volatile because the delayed case-A check reads it on the main thread outside
         * the monitor.
         */
        private volatile long latestSOULTimestamp = 0;
        private String latestSOULUrl;

        /**
         * Snapshot of the last intercepted request. All five fields are written together under the
         * monitor, so check() sees a single consistent request.
         */
        private long latestSIRTimestamp;
        private Uri latestSIRUri;
        private String latestSIRMethod;
        private boolean latestSIRHasGesture;
        private boolean latestSIRForMainFrame;

        UrlChangeDetectorLollipop(@NonNull WeakReference<Activity> activityRef,
                                  @NonNull WeakReference<WebView> webViewRef,
                                  @Nullable OpenLandingInBrowserCondition openLandingInBrowserCondition) {
            super(activityRef, webViewRef, openLandingInBrowserCondition);
        }

        @Override
        synchronized boolean shouldOverrideUrlLoading(String url) {
            latestSOULTimestamp = System.currentTimeMillis();
            latestSOULUrl = url;

            return check();
        }

        @Override
        synchronized boolean shouldInterceptRequest(Uri url, String method, boolean hasGesture, boolean forMainFrame) {
            latestSIRTimestamp = System.currentTimeMillis();
            latestSIRUri = url;
            latestSIRMethod = method;
            latestSIRHasGesture = hasGesture;
            latestSIRForMainFrame = forMainFrame;

            return check();
        }

        /**
         * Runs after every callback. Case A is a gesture-initiated GET that is not for the main
         * frame and has no SOUL within EVENT_TIME_GAP ms, e.g. SIR at t=1000 with the last SOUL at
         * t=0, where firstOnlySecondNoExist(1000, 0) is true. Case B is a SOUL followed within the
         * gap by a main-frame gesture GET SIR for the same URL, e.g. SOUL at 1000 and SIR at 1005.
         * The timestamp tests come first, so latestSIRUri is read only after a request has set it.
         */
        boolean check() {
            // case A. SOUL not fired, SIR fired

            boolean possiblyCanOpen = firstOnlySecondNoExist(latestSIRTimestamp, latestSOULTimestamp)
                    && latestSIRHasGesture
                    && !latestSIRForMainFrame
                    && StringUtils.isSameIgnoreCase("GET", latestSIRMethod)
                    && canOpenUrlInBrowser(latestSIRUri.toString());

            if (possiblyCanOpen) {
                // Captured before posting because later requests overwrite latestSIRUri.
                final Uri uri = latestSIRUri;
                // Waits EVENT_TIME_GAP ms on the main thread to see whether a SOUL follows; if one
                // lands within the gap of that moment, the navigation is left alone. Returning
                // false now lets the request go ahead in the meantime.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (notExistsRecently(latestSOULTimestamp)) {
                            debug("UrlChangeDetectorLollipop : case A");
                            stopWebViewAndOpenUrl(uri.toString());
                        }
                    }
                }, EVENT_TIME_GAP);
                return false;
            }

            // case B. SOUL fired, SIR fired

            boolean canOpen = bothInOrder(latestSOULTimestamp, latestSIRTimestamp)
                    && latestSIRHasGesture
                    && latestSIRForMainFrame
                    && StringUtils.isSameIgnoreCase("GET", latestSIRMethod)
                    && StringUtils.isEqual(latestSOULUrl, latestSIRUri.toString()) // urls should be the same
                    && canOpenUrlInBrowser(latestSOULUrl)
                    ;

            if (canOpen) {
                debug("UrlChangeDetectorLollipop : case B");
                stopWebViewAndOpenUrl(latestSOULUrl);
                // A true result makes shouldOverrideUrlLoading consume the navigation. From
                // shouldInterceptRequest, the client returns null either way.
                return true;
            }

            return false;
        }
    }

    // subclass for Honeycomb
    private static class UrlChangeDetectorHoneycomb extends UrlChangeDetector {

        /**
         * Honeycomb-to-KitKat version of the same pairing, using only URLs and times, because the
         * String callback carries no gesture, method or frame data.
         */
        private long latestSOULTimestamp = 0;
        private String latestSOULUrl;

        private long latestSIRTimestamp = 0;
        private String latestSIRUrl;

        UrlChangeDetectorHoneycomb(@NonNull WeakReference<Activity> activityRef,
                                   @NonNull WeakReference<WebView> webViewRef,
                                   @Nullable OpenLandingInBrowserCondition openLandingInBrowserCondition) {
            super(activityRef, webViewRef, openLandingInBrowserCondition);
        }

        @Override
        boolean shouldOverrideUrlLoading(String url) {
            latestSOULTimestamp = System.currentTimeMillis();
            latestSOULUrl = url;

            return check();
        }

        @Override
        boolean shouldInterceptRequest(String url) {
            latestSIRTimestamp = System.currentTimeMillis();
            latestSIRUrl = url;

            return check();
        }

        /**
         * Same case A and case B logic as the Lollipop detector, but without the gesture, frame
         * and method filters. Any intercepted URL with no nearby SOUL that canOpenUrlInBrowser
         * allows qualifies for case A.
         */
        private boolean check() {
            // case A. SOUL not fired, SIR fired

            boolean possiblyCanOpen = firstOnlySecondNoExist(latestSIRTimestamp, latestSOULTimestamp)
                    && canOpenUrlInBrowser(latestSIRUrl);

            if (possiblyCanOpen) {
                final String url = latestSIRUrl;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (notExistsRecently(latestSOULTimestamp)) {
                            debug("UrlChangeDetectorHoneycomb : case A");
                            stopWebViewAndOpenUrl(url);
                        }
                    }
                }, EVENT_TIME_GAP);
                return false;
            }

            // case B. SOUL fired, SIR fired

            boolean canOpen = bothInOrder(latestSOULTimestamp, latestSIRTimestamp)
                    && StringUtils.isEqual(latestSOULUrl, latestSIRUrl) // urls should be the same
                    && canOpenUrlInBrowser(latestSOULUrl);

            if (canOpen) {
                debug("UrlChangeDetectorHoneycomb : case B");
                stopWebViewAndOpenUrl(latestSOULUrl);
                return true;
            }

            return false;
        }
    }

    // subclass for old versions
    private static class UrlChangeDetectorOld extends UrlChangeDetector {

        UrlChangeDetectorOld(@NonNull WeakReference<Activity> activityRef,
                             @NonNull WeakReference<WebView> webViewRef,
                             @Nullable OpenLandingInBrowserCondition openLandingInBrowserCondition) {
            super(activityRef, webViewRef, openLandingInBrowserCondition);
        }

        @Override
        boolean shouldOverrideUrlLoading(String url) {
            // Before Honeycomb only SOUL is available, so every http or https navigation that
            // canOpenUrlInBrowser allows goes to the browser and is consumed, while other schemes
            // stay in the WebView.
            boolean canOpen = (url.startsWith("http://") || url.startsWith("https://")) && canOpenUrlInBrowser(url);
            if (canOpen) {
                Activity activity = super.activityRef.get();
                if (activity != null) {
                    UrlUtils.openUrls(activity, url, null);
                }
                debug("UrlChangeDetectorOld : shouldOverrideUrlLoading (" + url + ")");
                // Returns true even when the Activity is gone and nothing was opened.
                return true;
            }
            return false;
        }
    }

    /**
     * Shared base that holds the weak references and the optional condition and supplies the
     * timestamp helpers. Timestamps are System.currentTimeMillis values, with 0 meaning the
     * callback has not fired yet.
     */
    private static class UrlChangeDetector {
        /**
         * Window in milliseconds within which two callbacks count as the same navigation; it is
         * also the delay before case A is confirmed.
         */
        protected final int EVENT_TIME_GAP = 10;
        private final WeakReference<WebView> webViewRef;
        private WeakReference<Activity> activityRef;
        private OpenLandingInBrowserCondition openLandingInBrowserCondition;

        UrlChangeDetector(@NonNull WeakReference<Activity> activityRef,
                          @NonNull WeakReference<WebView> webViewRef,
                          @Nullable OpenLandingInBrowserCondition openLandingInBrowserCondition) {
            this.activityRef = activityRef;
            this.webViewRef = webViewRef;
            this.openLandingInBrowserCondition = openLandingInBrowserCondition;
        }

        // overridden by subclasses
        boolean shouldOverrideUrlLoading(String url) {
            return false;
        }

        // overridden by subclasses
        boolean shouldInterceptRequest(Uri url, String method, boolean hasGesture, boolean forMainFrame) {
            return false;
        }

        // overridden by subclasses
        boolean shouldInterceptRequest(String url) {
            return false;
        }

        /**
         * True when timeA is set and timeB lies more than EVENT_TIME_GAP ms from it on either
         * side. For example, (1000, 995) is false, while (1000, 985) and (1000, 0) are true.
         */
        boolean firstOnlySecondNoExist(long timeA, long timeB) {
            if (timeA == 0) {
                return false;
            }

            if (timeA - EVENT_TIME_GAP > timeB || timeB > timeA + EVENT_TIME_GAP) {
                return true;
            }

            return false;
        }

        /**
         * True when both times are set and timeB is at timeA or up to EVENT_TIME_GAP ms after it.
         * For example, (1000, 1010) is true, while (1000, 1011) and (1005, 1000) are false.
         */
        boolean bothInOrder(long timeA, long timeB) {
            if (timeA == 0 || timeB == 0) {
                return false;
            }

            if (timeA <= timeB && timeB <= timeA + EVENT_TIME_GAP) {
                return true;
            }

            return false;
        }

        /**
         * True unless time lies within EVENT_TIME_GAP ms of now; an unset time of 0 always counts
         * as not recent.
         */
        boolean notExistsRecently(long time) {
            long cur = System.currentTimeMillis();
            boolean exists = cur - EVENT_TIME_GAP <= time && time <= cur + EVENT_TIME_GAP;

            return !exists;
        }

        /**
         * Checks the host deny list first and then the optional app condition. With no condition,
         * every host outside AD_REQUEST_HOSTS passes.
         */
        boolean canOpenUrlInBrowser(String url) {
            Uri uri = Uri.parse(url);

            // ad request hosts are never opened in the browser
            for (String deny : AD_REQUEST_HOSTS) {
                if (StringUtils.isEqual(uri.getHost(), deny)) {
                    return false;
                }
            }

            if (openLandingInBrowserCondition != null
                    && !openLandingInBrowserCondition.shouldOpenLandingInBrowser(uri)) {
                return false;
            }

            return true;
        }

        /**
         * Stops the current load and steps back in history on the UI thread, then opens the URL
         * through UrlUtils.openUrls. Without an Activity nothing happens; without a WebView the
         * URL is still opened.
         */
        void stopWebViewAndOpenUrl(String url) {
            final WebView webView = webViewRef.get();
            final Activity activity = activityRef.get();
            if (activity != null) {

                // stop webView and go back
                if (webView != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.stopLoading();
                            webView.goBack();
                        }
                    });
                }

                UrlUtils.openUrls(activity, url, null);
            }
        }

        void debug(String msg) {
            VPLog.d(TAG, msg);
        }
    }
}
