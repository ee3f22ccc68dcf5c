package com.elbelor.sdk;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdDisplayOptions;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.vast.Vast;
import com.elbelor.sdk.ad.vast.VastAd;
import com.elbelor.sdk.util.ActivityMetadataManager;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.Response;
import com.elbelor.sdk.util.vphttpclient.ResponseSimpleListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Full-screen host for a queue of interstitial ads: the head of adList is shown, and each close
 * moves on to the next ad until the queue is empty.
 */
public final class VPInterstitialActivity extends Activity {
    private static final String TAG = "VPInterstitialActivity";
    private static final String PARAM_METADATA_INDEX = "metadataIndex";

    private VPAdView adView;
    private VPAdView companionAdView;
    private RelativeLayout contentLayout;

    private String placement;
    private boolean finishRequested;
    private boolean closeInterstitialCalled;
    private boolean adLoaded;

    @NonNull
    private String videoState = "none";

    @Nullable
    private ArrayList<Ad> adList;

    /**
     * Process-wide flags. activityPresented keeps a second launch out while one is showing, and
     * closeInterstitialDelegated suppresses the closed callback sent from here.
     */
    static boolean closeInterstitialDelegated;
    static boolean activityPresented;

    /**
     * Does nothing while an instance is presented. The flag is cleared again in finish() and
     * onDestroy().
     */
    public static void invoke(final Context context, AdManager.OpenOption option) {
        if (activityPresented) {
            return;
        }

        activityPresented = true;

        Intent intent = new Intent(context, VPInterstitialActivity.class);
        // SINGLE_TOP with CLEAR_TOP makes an existing instance on top receive the intent in
        // onNewIntent instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The option object is parked in ActivityMetadataManager, and only its index travels in
        // the intent. The receiving side pops it, so each index is read once.
        int metadataIndex = ActivityMetadataManager.putMetadata(VPInterstitialActivity.class, option);
        intent.putExtra(PARAM_METADATA_INDEX, metadataIndex);

        // Starting an activity from a non-Activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Maps an ad event code to the matching SDK callback. Exceptions are logged and swallowed, so
     * a failing listener cannot break the ad view, and the result is always true.
     */
    private static boolean treatInterstitialResult(int resultCode, Intent data) {
        ElbeLor vp = ElbeLor.getInstance();
        ElbeLor.ElbeLorListener elbeLorListener = vp.getListener();

        String placement = data.getStringExtra("location");
        try {
            switch (resultCode) {
                // interstitial closed
                case 200030301: {
                    VPLog.cp(TAG, "CALLBACK onClosedInterstitial(" + placement + ")");
                    AdManager.getInstance().executeCallbackClosedInterstitial(placement, "vp");
                    break;
                }
                // reward requested
                case 200030302: {
                    VPLog.cp(TAG, "CALLBACK onRequestedReward(" + placement + ")");
                    // Reward and purchase callbacks fire only when the payload extra is present. A
                    // missing payload is silently ignored.
                    ArrayList<VPReward> rewards = data.getParcelableArrayListExtra("rewards");
                    if (rewards != null) {
                        for (VPReward re : rewards) {
                            VPLog.cp(TAG, "\t\t" + re.toString());
                        }
                        if (elbeLorListener != null) {
                            elbeLorListener.onRequestedReward(vp, placement, rewards);
                        }
                    }
                    break;
                }
                // purchase requested
                case 200030303: {
                    VPPurchase purchase = data.getParcelableExtra("purchase");
                    if (purchase != null) {
                        VPLog.cp(TAG, "CALLBACK onRequestedPurchase(" + placement + ")");
                        VPLog.cp(TAG, "\t\t" + purchase.toString());
                        if (elbeLorListener != null) {
                            elbeLorListener.onRequestedPurchase(vp, placement, purchase);
                        }
                    }
                    break;
                }
                // open url requested
                case 200030304: {
                    String url = data.getStringExtra("url");
                    VPLog.cp(TAG, "CALLBACK onRequestedOpen(" + placement + ", " + url + ")");
                    if (elbeLorListener != null) {
                        elbeLorListener.onRequestedOpen(vp, placement, url);
                    }
                    break;
                }
                default: {
                    VPLog.w(TAG, "onActivityResult UNKNOWN");
                    break;
                }
            }
        } catch (Exception e) {
            VPLog.w(TAG, "treatInterstitialResult error : " + e.getLocalizedMessage());
        }

        return true;
    }

    /**
     * Any previous queue and placement are dropped first, so an index below zero leaves the
     * activity with no ads, and canCreateAdView() then refuses to build a view.
     */
    private void generateAdList(int metadataIndex) {
        if (this.adList != null) {
            this.adList.clear();
        }

        this.placement = null;

        if (metadataIndex >= 0) {
            Object data = ActivityMetadataManager.popMetadata(getClass(), metadataIndex);
            if (data instanceof AdManager.OpenOption) {
                AdManager.OpenOption option = (AdManager.OpenOption) data;
                this.placement = option.placement;
                this.adList = option.adList;

                // For VAST ads, when the activity cannot handle configuration changes itself,
                // orientation is frozen so a rotation does not recreate it mid-video. LOCKED needs
                // API 18, and older versions fall back to NOSENSOR.
                if(adList.get(0) instanceof VastAd){
                    boolean configChangable = SdkUtils.isActivityOrientationChangable(this);
                    if(!configChangable){
                        if (Build.VERSION.SDK_INT >= 18) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                } else {
                    // Non-VAST ads use the orientation carried in the open option.
                    int currentOrientationInfo = option.orientation;

                    setRequestedOrientation(currentOrientationInfo);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        int metadataIndex = extras.getInt(PARAM_METADATA_INDEX, -1);
        generateAdList(metadataIndex);
    }

    @Override
    public void finish() {
        int enterAnimation = 0;
        int exitAnimation = 0;
        try {
            TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowAnimationStyle,
                    android.R.attr.activityCloseEnterAnimation,
                    android.R.attr.activityCloseExitAnimation});

            int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
            enterAnimation = activityStyle.getResourceId(1, 0);
            exitAnimation = activityStyle.getResourceId(2, 0);

            activityStyle.recycle();
            activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                    new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});

            enterAnimation = activityStyle.getResourceId(0, enterAnimation);
            exitAnimation = activityStyle.getResourceId(1, exitAnimation);

            activityStyle.recycle();

        } catch (Exception e) {
            enterAnimation = 0;
            exitAnimation = 0;
        }

        // Clears the presented flag before finishing so a new interstitial can be invoked right
        // away.
        activityPresented = false;
        finishRequested = true;
        super.finish();
        // overridePendingTransition only takes effect when called right after finish().
        overridePendingTransition(enterAnimation, exitAnimation);
    }

    private void clearAdView() {
        if (adView != null) {
            ViewGroup exWebviewContainer = (ViewGroup) adView.getParent();
            if (exWebviewContainer != null) {
                exWebviewContainer.removeView(adView);
            }

            adView.destroy();

            adView = null;
        }
    }

    @Override
    protected void onDestroy() {
        VPLog.v("VPInterstitialActivity", "onDestroy");

        clearAdView();

        super.onDestroy();

        // callClosedInterstitial() is guarded by closeInterstitialCalled, so a close already
        // reported from executeClose() or onStop() is not sent twice. The same flag also
        // suppresses this after a failed-to-open report. A configuration change recreates the
        // activity with the same ads, so it is no close.
        if (!isChangingConfigurations()) {
            callClosedInterstitial();

            activityPresented = false;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (adView != null) {
            adView.onLowMemory();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        ElbeLor.getInstance().onStart(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        VPAdView.onResume(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        super.onPause();
        VPAdView.onPause(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ElbeLor.getInstance().onStop(this);

        // When the SDK is configured to close on stop, leaving the screen counts as a close.
        // finishRequested skips this if finish() already ran.
        if (finishRequested == false && ElbeLor.getInstance().isCloseInterstitialOnStop()) {
            callClosedInterstitial();

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Ad firstAd = (adList == null || adList.isEmpty()) ? null : adList.get(0);

        // Ads flagged to block the back key swallow it entirely.
        if (firstAd != null && firstAd.isBlockBackKey()) {
            return;
        }

        // Back acts like the ad's own close: the next queued ad is shown, or the activity
        // finishes.
        executeClose();

        if ("vp_ending_interstitial".equals(placement)) {
            final ElbeLor.EndingInterstitialHandler handler = ElbeLor.getInstance().getEndingInterstitialHandler();
            if (handler != null) {
                // The ending-interstitial handler is notified 20 ms later, after the close has
                // been processed.
                SdkUtils.runDelayedOnMainThread(new SafeRunnable() {
                    @Override
                    public void runInternal() {
                        handler.onBackPressed();
                    }
                }, 20);
            }
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, the queue is restored from the index written in onSaveInstanceState.
        // Otherwise it comes from the launching intent.
        if (savedInstanceState != null && savedInstanceState.getInt(PARAM_METADATA_INDEX) >= 0) {
            int metadataIndex = savedInstanceState.getInt(PARAM_METADATA_INDEX, -1);
            generateAdList(metadataIndex);
        } else {
            Bundle extras = getIntent().getExtras();
            int metadataIndex = extras.getInt(PARAM_METADATA_INDEX, -1);
            generateAdList(metadataIndex);
        }

        // With no core or no ads, the caller gets a failed-to-open callback instead of an empty
        // screen.
        if (!canCreateAdView()) {
            finishWithCancelCallback();

            return;
        }

        try {
            // requestWindowFeature must run before setContentView. Its failure is ignored because
            // the action bar is also hidden below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) { }

        if (Build.VERSION.SDK_INT >= 11) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }

        contentLayout = new RelativeLayout(this);
        setContentView(contentLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Ad firstAd = createFirstAdView();
        if (firstAd == null) {
            finishWithCancelCallback();

            return;
        }

        // The opened callback fires only after the first ad view was built without throwing.
        AdManager.getInstance().executeCallbackOpenedInterstitial(this.placement);

        if (firstAd.isShowStatusBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Same theme lookup as finish(), but for the open animations.
        int enterAnimation = 0;
        int exitAnimation = 0;
        try {
            TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{
                    android.R.attr.windowAnimationStyle,
                    android.R.attr.activityOpenEnterAnimation,
                    android.R.attr.activityOpenExitAnimation});

            int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
            enterAnimation = activityStyle.getResourceId(1, 0);
            exitAnimation = activityStyle.getResourceId(2, 0);

            activityStyle.recycle();
            activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                    new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});

            enterAnimation = activityStyle.getResourceId(0, enterAnimation);
            exitAnimation = activityStyle.getResourceId(1, exitAnimation);

            activityStyle.recycle();

        } catch (Exception e) {
            enterAnimation = 0;
            exitAnimation = 0;
        }

        overridePendingTransition(enterAnimation, exitAnimation);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Re-registers the remaining queue together with the current requested orientation, so a
        // recreated activity resumes with the same ads and orientation.
        if (adList != null && !adList.isEmpty()) {
            int metadataIndex = ActivityMetadataManager.putMetadata(VPInterstitialActivity.class, new AdManager.OpenOption(placement, adList, getRequestedOrientation()));
            outState.putInt(PARAM_METADATA_INDEX, metadataIndex);
        }
    }

    private boolean canCreateAdView() {
        if (getCore() == null) {
            VPLog.v(TAG, "vpc is null");

            return false;
        }

        if (adList == null || adList.isEmpty()) {
            VPLog.v(TAG, "ad is null");

            return false;
        }

        return true;
    }

    private Ad createFirstAdView() {
        adLoaded = false;

        if (adList == null || adList.isEmpty()) {
            return null;
        }

        final Ad firstAd = adList.get(0);

        try {
            if (firstAd instanceof VastAd) {
                VastAd vastAd = (VastAd) firstAd;
                Vast vast = vastAd.getVastObject();
                createVastAdView(vast);
            } else {
                createInterstitialView(firstAd);
            }
        } catch (Exception e) {
            VPLog.w(TAG, "createFirstAdView error : " + e.getLocalizedMessage());

            return null;
        }

        return firstAd;
    }

    private void createInterstitialView(final Ad ad) throws Exception {
        // While the current ad shows, the next one is prefetched. An unchecked ad is validated
        // first. A response other than "true", or a failed request, drops that ad from the queue.
        final Ad nextAd = (adList == null || adList.size() < 2) ? null : adList.get(1);
        if (nextAd != null) {
            if (nextAd.isValidChecked()) {
                cacheAssetsAsync(nextAd);
            } else {
                ApiManager.getInstance().getAdValidationAsync(nextAd.getContentSeq(), new ResponseSimpleListener() {
                    @Override
                    public void onSuccess(IVPHttpClient client, Response response) {
                        try {
                            if ("true".equalsIgnoreCase(response.getBodyString())) {
                                cacheAssetsAsync(nextAd);
                            } else {
                                adList.remove(nextAd);
                            }
                        } catch (IOException e) {
                        }
                    }

                    @Override
                    public void onFail(IVPHttpClient client, Response response) {
                        adList.remove(nextAd);
                    }
                });
            }
        }

        // The layout stays invisible until onLoaded, so a half-loaded ad is never shown.
        contentLayout.setVisibility(View.INVISIBLE);

        clearAdView();
        contentLayout.removeAllViews();

        adView = new VPAdView(this);

        contentLayout.setBackgroundColor(Color.alpha(0));
        contentLayout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        AdDisplayOptions options = new AdDisplayOptions.Builder()
                .width(FrameLayout.LayoutParams.MATCH_PARENT)
                .height(FrameLayout.LayoutParams.MATCH_PARENT)
                .build();

        adView.load(ad, options, new VPAdView.Listener() {
            @Override
            public void onLoaded() {
                // A load completing after this view was replaced or detached cancels the
                // interstitial instead of showing it.
                if (adView.getParent() != contentLayout) {
                    finishWithCancelCallback();
                    return;
                }

                adLoaded = true;

                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClosed() {
                executeClose();
                if ("vp_ending_interstitial".equals(placement)) {
                    final ElbeLor.EndingInterstitialHandler handler = ElbeLor.getInstance().getEndingInterstitialHandler();
                    if (handler != null) {
                        handler.onClosed();
                    }
                }
            }
        });
        adView.setEventResultListener(new VPAdView.OnEventResultListener() {
            @Override
            public void onEventResult(int resultCode, Intent data) {
                VPInterstitialActivity.treatInterstitialResult(resultCode, data);
            }
        });

        // A view that failed to attach is reported through createFirstAdView() returning null,
        // which leads onCreate to cancel.
        if (adView.getParent() != contentLayout) {
            throw new Exception("VPAdView couldn't be attached.");
        }

        // Watchdog: if after 3000 ms the view is gone, detached, or loading never started, the
        // open is cancelled. finishWithCancelCallback() does nothing if a close was already
        // reported.
        SdkUtils.runDelayedOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adView == null || adView.getParent() != contentLayout || !adView.isAdLoadingExcuted()) {
                    finishWithCancelCallback();
                }
            }
        }, 3000);
    }

    private void createVastAdView(Vast vast) {
        contentLayout.setVisibility(View.INVISIBLE);

        clearAdView();
        contentLayout.removeAllViews();

        adView = new VPAdView(this);
        // VAST uses a black backdrop behind the video, while other ads use a transparent one.
        contentLayout.setBackgroundColor(Color.BLACK);
        contentLayout.addView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        companionAdView = new VPAdView(this);
        // Fixed id for the companion slot. It is hidden until its ad loads.
        companionAdView.setId(39988);
        companionAdView.setBackgroundColor(Color.WHITE);
        companionAdView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams paramsCompanion = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        // companion view sits below the view with id 39987, filling down to the bottom
        paramsCompanion.addRule(RelativeLayout.BELOW, 39987);
        paramsCompanion.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(companionAdView, paramsCompanion);

        AdDisplayOptions optionsCompanion = new AdDisplayOptions.Builder()
                .width(RelativeLayout.LayoutParams.MATCH_PARENT)
                .build();
        adView.addCompanionAdView(companionAdView, AdDimension.INTERSTITIAL, optionsCompanion, new VPAdView.Listener() {
            @Override
            public void onLoaded() {
                companionAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClosed() {
                companionAdView.setVisibility(View.GONE);
            }
        });

        AdDisplayOptions options = new AdDisplayOptions.Builder()
                .width(RelativeLayout.LayoutParams.MATCH_PARENT)
                .height(RelativeLayout.LayoutParams.MATCH_PARENT)
                .build();

        adView.load(vast, options, new VPAdView.Listener() {
            @Override
            public void onLoaded() {
                adLoaded = true;

                contentLayout.setVisibility(View.VISIBLE);

                // With a companion ad, the video shrinks to its content height at the top, leaving
                // the rest of the screen for the companion. Without one, the video fills the
                // screen.
                if (adView.hasInterstitialCompanionAd()) {
                    companionAdView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    adView.setLayoutParams(params);
                } else {
                    companionAdView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    adView.setLayoutParams(params);
                }
            }

            @Override
            public void onClosed() {
                executeClose();

                if ("vp_ending_interstitial".equals(placement)) {
                    final ElbeLor.EndingInterstitialHandler handler = ElbeLor.getInstance().getEndingInterstitialHandler();
                    if (handler != null) {
                        handler.onClosed();
                    }
                }
            }
        });
        adView.setEventResultListener(new VPAdView.OnEventResultListener() {
            @Override
            public void onEventResult(int resultCode, Intent data) {
                VPInterstitialActivity.treatInterstitialResult(resultCode, data);
            }
        });
    }

    /**
     * Fills the asset cache for a queued ad off the main thread. The result is not used here.
     */
    private void cacheAssetsAsync(final Ad nextAd) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                Impression.cacheAssets(VPInterstitialActivity.this, nextAd);

                return null;
            }
        }.execute();
    }

    private ElbeLorCore getCore() {
        return ElbeLor.getInstance().getCore();
    }

    /**
     * Only one of the closed callback and the failed-to-open callback is ever reported per
     * instance, because both share closeInterstitialCalled.
     */
    private void callClosedInterstitial() {
        if (closeInterstitialCalled) {
            return;
        }

        closeInterstitialCalled = true;
        executeClosedCallback(this.placement);
    }

    private void finishWithCancelCallback() {
        if (closeInterstitialCalled) {
            return;
        }

        closeInterstitialCalled = true;

        AdManager.getInstance().executeCallbackFailedToOpenInterstitial(this, this.placement, Error.ErrorCode.VPErrorTypeOpeningInterstitialIsCancelled);
        finish();
    }

    /**
     * Drops the ad just shown. If more remain, the next becomes the new head and is built in
     * place. Otherwise the closed callback fires and the activity finishes.
     */
    void executeClose() {
        if (adList != null && !adList.isEmpty()) {
            adList.remove(0);
        }

        if (adList != null && !adList.isEmpty()) {

            VPLog.v(TAG, "executeClose show next");

            createFirstAdView();
        } else {
            VPLog.v(TAG, "executeClose");

            callClosedInterstitial();

            finish();
        }
    }

    void notifyVideoState(String videoState) {
        this.videoState = videoState;
    }

    /**
     * For example, a loaded ad with no video events gives {"reloaded": true, "videoState":
     * "none"}.
     */
    String getStateJsonString() {
        return "{\"reloaded\": " + (adLoaded ? "true" : "false") + ", \"videoState\": \"" + videoState + "\"}";
    }

    /**
     * Reuses the normal event path with the close code, so the closed callback is built in one
     * place. It does nothing while closeInterstitialDelegated is set.
     */
    static void executeClosedCallback(String placement) {
        if (closeInterstitialDelegated) {
            return;
        }

        Intent data = new Intent();
        data.putExtra("location", placement);
        treatInterstitialResult(200030301, data);
    }
}
