package com.elbelor.sdk.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.VideoView;

import com.elbelor.sdk.EventQueue;
import com.elbelor.sdk.SafeRunnable;
import com.elbelor.sdk.VPExceptionHandler;
import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.VPVideoActivity;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLorCore;
import com.elbelor.sdk.VideoAdListener;
import com.elbelor.sdk.VideoInterstitialInfo;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.IntentUtils;
import com.elbelor.sdk.util.QueryParamMap;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidView extends WebView {
    public void setOnVideoAdListener(VideoAdListener l) {
        this.videoAdListener = l;
    }

    public interface MraidViewListener {
        void onCloseStatus();

        void onShowStatus();

        void onShowVideoView(VideoView v);

        void onHideVideoView();

        boolean shouldOverrideClickEvent(MotionEvent ev);

        void onShowNextAd(String product, int expiration);

        void onBlockChanged(Target t, String mediaSeq, boolean blocked,
                            String untilDate);

        void onEventResult(int requestCode, Intent i);

        enum Target {CAMPAIGN, CONTENT}

    }

    public enum ActivityType {
        Inactive("inactive"), Paused("paused"), Active("active");

        private String value;

        ActivityType(String v) {
            value = v;
        }

        public String toString() {
            return value;
        }
    }

    public interface TextAdResizeListener {
        void resizeRequested(int width, int height);
    }

    protected static final String TAG = "MraidView";
    protected MraidViewListener listener;
    protected VideoAdListener videoAdListener;
    protected String placement;
    protected int videoRotatedAngle = 0;
    private WeakReference<ElbeLorCore> coreRef;
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private boolean loaded = false;
    private boolean vimpRequested = false;

    private float touchStartX = -100;
    private float touchStartY = -100;

    private TextAdResizeListener textAdResizeListener;

    private HashMap<String, String> textAdStyle;

    public MraidView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MraidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MraidView(Context context) {
        super(context);
    }

    @TargetApi(11)
    public MraidView(ElbeLorCore core, Context context, String placement,
                     int videoRotatedAngle, MraidViewListener lst) {
        super(context);
        coreRef = new WeakReference<ElbeLorCore>(core);
        this.placement = placement;
        this.videoRotatedAngle = videoRotatedAngle;
        init();
        this.listener = lst;

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 23) {
            setBackgroundColor(getResources().getColor(
                    android.R.color.transparent, null));
        } else {
            setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
        }
        // long click disable
        OnLongClickListener longClickListener = new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }

        };
        setOnLongClickListener(longClickListener);
        setLongClickable(false);
    }

    protected VPWebViewClient client = new VPWebViewClient(this, getContext()) {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlstr) {
            VPLog.d(TAG, "shouldOverrideUrlLoading : " + urlstr);
            URI uri = null;

            try {
                uri = new URI(urlstr);
            } catch (URISyntaxException e) {
                VPLog.v(TAG, "URISyntaxException");
                VPExceptionHandler.report(e);
                return false;
            }

            String scheme = uri.getScheme();
            if ("mraid".equals(scheme)) {
                VPLog.v(TAG, "mraid " + uri.getRawQuery());
                String func = uri.getHost();
                QueryParamMap query = new QueryParamMap(uri.getRawQuery());
                VPLog.v(TAG, "MraidView.treatCommand : " + urlstr);
                return treatCommand(func, query);
            }

            return openUrl(urlstr);
        }

        private boolean isVideoExtension(String url) {
            return url.endsWith(".mov") || url.endsWith(".avi")
                    || url.endsWith(".mpg") || url.endsWith(".mpeg")
                    || url.endsWith(".wmv") || url.endsWith(".wma")
                    || url.endsWith(".mp4") || url.endsWith(".3gp");
        }

        private boolean openUrl(String urlstr) {
            if (urlstr.startsWith("about:blank")) {
                return false;
            }
            String googlePlayStoreUrlPrefix = "https://play.google.com/store/apps/details";
            if (urlstr.startsWith(googlePlayStoreUrlPrefix)) {
                urlstr = "market://details" + urlstr.substring(googlePlayStoreUrlPrefix.length());
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstr));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            if (isVideoExtension(urlstr)) {
                intent.setDataAndType(Uri.parse(urlstr), "video/*");
            }

            if (!IntentUtils.isIntentSafe(getContext(), intent)) {
                return false;
            }

            EventQueue.getInstance().setAdClicked();

            PackageManager packageManager = getContext().getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

            int idx = -1;
            int size = list.size();
            for (int i = 0; i != size; i++) {
                ResolveInfo ri = list.get(i);
                String pkg = ri.activityInfo.packageName;
                if (ri.isDefault || (idx == -1 && pkg.contains("com.android"))) {
                    idx = i;
                }
            }
            if (idx == -1) {
                idx = list.size() - 1;
            }
            try {
                ResolveInfo ri = list.get(idx);
                String pkg = ri.activityInfo.packageName;
                String cls = ri.activityInfo.name;
                intent.setComponent(new ComponentName(pkg, cls));
            } catch (Throwable t) {
                t.printStackTrace();
                VPExceptionHandler.report(t);
            }
            try {
                PendingIntent pi = PendingIntent.getActivity(getContext(), 0, intent, 0);
                pi.send();
            } catch (Throwable t) {
                t.printStackTrace();
                VPExceptionHandler.report(t);
            }

            return true;
        }

        public void onLoadResource(WebView view, String url) {
            VPLog.v(TAG, "LOAD RESOURCE : " + url);
            super.onLoadResource(view, url);
        }

        public void onPageFinished(WebView view, String url) {
            VPLog.v(TAG, "MraidView.onPageFinished");
            super.onPageFinished(view, url);
            if (listener != null) {
                loaded = true;
                executePendingTasks();
                listener.onShowStatus();
            }
            VPLog.v(TAG, "LOAD PAGE FINISHED : " + url);
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {

        int action = touchEvent.getActionMasked();

        float x = DipUtils.convertPixelToCurrentDip(touchEvent.getX());
        float y = DipUtils.convertPixelToCurrentDip(touchEvent.getY());

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = x;
                touchStartY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchStartX < 0 || touchStartY < 0) {
                    executeTouchScript("touchcancel", x, y);
                    return true;
                }

                if (listener != null && listener.shouldOverrideClickEvent(touchEvent)) {
                    executeTouchScript("touchcancel", x, y);
                    touchStartX = -100;
                    touchStartY = -100;
                    return true;
                }

                touchStartX = -100;
                touchStartY = -100;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchStartX < 0 || touchStartY < 0) {
                    break;
                }

                float diffX = Math.abs(touchStartX - x);
                float diffY = Math.abs(touchStartY - y);

                if (diffX * diffX + diffY * diffY >= 100) {
                    touchStartX = -100;
                    touchStartY = -100;
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                touchStartX = -100;
                touchStartY = -100;
                break;
            default:
                break;
        }
        return super.onTouchEvent(touchEvent);
    }

    protected void runAfterLoad(Runnable r) {
        if (loaded) {
            r.run();
        } else {
            pendingTasks.add(r);
        }
    }

    private void executePendingTasks() {
        VPLog.d(TAG, "executePendingTasks");
        for (Runnable r : pendingTasks) {
            r.run();
        }
        pendingTasks.clear();
    }

    private void executeTouchScript(String ename, float xf, float yf) {

        final float x = xf;
        final float y = yf;

        // Dispatches a synthetic mouse event at (x, y), descending into nested frames
        final String touchScript = String
                .format(Locale.getDefault(), "(function() {\n"
                                + "var evt = document.createEvent('MouseEvents');\n"
                                + "var ename = '%s';\n"
                                + "var x = %d;\n"
                                + "var y = %d;\n"
                                + "evt.initMouseEvent(ename, true, true, window, 1, x, y, x, y, false, false, false, false, 0, null);\n"
                                + "var d = document;\n"
                                + "var e = d.elementFromPoint(x,y);\n"
                                + "while(e.contentDocument) {\n"
                                + "    var ep = e;\n"
                                + "    var offsets = '';\n"
                                + "    while(ep && ep != d) {\n"
                                + "        x -= parseInt(ep.offsetLeft);\n"
                                + "        y -= parseInt(ep.offsetTop);\n"
                                + "        offsets += ep.tagName + '-' + ep.offsetTop + ',';\n"
                                + "        ep = ep.offsetParent;\n"
                                + "    }\n"
                                + "    d = e.contentDocument;\n"
                                + "    e = d.elementFromPoint(x,y);\n"
                                + "}\n"
                                + "e.dispatchEvent(evt);\n"
                                + "})();", ename, (int) x, (int) y);

        runAfterLoad(new Runnable() {
            @Override
            public void run() {
                client.callJavascript(touchScript);
            }
        });
    }

    @JavascriptInterface
    public void checkReady(String query) {
        VPLog.v(TAG, "checkReady:" + query);
    }

    private boolean treatCommand(String func, QueryParamMap query) {
        switch (func) {
            case "open":
                executeOpen(query);
                break;
            case "nextAd":
                executeShowNextAd(query);
                break;
            case "trackAsk":
                executeTrackAsk(query);
                break;
            case "trackUrl":
                executeTrackUrl(query);
                break;
            case "blockCampaign": // block this campaign
                blockCampaign(query);
                break;
            case "blockContent": // block this content
                blockContent(query);
                break;
            case "viewableImpression": // send viewable impression
                executeViewableImpression(query);
                break;
            case "close": // close self
                executeClose(query);
                break;
            case "reward":
                executeReward(query);
                break;
            case "inAppPurchase":
                executeInAppPurchase(query);
                break;
            case "openVideo": // open video interstitial
                executeOpenVideo(query);
                break;
            case "customAction":
                executeCustomAction(query);
                break;
            case "notifyTextAdOpened":
                executeNotifyTextAdOpened(query);
                break;
            case "requestToResizeTextAd":
                executeRequestToResizeTextAd(query);
                break;
            default:
                break;
        }
        fireNativeCallCompleteEvent(func);
        return true;
    }

    private void executeRequestToResizeTextAd(QueryParamMap query) {
        int width = query.getInt("width");
        int height = query.getInt("height");

        // 네이티브 뷰의 width 와 height 는 픽셀이지만 MRAID 브릿지를 통해 들어오는 width와 height는 DIP 단위이다.
        // 따라서 값을 서로 공유하기 위해서는 converting 이 필요하다.
        width = DipUtils.convertDipToPixel(width);
        height = DipUtils.convertDipToPixel(height);

        if (textAdResizeListener != null) {
            textAdResizeListener.resizeRequested(width, height);
        }
    }

    private void executeNotifyTextAdOpened(QueryParamMap query) {
        HashMap<String, String> style = textAdStyle;
        if (style == null) {
            style = new HashMap<>();
        }

        String styleJSON = new JSONObject(style).toString();

        runAfterLoad(new SafeRunnable() {
            @Override
            protected void runInternal() {
                client.callJavascript("mraidbridge && mraidbridge.styleAndDisplayTextAd && mraidbridge.styleAndDisplayTextAd(" + styleJSON + ");");
            }
        });
    }

    private void executeCustomAction(QueryParamMap query) {
        String action = query.get("action");

        HashMap<String, String> params = new HashMap<>();

        if (query.containsKey("params") && query.get("params") != null && query.get("params").length() > 0) {
            String paramsString = query.get("params");
            for (String param : paramsString.split(",")) {
                try {
                    String[] pair = param.split("=");
                    if (pair.length < 2) {
                        continue;
                    }
                    String key = URLDecoder.decode(pair[0], "UTF-8");
                    String value = URLDecoder.decode(pair[1], "UTF-8");
                    params.put(key, value);
                } catch (UnsupportedEncodingException e) {

                }
            }
        }

        ElbeLor.CustomActionHandler customActionHandler = ElbeLor.getInstance().getCustomActionHandler();

        if (customActionHandler != null) {
            ElbeLor.CustomActionHandler.CustomAction customAction = ElbeLor.CustomActionHandler.CustomAction.fromAction(action);
            customActionHandler.customAction(customAction, params);
        }
    }

    private void executeOpenVideo(QueryParamMap query) {
        executeTrackAsk(query);

        String contentSeq = query.get("contentSeq");

        VideoInterstitialInfo vi = new VideoInterstitialInfo();
        vi.videoAdListenerRef = new WeakReference<>(this.videoAdListener);
        vi.mraidViewRef = new WeakReference<>(MraidView.this);
        vi.contextFromRef = new WeakReference<Context>(this.getContext());

        vi.placement = this.placement;
        vi.closeOnComplete = !StringUtils.isSame(query.get("closeOnComplete"), "false");
        vi.closeOnAbort = StringUtils.isSame(query.get("closeOnAbort"), "true");
        vi.closeOnCancel = StringUtils.isSame(query.get("closeOnCancel"), "true");
        vi.videoUrl = query.get("videoUrl");
        vi.videoWatchAsk = query.get("videoWatchAsk");
        vi.landingUrl = query.get("landingUrl");
        vi.rotationLocked = !query.getBoolean("rotatable");
        vi.rotatedAngle = this.videoRotatedAngle;
        vi.blockBackKey = query.getBoolean("blockBackKey");
        vi.skipAfter = query.getInt("skipAfter");
        vi.startMuted = query.getBoolean("startMuted");
        vi.rewardName = query.get("rewardName");
        vi.rewardAmount = query.getInt("rewardAmount");
        vi.contentSeq = contentSeq;

        VPVideoActivity.validateAndInvoke(this.getContext(), vi, contentSeq);
    }

    private void executeTrackUrl(final QueryParamMap query) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                String url = query.get("url");
                if (url != null && url.length() > 0) {
                    VPHttpClient.Get(url, null, null, null, true, 0);
                }
            }
        };

        this.post(r);
    }

    private void executeTrackAsk(final QueryParamMap query) {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                String ask = query.get("ask");
                ElbeLorCore core = getCore();
                if (ask != null && ask.length() > 0 && core != null) {
                    core.trackCampaign(ask);
                }
            }

        };
        this.post(r);
    }

    private ElbeLorCore getCore() {
        if (coreRef == null) {
            return null;
        }
        return coreRef.get();
    }

    private void fireNativeCallCompleteEvent(String func) {
        client.callJavascript(String.format(
                "window.mraidbridge.nativeCallComplete('%s')", func));
    }

    private void executeOpen(QueryParamMap query) {
        String destUrl = SdkUtils.executeOpen(this.getContext(), query);

        if (this.listener != null) {
            Intent result = new Intent();
            result.putExtra("location", this.placement);
            result.putExtra("url", destUrl);
            this.listener.onEventResult(200030304, result);
        }
        EventQueue.getInstance().setAdClicked();
        executeTrackAsk(query);
    }

    private void executeInAppPurchase(QueryParamMap query) {
        String name = query.get("name");
        int quantity = query.getInt("quantity");
        String productId = query.get("productId");
        String campaignId = query.get("campaignId");
        String contentId = query.get("contentId");
        ElbeLor vp = ElbeLor.getInstance();
        if (vp.getListener() != null) {
            VPPurchase vpPurchase = new VPPurchase(name, productId, quantity,
                    campaignId, contentId);
            if (this.listener != null) {
                Intent result = new Intent();
                result.putExtra("purchase", vpPurchase);
                result.putExtra("location", this.placement);
                this.listener.onEventResult(200030303, result);
            }
        }
        executeTrackAsk(query);
    }

    private void executeReward(QueryParamMap query) {
        ElbeLor vp = ElbeLor.getInstance();
        if (vp.getListener() != null) {
            ArrayList<VPReward> rewards = new ArrayList<>();
            int count = query.getInt("count");
            String rewardType = query.get("type");
            String campaignId = query.get("campaignId");
            for (int i = 0; i < count; i++) {
                String name = query.get(String.format(Locale.getDefault(), "name%d", i));
                int quantity = query
                        .getInt(String.format(Locale.getDefault(), "quantity%d", i));
                VPReward reward = new VPReward(
                        VPReward.RewardType.from(rewardType), name, quantity,
                        campaignId);
                rewards.add(reward);
            }
            if (this.listener != null) {
                Intent result = new Intent();
                result.putExtra("rewards", rewards);
                result.putExtra("location", this.placement);
                this.listener.onEventResult(200030302, result);
            }
        }
        executeTrackAsk(query);
    }

    private void executeClose(final QueryParamMap query) {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                client.fireChangedEventState("hidden");
                if (listener != null) {
                    listener.onCloseStatus();
                }
            }

        };
        this.post(action);
    }

    private void blockCampaign(final QueryParamMap query) {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                boolean blocked = query.getBoolean("blocked");
                String campaignId = query.get("campaignId");
                String untilDate = query.get("untilDate");
                VPLog.cp(TAG, "blockCampaign : " + blocked + ","
                        + campaignId + "," + untilDate);
                if (listener != null) {
                    listener.onBlockChanged(MraidViewListener.Target.CAMPAIGN, campaignId,
                            blocked, untilDate);
                }
            }

        };
        this.post(action);
    }

    private void blockContent(final QueryParamMap query) {
        Runnable action = new Runnable() {

            @Override
            public void run() {
                boolean blocked = query.getBoolean("blocked");
                String contentId = query.get("contentId");
                String untilDate = query.get("untilDate");
                VPLog.cp(TAG, "blockContent : " + blocked + ","
                        + contentId + "," + untilDate);
                if (listener != null) {
                    listener.onBlockChanged(MraidViewListener.Target.CONTENT, contentId, blocked,
                            untilDate);
                }
            }
        };
        this.post(action);
    }

    private void executeViewableImpression(QueryParamMap query) {
        executeTrackAsk(query);
    }

    private void executeShowNextAd(QueryParamMap query) {
        final QueryParamMap q = query;
        Runnable action = new Runnable() {

            @Override
            public void run() {
                int expiration = q.getInt("duration");
                String product = q.get("type");
                if (listener != null) {
                    listener.onShowNextAd(product, expiration);
                }
            }

        };
        this.post(action);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
    };

    public void setOnViewListener(MraidViewListener listener) {
        this.listener = listener;
    }

    public void setOnTextAdResizeListener(TextAdResizeListener listener) {
        this.textAdResizeListener = listener;
    }

    public void setTextAdStyle(HashMap<String, String> textAdStyle) {
        this.textAdStyle = textAdStyle;
    }

    public void requestVimpIfNotYet() {
        vimpRequested = true;
        runAfterLoad(new Runnable() {
            @Override
            public void run() {
                client.callJavascript("window._requestVimpIfNotYet && window._requestVimpIfNotYet()");
            }
        });
    }

    public void changeActivityType(final ActivityType type) {
        runAfterLoad(new Runnable() {
            @Override
            public void run() {
                client.callJavascript("window.changeActivityType && window.changeActivityType('" + type.toString() + "')");
            }
        });
    }

    public void fireVideoEvent(final String event, final int pos,
                               final int duration, final String extraInfo) {
        runAfterLoad(new Runnable() {
            @Override
            public void run() {
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("state", event);
                    jobj.put("position", pos);
                    jobj.put("duration", duration);
                    if (StringUtils.isNotEmpty(extraInfo)) {
                        jobj.put("extra", extraInfo);
                    }
                } catch (JSONException e) {
                    VPExceptionHandler.report(e);
                    return;
                }
                client.callJavascript(String.format("window.mraidbridge &&" +
                        " window.mraidbridge.fireVideoEvent(%s)", jobj.toString()));
            }
        });
    }

    public boolean getVimpRequested() {
        return vimpRequested;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void init() {
        VPLog.v(TAG, "MraidView init");
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT < 18) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (14 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < 19) {
            if (Build.VERSION.SDK_INT < 16) {
                setLayerType(View.LAYER_TYPE_NONE, null);
            } else {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        setWebViewClient(client);

        // Chrome client
        this.setWebChromeClient(chromeClient);
    }

    public void loadAdHtml(String html, String baseUrl, final String askOnClick) {
        loaded = false;
        vimpRequested = false;

        VPLog.d(TAG, "html loading : " + html);
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);

        if (StringUtils.isNotEmpty(askOnClick)) {
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP &&
                            StringUtils.isNotEmpty(askOnClick) &&
                            getCore() != null) {
                        getCore().trackCampaign(askOnClick);
                    }

                    return false;
                }
            });
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void click(int x, int y) {
        executeTouchScript("touchstart", x, y);
        SdkUtils.runDelayedOnMainThread(new Runnable() {

            @Override
            public void run() {
                executeTouchScript("touchend", x, y);
                executeTouchScript("click", x, y);
            }

        }, 50);
    }

}
