/*
 * Shows one ad at a time inside a FrameLayout, either as a plain Ad or as a Vast document walked
 * ad by ad and creative by creative. A plain Ad is drawn by its own view representer or as HTML in
 * an MraidView. For a Vast, a linear creative plays in a PlayerView, while banner (nonlinear) and
 * companion creatives are rendered as HTML in an MraidView. Each instance registers itself in a
 * static map from weak context references to weak view references, so the static onResume, onPause
 * and onDestroy calls reach every ad view of one context. A 500 ms timer measures how much of the
 * view is on screen and uses that to drive viewability requests, the MRAID activity state and
 * video autoplay or pause. Companion slots are other VPAdView instances registered by size, and
 * the parent fills them when a creative loads or its video starts. A refresh passes through
 * prepareToRefresh, which turns the old web view into an image snapshot so the next ad can animate
 * in over it.
 */
package com.elbelor.sdk;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdDisplayOptions;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.vast.CompanionAd;
import com.elbelor.sdk.ad.vast.ComplexAd;
import com.elbelor.sdk.ad.vast.Creative;
import com.elbelor.sdk.ad.vast.LinearAd;
import com.elbelor.sdk.ad.vast.NonLinearAd;
import com.elbelor.sdk.ad.vast.Tracking;
import com.elbelor.sdk.ad.vast.Vast;
import com.elbelor.sdk.ad.vast.VastAd;
import com.elbelor.sdk.ad.vast.VastUtils;
import com.elbelor.sdk.ad.vast.VideoAd;
import com.elbelor.sdk.system.NetworkInfo;
import com.elbelor.sdk.system.PreferenceHelper;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.ui.view.PlayerView;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * At most three kinds of children live here: a PlayerView for video, an MraidView for HTML
 * creatives, and, during a refresh, an ImageView snapshot of the previous web ad that stays on top
 * until the transition removes it.
 */
public class VPAdView extends FrameLayout {
    static final String TAG = VPAdView.class.getSimpleName();

    /**
     * Holds a non-VAST ad. load(Vast) sets it to null and load(Ad) sets vast to null, so after any
     * load at most one of the two is non-null.
     */
    @Nullable
    Ad ad;
    /**
     * VAST document being walked. Together with the two indices below it selects the current
     * creative set.
     */
    Vast vast;
    /**
     * Cursor into vast.adList. After load(Vast) it is -1, which tells loadNextVast to start at the
     * first ad instead of advancing.
     */
    private int vastAdIndex;
    /**
     * Cursor into the current VideoAd's creativeList. loadNextVast advances it first and moves to
     * the next ad only after the last creative.
     */
    private int vastCreativeIndex;
    /**
     * The first linear creative found in the current creative set. Whether it is null decides if a
     * PlayerView is shown and if getAdWidth and getAdHeight consult the video listener's layout
     * override.
     */
    @Nullable LinearAd selectedLinearAd;
    /**
     * The banner chosen by pickFittestBannerAd. When it is set and neither ad nor
     * selectedCompanionAd is, loadAd renders it into the web view.
     */
    @Nullable NonLinearAd selectedNonLinearAd;
    /**
     * Set only on a view acting as a companion slot, by tryToLoadCompanionAd. It sizes this view
     * and takes priority over the banner in loadAd.
     */
    @Nullable CompanionAd selectedCompanionAd;

    /**
     * Companion slots keyed by (placement width, placement height). Because the key is the size,
     * only one child view can be registered per size, and addCompanionAdView refuses a duplicate.
     */
    @NonNull private Map<Pair<Integer, Integer>, CompanionAdViewInfo> companionSubviews = new HashMap<>();
    /**
     * Back reference set by the parent's addCompanionAdView. A click on this companion uses it to
     * pause the parent's video before opening the click-through.
     */
    WeakReference<VPAdView> companionParent;

    Listener adViewListener;
    private VideoAdListener videoAdListener;
    OnEventResultListener eventResultListener;

    /**
     * Static registry of context to ad views. WeakReference compares by identity, so every lookup
     * compares referents, and registerThisView scans before inserting so that one context maps to
     * one set.
     */
    private static HashMap<WeakReference<Context>, Set<WeakReference<VPAdView>>> views = new HashMap<>();
    /**
     * True between onPause and onResume, and after destroy. While it is true,
     * checkVisibilityRepeatly returns at once and next-ad requests wait in pendingTasks.
     */
    boolean isViewBackground = false;
    /**
     * Becomes true once this view's layout params match the ad size. loadAdHtml refuses to load
     * HTML before that.
     */
    private boolean autoLayoutDone;
    @Nullable AdDisplayOptions adDisplayOptions;

    /**
     * Result of VideoListener.shouldStartPlaying. It stays true when no video listener was given.
     */
    private boolean isAutoPlayablePlayerView = true;
    /**
     * Set on the first onPlayStart. It is passed inverted as isFirstAd, and it lets later videos
     * start even when less than 95% of the player is visible.
     */
    private boolean isFirstLinearAdPlayed = false;
    /**
     * Set by callVideoAborted so that its completion-or-abort report happens at most once for this
     * view.
     */
    private boolean isPlayerAborted = false;
    /**
     * Height taken by the player's title bar. It is used as the banner web view's top margin so
     * the banner sits below the title.
     */
    private int nonLinearTopPadding = 0;
    /**
     * Height taken by the player's control bar. It is used as the banner web view's bottom margin.
     */
    private int nonLinearBottomPadding = 0;

    /**
     * A java.util.Timer that ticks on its own thread every 500 ms. Each tick posts
     * checkVisibilityRepeatly to the main thread. It is started on attach and resume, and
     * cancelled on detach, pause or a finishing activity.
     */
    private Timer visibilityTimer;
    /**
     * Last MRAID activity type sent to the web view. It starts as Inactive, so the first change
     * needs the view to be fully visible.
     */
    private MraidView.ActivityType currentActivityType = MraidView.ActivityType.Inactive;

    /**
     * Where a banner sits over a video. Only None and Top are assigned in this class; Bottom is
     * only checked in addMraidView.
     */
    private enum CreativeAlign {
        None("none"),
        Top("top"),
        Bottom("bottom");

        private String value;

        CreativeAlign(String value) {
            this.value = value;
        }

        /**
         * Scans the constants in declaration order. Any string that matches none of them, null
         * included, gives None.
         */
        static CreativeAlign fromValue(String value) {
            for (CreativeAlign a : values()) {
                if (a.value.equals(value)) {
                    return a;
                }
            }

            return None;
        }
    }

    /**
     * Chooses when a companion slot is filled: Ready means when loadNextVast selects the creative
     * set, Start means on each onPlayStart of its video.
     */
    private enum CompanionLoading {
        Ready,
        Start,
    }

    /**
     * Top when loadNextVast found a banner and None otherwise. loadBannerAd() picks again only
     * when this is not None.
     */
    private CreativeAlign bannerAlign = CreativeAlign.None;

    @Nullable MraidView mraidView;

    /**
     * True once HTML has been handed to the current web view. Later loadAdHtml calls do nothing
     * until createAdView or prepareToRefresh resets it for a new web view.
     */
    private boolean adLoadingExcuted;
    /**
     * Snapshot ImageView of the previous web ad, left in place of the old web view until the
     * refresh transition or clearBackupView removes it.
     */
    View mraidViewBackup;
    /**
     * Work deferred while the view is in the background. onResume runs these runnables in order,
     * then clears the list.
     */
    List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Transition for the previous ad's snapshot. onShowNextAd sets it and the next onShowStatus
     * runs it once and sets it back to null.
     */
    Runnable taskToRefreshReady = null;

    @Nullable PlayerView playerView;
    /**
     * Wrapper whose base context can be swapped, so one PlayerView can move between this view and
     * the fullscreen video activity. onResume re-attaches the player only while its context is
     * still this wrapper.
     */
    private MutableContextWrapper playerViewContextWrapper;
    /**
     * Passed to every PlayerView this view creates, and to the current one when changed through
     * setPlayerAudioTransparency.
     */
    private int playerAudioTransparency = 3;

    /**
     * True only when the context is VPInterstitialActivity itself. That turns on the player's
     * close button and the container state script, and it disables next-ad refresh.
     */
    final boolean isInterstitial() {
        return getContext() instanceof VPInterstitialActivity;
    }

    /**
     * onLoaded fires when the web view reports it is shown or when a linear creative is loaded.
     * onClosed fires on a close from the creative, when no web view could be made, or when no
     * companion fits a slot.
     */
    public interface Listener {
        void onLoaded();
        void onClosed();
    }

    /**
     * Supplied through AdDisplayOptions. shouldStartPlaying decides autoplay for each linear
     * creative, and a non-null overrideLayoutParams result replaces the VAST size while a linear
     * ad is selected.
     */
    public interface VideoListener {
        boolean shouldStartPlaying(String adId, String creativeAdId, boolean isWifi, boolean isFirstAd);
        void onVideoStart(String adId, String creativeAdId);
        void onVideoEnd(String adId, String creativeAdId);
        void onVideoError(String adId, String creativeAdId, int errorType);
        ViewGroup.LayoutParams overrideLayoutParams();
    }

    public interface VideoCacheListener {
        boolean shouldStartCaching(String adId, String creativeAdId, boolean isWifi, boolean isFirstAd);
        void onVideoAvailable(String adId, String creativeAdId, boolean isWifi);
    }

    /**
     * Receives the result code and intent that the MraidView passes to onEventResult.
     */
    interface OnEventResultListener {
        void onEventResult(int resultCode, Intent data);
    }

    /**
     * 광고뷰의 이전 상태를 리셋한다. 광고 리프레시 될 때 기존 상태와 섞이지 않게 하기 위함.
     */
    final void prepareToRefresh() {
        // Clears ad and VAST state so the next load is not rejected by alreadyLoaded.
        // adDisplayOptions and adViewListener stay in place because onShowNextAd reuses them for
        // the following load.
        ad = null;

        vast = null;
        // These are reset to 0 here. load(Vast) sets them to -1 itself before calling
        // loadNextVast.
        vastAdIndex = 0;
        vastCreativeIndex = 0;
        selectedLinearAd = null;
        selectedNonLinearAd = null;
        selectedCompanionAd = null;
        companionSubviews.clear();
        companionParent = null;

        autoLayoutDone = false;
        isFirstLinearAdPlayed = false;
        nonLinearTopPadding = 0;
        nonLinearBottomPadding = 0;

        bannerAlign = CreativeAlign.None;

        // save current web ad as a image for effect
        if (mraidView != null) {
            // The cached bitmap is copied before the cache is destroyed, so the snapshot ImageView
            // owns its own pixels.
            mraidView.setDrawingCacheEnabled(true);
            Bitmap cachedBitmap =  mraidView.getDrawingCache();
            Bitmap bitmap = null;
            // When no cache bitmap is available, no snapshot is made and the web view is neither
            // detached nor destroyed here. Only the field is cleared below.
            if (cachedBitmap != null) {
                bitmap = cachedBitmap.copy(Bitmap.Config.ARGB_8888, false);
                mraidView.destroyDrawingCache();
                mraidView.setDrawingCacheEnabled(false);

                // The snapshot takes the web view's slot with the same layout params, so the old
                // ad stays on screen while the next one loads. It is kept in mraidViewBackup so
                // the refresh transition can animate it away.
                ImageView imageView = new ImageView(getContext());
                imageView.setImageBitmap(bitmap);
                ViewGroup parent = (ViewGroup) mraidView.getParent();
                if (parent != null) {
                    parent.addView(imageView, mraidView.getLayoutParams());
                    parent.removeView(mraidView);
                }
                try {
                    mraidView.stopLoading();
                    mraidView.destroy();
                } catch (Exception ignore) {
                }
                mraidViewBackup = imageView;
            }

            // With the field null and the load flag cleared, the next createAdView builds and
            // loads a new web view.
            mraidView = null;
            adLoadingExcuted = false;
        }

        // remove the player view
        if (playerView != null) {
            // The player is detached, stopped and released here.
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            // The player is stopped before release, and both it and its context wrapper are
            // dropped, so the next linear creative gets a new PlayerView from addPlayerView.
            playerView.stop();
            playerView.release();
            playerView = null;
            playerViewContextWrapper = null;
        }
    }

    /**
     * Posts the delayed cleanUpActivity after a detach. Attaching again cancels that post.
     */
    private Handler cleanUpHandler;

    /**
     * 언로드 된 vpadview에 딸린 액티비티를 파괴해야 하는지 점검한다.
     */
    private static void cleanUpActivity(@NonNull VPAdView adView) {
        // A view with a window token has been attached again within the delay, so nothing is
        // cleaned.
        if (adView.getWindowToken() != null) {
            return;
        }

        // check if actual context is not activity but it's wrapped context
        Context context = adView.getContext();
        // When the view was created on a non-Activity context, it is removed from that context's
        // entry, and the hosting activity is looked up through the root view instead.
        if (context != null && !(context instanceof Activity)) {
            Set<WeakReference<VPAdView>> refViewSet;
            // The labeled break leaves both loops right after the removal. Continuing to iterate
            // the set after removing from it would throw ConcurrentModificationException. The
            // inner loop may find no match; the plain break still stops after the first matching
            // context.
            getAdViewSet: for (WeakReference<Context> refContext : views.keySet()) {
                if (refContext.get() != context) { continue; }
                refViewSet = views.get(refContext);

                for (WeakReference<VPAdView> refView : refViewSet) {
                    if (refView.get() != adView) { continue; }
                    refViewSet.remove(refView);
                    break getAdViewSet;
                }
                break;
            }

            // get rootview and try to get activity
            View rootView = adView.getRootView();
            if (rootView != null && rootView.getContext() instanceof Activity) {
                context = rootView.getContext();
            }
        }

        // if not, give up
        if (!(context instanceof Activity)) {
            return;
        }

        // clean up activity related resources
        for (WeakReference<Context> ref : views.keySet()) {
            if (ref.get() != context) {
                continue;
            }

            Activity activity = (Activity) context;
            if (SdkUtils.isActivityFinishing(activity)) {
                onDestroy(context);
            }

            break;
        }
    }

    /**
     * 액티비티 상태에 따른 복구. 액티비티에 두 개 이상의 광고를 넣을 때 두 광고를 동시에 처리해야 하므로,
     * 액티비티 하나에 이 메소드가 한번만 수행되도록 설계한다.
     */
    public static void onResume(Context context) {
        // Apps call this from their activity's onResume. It does nothing when the core reports
        // that it manages the activity lifecycle.
        if (!ElbeLor.getInstance().getCore().isActivityLifecycleManaged()) {
            onResumeImpl(context);
        }
    }

    static void onResumeImpl(Context context) {
        // The core is resumed first. Then WebView timers are resumed once: WebView.resumeTimers
        // acts on all WebViews of the process, so the first view that has a web view is enough.
        // Then every registered view's own onResume runs.
        ElbeLor.getInstance().getCore().resumeActivity(context);
        runActionOnVPAdViews(context, new TimerActionOnContext() {
            @Override
            public void run(Context context, Set<WeakReference<VPAdView>> adViewSet) {
                for (WeakReference<VPAdView> ref : adViewSet) {
                    if (ref.get() == null) { continue; }

                    // if activity is resumed, call resumeTimer onece
                    WebView webView = ref.get().mraidView;
                    if (webView != null) {
                        webView.resumeTimers();
                        break;
                    }
                }
            }
        }, new ActionOnVPAdView() {
            @Override
            public void run(VPAdView vpAdView) {
                vpAdView.onResume();
            }
        });
    }

    /**
     * Runs once per context with the whole set of live view references, for work that must happen
     * only once per context.
     */
    private interface TimerActionOnContext {
        void run(Context context, Set<WeakReference<VPAdView>> adViewSet);
    }

    /**
     * Runs once for each live view of a context.
     */
    private interface ActionOnVPAdView {
        void run(VPAdView vpAdView);
    }

    /**
     * pauseTimers is optional because WebView.pauseTimers stops layout, parsing and JavaScript
     * timers of every WebView in the process, not only those of this ad.
     */
    public static void onPause(Context context, boolean pauseTimers) {
        if (!ElbeLor.getInstance().getCore().isActivityLifecycleManaged()) {
            onPauseImpl(context, pauseTimers);
        }
    }

    static void onPauseImpl(Context context, boolean pauseTimers) {
        TimerActionOnContext action = null;
        // With pauseTimers false, action stays null and runActionOnVPAdViews skips the per-context
        // step.
        if (pauseTimers) {
            action = new TimerActionOnContext() {
                @Override
                public void run(Context context, Set<WeakReference<VPAdView>> adViewSet) {
                    for (WeakReference<VPAdView> ref : adViewSet) {
                        if (ref.get() == null) { continue; }

                        // if view is paused, call pauseTimer onece
                        WebView webView = ref.get().mraidView;
                        if (webView != null) {
                            webView.pauseTimers();
                            break;
                        }
                    }
                }
            };
        }

        ElbeLor.getInstance().getCore().pauseActivity(context);
        runActionOnVPAdViews(context, action, new ActionOnVPAdView() {
            @Override
            public void run(VPAdView vpAdView) {
                vpAdView.onPause();
            }
        });
    }

    /**
     * Same as onPause(context, false): the views pause, but the global WebView timers keep
     * running.
     */
    public static void onPause(Context context) {
        onPause(context, false);
    }

    public static void onDestroy(Context context) {
        if (!ElbeLor.getInstance().getCore().isActivityLifecycleManaged()) {
            onDestroyImpl(context);
        }
    }

    static void onDestroyImpl(Context context) {
        // Every view of the context is destroyed first. The registry entries are collected into a
        // list and removed afterwards, because removing keys while iterating keySet would throw.
        runActionOnVPAdViews(context, null, new ActionOnVPAdView() {
            @Override
            public void run(VPAdView vpAdView) {
                vpAdView.destroy();
            }
        });

        List<WeakReference<Context>> referenceList = new ArrayList<>();
        for (WeakReference<Context> ref : views.keySet()) {
            // Entries whose context has already been garbage collected are also dropped here.
            if (ref.get() == null || ref.get() == context) {
                referenceList.add(ref);
            }
        }

        for (WeakReference<Context> ref : referenceList) {
            views.remove(ref);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public void onResume() {
        // resume mraid
        if (mraidView != null) {
            // WebView.onResume is public only from API 11. Below that it is called by name through
            // reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mraidView.onResume();
            } else {
                SdkUtils.invokeMethod(MraidView.class, mraidView, "onResume");
            }
        }

        if (ad != null && ad.getAdViewRepresenter() != null) {
            ad.getAdViewRepresenter().resume();
        }

        // resume player view
        if (playerView != null) {
            // attach ad view
            if (playerView.getParent() != null && playerView.getParent() != this) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            // Re-attaching happens only when the player is unattached and still uses this view's
            // wrapper. The wrapper's base context is switched back to this view's context and the
            // listener is reinstalled.
            if (playerView.getParent() == null && playerViewContextWrapper == playerView.getContext()) {
                playerViewContextWrapper.setBaseContext(getContext());
                playerView.setPlayerListener(playerListener);

                FrameLayout.LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Index 0 places the player below an existing web view. It comes back muted and
                // not expanding, as on first load.
                addView(playerView, 0, params);
                // ready to start, from onplayready
                playerView.setMuted(true);
                playerView.setExpanding(false);
                playerView.updateButtonState();
            }
        }

        // When autoplay is allowed, playback moves forward from whatever state the player is in:
        // paused resumes, in-playback starts, anything else continues from ready. When autoplay is
        // blocked and playback never began, the ready-to-start overlay is shown without playing.
        if (playerView != null) {
            if (!playerView.getAutoplayBlocked()) {
                if (playerView.isInPausedState()) {
                    playerView.resume();
                } else if (playerView.isInPlaybackState()) {
                    playerView.start();
                } else {
                    playerView.continuePlayingFromReady();
                }
            } else if (!playerView.isInPlaybackState()) {
                playerView.showViewOnReadyToStart(false);
            }
        }

        // The background flag is cleared before deferred tasks run. Tasks such as a queued next-ad
        // request then run in the order they were added.
        isViewBackground = false;
        for (Runnable action : pendingTasks) {
            action.run();
        }
        pendingTasks.clear();

        // startTimer returns at once when a timer is already running, so calling it on every
        // resume is harmless.
        startTimer();
    }

    @SuppressLint("ObsoleteSdkInt")
    public void onPause() {
        // pause webview
        if (mraidView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mraidView.onPause();
            } else {
                SdkUtils.invokeMethod(MraidView.class, mraidView, "onPause");
            }
        }

        if (ad != null && ad.getAdViewRepresenter() != null) {
            ad.getAdViewRepresenter().pause();
        }

        // pause player view
        if (playerView != null) {
            // A playing video is paused. One that never started is paused and shows its ready
            // overlay. A video that is already paused is left as it is.
            if (playerView.isPlaying()) {
                playerView.pause();
            } else if (!playerView.isInPlaybackState()) {
                playerView.pause();
                playerView.showViewOnReadyToStart(false);
            }
        }

        // Stops the visibility ticks from doing work and makes next-ad requests wait until
        // onResume.
        isViewBackground = true;

        invalidateTimer();
    }

    public void destroy() {
        try {
            // Only one of the two renderers is torn down: when a web view exists, the ad's view
            // representer is not told to destroy.
            if (mraidView != null) {
                // The visibility timer is not cancelled here, but its ticks return early because
                // of this flag.
                isViewBackground = true;

                try {
                    mraidView.stopLoading();
                    mraidView.removeAllViews();
                    mraidView.clearCache(true);

                    mraidView.destroyDrawingCache();
                    mraidView.destroy();
                } catch (Exception ex) {
                }
                removeView(mraidView);

                mraidView = null;
            } else if (ad != null && ad.getAdViewRepresenter() != null) {
                ad.getAdViewRepresenter().destroy();
            }

            if (playerView != null) {
                playerView.stop();
                playerView.release();
                playerView = null;
            }

            // Listeners and options are cleared, and callbacks check for null before use, so later
            // web view or player events reach nobody.
            adDisplayOptions = null;
            adViewListener = null;
            videoAdListener = null;
            eventResultListener = null;

            companionSubviews.clear();
        } catch (Exception ignore) {
            // do nothing
        }
    }

    public void onLowMemory() {
        // WebView.freeMemory is deprecated from API 19, so it is only called on older versions.
        if (mraidView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mraidView.freeMemory();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state is wrapped in a Bundle under "superState". onRestoreInstanceState
        // unwraps it, and it still accepts a state that is not a Bundle.
        Parcelable p = super.onSaveInstanceState();
        Bundle b = new Bundle();
        b.putParcelable("superState", p);

        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            super.onRestoreInstanceState(b.getParcelable("superState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A view created on a non-Activity context is also registered under the activity behind
        // its root view, so the static lifecycle calls for that activity reach it.
        if (!(getContext() instanceof Activity)) {
            View v = getRootView();
            if (v != null && v.getContext() instanceof Activity) {
                registerThisView(v.getContext());
            }
        }

        if (mraidView != null) {
            mraidView.resumeTimers();
        }

        // Now that the view has a parent, layout and the pending HTML load may succeed.
        tryAutoLayoutIfNeed();

        // The timer is cancelled and started again, so exactly one timer runs after each attach.
        invalidateTimer();
        startTimer();

        // Attaching again within the 3 s grace cancels the pending cleanUpActivity.
        if (cleanUpHandler != null) {
            cleanUpHandler.removeCallbacksAndMessages(null);
            cleanUpHandler = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Any earlier pending cleanup is replaced, so at most one delayed cleanup is queued per
        // view.
        if (cleanUpHandler != null) {
            cleanUpHandler.removeCallbacksAndMessages(null);
            cleanUpHandler = null;
        }
        cleanUpHandler = new Handler(Looper.getMainLooper());
        // The 3000 ms delay gives a view that is only moving between parents time to attach again
        // before cleanUpActivity checks its window token.
        cleanUpHandler.postDelayed(new Runnable() {
            @Override public void run() {
                cleanUpActivity(VPAdView.this);
                cleanUpHandler = null;
            }
        }, 3000);

        invalidateTimer();
    }

    public VPAdView(Context context) {
        super(context);

        // Blocks focus from reaching child views such as the web view, so the ad does not take
        // focus from the host screen.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(true);

        // The view is registered under the context it was built with right away, so static
        // lifecycle calls on that context reach it even before attachment.
        registerThisView(context);
        // The framework saves and restores a view's state only when the view has an id, so a fixed
        // id lets onSaveInstanceState and onRestoreInstanceState run.
        setId(39987);
        // Runs once, on the first global layout, and removes itself first. It then finishes loads
        // that began before the view had a size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // A plain ad without a view representer needs a web view. createAdView returns at
                // once if one already exists.
                if (ad != null && ad.getAdViewRepresenter() == null) {
                    createAdView();
                }
                if (selectedCompanionAd != null) {
                    createAdView();
                }

                // A Vast loaded before layout but with no creative selected yet is advanced to its
                // first creative here.
                if (vast != null && selectedLinearAd == null && selectedNonLinearAd == null) {
                    if (!loadNextVast()) {
                        VPLog.d(TAG, "VPAdView - vast has no more ad.");
                    }
                }
            }
        });
    }

    public void load(Ad ad) {
        load(ad, null, null);
    }

    public void load(Ad ad, Listener listener) {
        load(ad, null, listener);
    }

    public void load(Ad ad, AdDisplayOptions adDisplayOptions, Listener listener) {
        // Null ads, ads without a placement, and an ad equal to the one already shown are ignored
        // with only a log line.
        if (ad == null) {
            VPLog.d(TAG, "ad is null");
            return;
        }
        if (ad.getPlacement() == null) {
            VPLog.d(TAG, "ad.getPlacement() is null");
            return;
        }
        if (alreadyLoaded(ad)) {
            VPLog.d(TAG, "alreadyLoaded!");
            return;
        }

        // A VastAd is handed to the VAST path with its Vast object, so this.ad stays null for it.
        if (ad instanceof VastAd) {
            final VastAd vastAd = (VastAd) ad;
            load(vastAd.getVastObject(), adDisplayOptions, listener);
        } else {
            vast = null;

            this.ad = ad;
            this.adDisplayOptions = adDisplayOptions;
            this.adViewListener = listener;

            tryAutoLayoutIfNeed();
            // An ad with its own view representer places that view into this one and resumes it.
            // No web view is created.
            if (ad.getAdViewRepresenter() != null) {
                ad.getAdViewRepresenter().addViewToParent(this, listener);
                ad.getAdViewRepresenter().resume();
            } else {
                // Otherwise the ad is shown in a web view. When the web view could not be created,
                // onClosed is posted with a 1 ms delay, so the caller sees it after load returns.
                createAdView();
                setupMraidViewForTextAd();
                if (mraidView == null) {
                    SdkUtils.runDelayedOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onClosed();
                            }
                        }
                    }, 1);
                }
            }
        }
    }

    /**
     * Applies the text ad style from the display options. Resize requests from the text ad are
     * turned into new layout params of the parent's own LayoutParams type.
     */
    private void setupMraidViewForTextAd() {
        if (mraidView != null) {
            if (adDisplayOptions != null && adDisplayOptions.getTextAdStyle() != null) {
                mraidView.setTextAdStyle(adDisplayOptions.getTextAdStyle());
            }
            mraidView.setOnTextAdResizeListener(new MraidView.TextAdResizeListener() {
                @Override
                public void resizeRequested(int width, int height) {
                    setSizeWithNewLayoutParams(VPAdView.this, width, height);
                }
            });
        }
    }

    public void load(Vast vast, AdDisplayOptions adDisplayOptions, Listener listener) {
        // A null Vast or one with an empty ad list is ignored, as is a Vast equal to the current
        // one.
        if (vast == null || vast.adList.isEmpty()) {
            VPLog.d(TAG, "vast is null");
            return;
        }
        if (alreadyLoaded(vast)) {
            VPLog.d(TAG, "alreadyLoaded!");
            return;
        }

        this.vast = vast;
        // Indices of -1 make loadNextVast start at the first creative of the first ad instead of
        // advancing.
        vastAdIndex = -1;
        vastCreativeIndex = -1;
        ad = null;

        this.adDisplayOptions = adDisplayOptions;
        this.adViewListener = listener;

        // Layout is attempted first, but loadNextVast runs even if no size is available yet. The
        // player and web view get their layout from it later.
        tryAutoLayoutIfNeed();
        if (!loadNextVast()) {
            VPLog.d(TAG, "VPAdView - vast has no more ad.");
        }
    }

    public void clickAd() {
        // Only a plain ad that allows clicks can be clicked this way. The tap goes to the web
        // view's centre, with pixel sizes converted to dip first.
        if (mraidView != null && ad != null && ad.isAllowClick()) {
            // click on the center
            int width = mraidView.getWidth();
            int height = mraidView.getHeight();
            mraidView.click(DipUtils.convertPixelToCurrentDip(width) / 2, DipUtils.convertPixelToCurrentDip(height) / 2);
        }
    }

    public void setVideoAdListener(VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
    }

    void setEventResultListener(VPAdView.OnEventResultListener eventResultListener) {
        this.eventResultListener = eventResultListener;
    }

    public void setPlayerAudioTransparency(int playerAudioTransparency) {
        // The value is stored for players created later and also applied to the current player.
        this.playerAudioTransparency = playerAudioTransparency;
        if (playerView != null) {
            playerView.setAudioTransparency(playerAudioTransparency);
        }
    }

    /**
     * 광고뷰 안에 다른 광고뷰를 컴패니언 광고용으로 더한다.
     */
    public boolean addCompanionAdView(
            @NonNull VPAdView vpAdView,
            @NonNull AdDimension dimension,
            AdDisplayOptions options, Listener listener) {
        // Companion views added this way are filled as soon as a creative set is selected, not
        // when the video starts.
        return addCompanionAdView(vpAdView, CompanionLoading.Ready,
                dimension, options, listener);
    }

    public boolean addCompanionAdView(
            @NonNull VPAdView vpAdView,
            CompanionLoading loading,
            @NonNull AdDimension dimension,
            AdDisplayOptions options,
            Listener listener) {
        // The slot key is the placement size, so two companion views of the same size cannot both
        // be registered, and the second call returns false.
        Pair<Integer, Integer> key = new Pair<>(dimension.getPlacementWidth(), dimension.getPlacementHeight());
        if (companionSubviews.containsKey(key)) {
            return false;
        }

        // Only these five standard dimensions are accepted. Any other size returns false without
        // registering.
        if (dimension.equals(AdDimension.BANNER) ||
                dimension.equals(AdDimension.LARGE_BANNER) ||
                dimension.equals(AdDimension.MEDIUM_RECTANGLE) ||
                dimension.equals(AdDimension.INTERSTITIAL) ||
                dimension.equals(AdDimension.LEADERBOARD)) {
            CompanionAdViewInfo info = new CompanionAdViewInfo();
            info.vpAdViewRef = new WeakReference<>(vpAdView);
            info.loading = loading;
            info.options = options;
            info.listener = listener;

            // Parent and child refer to each other only through weak references, so neither keeps
            // the other alive.
            vpAdView.companionParent = new WeakReference<>(this);
            companionSubviews.put(key, info);
            return true;
        }

        return false;
    }

    public void removeAllCompanionAdViews() {
        // Each live child loses its back reference before the map is cleared, so its clicks no
        // longer pause this view's video.
        for (CompanionAdViewInfo info : companionSubviews.values()) {
            if (info.vpAdViewRef.get() != null) {
                info.vpAdViewRef.get().companionParent = null;
            }
        }
        companionSubviews.clear();
    }

    private VideoAd getCurrentVastVideoAd() {
        // Returns null when there is no Vast or the index is out of range. That is how
        // loadNextVast detects it has passed the last ad.
        return vast != null && vastAdIndex >= 0 && vastAdIndex < vast.adList.size() ? vast.adList.get(vastAdIndex) : null;
    }

    final boolean loadNextVast() {
        // Steps through creatives before ads. For example, with two creatives in ad 0 and one in
        // ad 1, successive calls select [0,0], [0,1], [1,0], and the next call returns false.
        if (vastAdIndex < 0 || vastCreativeIndex < 0) {
            vastAdIndex = 0;
            vastCreativeIndex = 0;
        } else {
            VideoAd ad = getCurrentVastVideoAd();
            // With an out-of-range ad index there is nothing left to advance, so false is returned
            // without changing any selection.
            if (ad == null) { return false; }

            // 다음 광고를 시작할 때는 다음 소재에 대해서 시도한다.
            if (vastCreativeIndex + 1 >= ad.creativeList.size()) {
                vastAdIndex++;
                vastCreativeIndex = 0;
            } else {
                vastCreativeIndex++;
            }
        }

        VideoAd ad = getCurrentVastVideoAd();
        // Advancing past the last ad makes this null and ends the walk with false.
        if (ad == null) { return false; }

        // The first creative in the set that carries a linear ad provides the video. With a Set,
        // which one is found first depends on its iteration order.
        Set<Creative> creativeSet = ad.creativeList.get(vastCreativeIndex);

        // create linear ad
        selectedLinearAd = null;
        for (Creative creative : creativeSet) {
            if (creative.linearAd != null) {
                selectedLinearAd = creative.linearAd;
                break;
            }
        }

        VPLog.d(TAG, "VPAdView - trying to load to vast");

        if (selectedLinearAd != null) {
            // Whether the current network is Wi-Fi is only passed to the video listener's autoplay
            // decision.
            boolean isWifi = NetworkInfo.getNetworkType() == NetworkInfo.Type.Wifi;

            if (adDisplayOptions != null && adDisplayOptions.getVideoListener() != null) {
                // isFirstAd is true until some linear ad of this view has started playing.
                isAutoPlayablePlayerView = adDisplayOptions.getVideoListener().shouldStartPlaying(
                        ad.id, selectedLinearAd.getCreativeAdId(), isWifi, !isFirstLinearAdPlayed);
            }

            if (playerView == null) {
                addPlayerView();
            }

            // The expand button is shown only when VPVideoActivity can be resolved from the
            // package manager, since expanding opens that activity.
            Intent i = new Intent(getContext(), VPVideoActivity.class);
            @SuppressLint("InlinedApi")
            ActivityInfo info = i.resolveActivityInfo(getContext().getPackageManager(), PackageManager.GET_META_DATA);
            boolean needActivityToExpand = (info != null);

            playerView.setShowPlayButton(true);
            playerView.setShowCloseButton(isInterstitial());
            playerView.setShowExpandButton(needActivityToExpand);
            // Every linear creative starts muted, whatever the previous one did.
            playerView.setMuted(true);

            // The title gets a flag telling whether the linear ad has download click-throughs.
            playerView.setTitle(ad.adTitle, !selectedLinearAd.downloadableThroughs.isEmpty());
            playerView.initControls();

            // When autoplay is refused, the ready overlay starts hidden and autoplay is blocked,
            // so onPlayReady and the visibility timer never start playback on their own.
            playerView.showViewOnReadyToStart(isAutoPlayablePlayerView);
            playerView.setAutoplayBlocked(!isAutoPlayablePlayerView);

            LinearAd.MediaFile mediaFile = selectedLinearAd.getFirstMediaFile();
            // Without a usable media file the method returns false at this point. The indices stay
            // advanced and no impression is sent.
            if (mediaFile == null) {
                return false;
            }
            playerView.setScalable(mediaFile.scalable);
            playerView.setPreferredSize(mediaFile.width, mediaFile.height);
            playerView.setMetaDuration(selectedLinearAd.duration);
            playerView.load(mediaFile.src, mediaFile.poster);

            // create view
            VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.CreativeView, 0);
            if (adViewListener != null) {
                adViewListener.onLoaded();
            }
            // Black fills the area the video does not cover.
            setBackgroundColor(Color.BLACK);
        }

        // if video cannot be loaded, don't use it.
        if (selectedLinearAd == null && playerView != null) {
            removePlayerView();
        }

        // pickFittestBannerAd returns null while a linear ad and a player both exist, so a banner
        // is loaded here only for a creative set without video. Otherwise bannerAlign goes back to
        // None and the web view is removed.
        NonLinearAd picked = pickFittestBannerAd();
        if (picked != null) {
            bannerAlign = CreativeAlign.Top;
            if (selectedLinearAd == null) {
                setBackgroundColor(Color.TRANSPARENT);
                loadBannerAd(picked);
            }
        } else {
            bannerAlign = CreativeAlign.None;
            removeMraidView();
        }

        // Only companion slots registered with Ready are filled now. Those registered with Start
        // wait for onPlayStart.
        loadCompanionAds(CompanionLoading.Ready);

        // finally impression should be sent.
        VastUtils.sendTrackingEvent(getContext(), ad, Tracking.Event.Impression, 0);
        return true;
    }

    /**
     * Guards, in order: HTML already loaded into this web view, host activity finishing, layout
     * not done. Each one returns quietly. tryAutoLayoutIfNeed calls loadAd again once layout
     * completes.
     */
    private void loadAdHtml(String adHtml, String ask) {
        if (adLoadingExcuted) {
            return;
        }
        if (getContext() instanceof Activity && SdkUtils.isActivityFinishing((Activity) getContext())) {
            return;
        }
        if (!autoLayoutDone) {
            return;
        }

        try {
            if (mraidView != null) {
                // The flag is set before loading, so a second call while this load runs is
                // ignored. Web view exceptions are reported and never thrown to the caller.
                adLoadingExcuted = true;
                mraidView.loadAdHtml(adHtml, null, ask);
                mraidView.resumeTimers();
            }
        } catch (Exception e) {
            // ignore webview error...
            VPExceptionHandler.report(e);
        }
    }

    @SuppressWarnings("deprecation")
    private void createAdView() {
        // An existing web view is kept as it is, so calling this again never stacks a second one.
        if (mraidView != null) {
            return;
        }

        // Layout is attempted first so that autoLayoutDone may already be true when loadAd reaches
        // loadAdHtml.
        tryAutoLayoutIfNeed();

        // add mraidview
        try {
            // Any exception while building or adding the web view abandons this ad and leaves
            // mraidView null.
            addMraidView();
        } catch (Exception nsme) {
            VPLog.cp(TAG, "cannot load ad because webview crashes");
            mraidView = null;
            return;
        }

        VPLog.d(TAG, "trying to load ad");
        // A new web view always needs its own HTML load, so the flag from the previous one is
        // cleared.
        adLoadingExcuted = false;
        loadAd();
    }

    private void loadAd() {
        // The plain ad takes priority, then the companion creative, then the banner. This matches
        // the branch order in addMraidView.
        if (ad != null) {
            setBackgroundColor(Color.TRANSPARENT);
            String containerTemplate = "";

            // In an interstitial, the activity's state is put into the template as a
            // window.VP.containerState assignment surrounded by blank lines.
            if (isInterstitial()) {
                VPInterstitialActivity activity = (VPInterstitialActivity) getContext();
                containerTemplate = "\n\nwindow.VP.containerState=" + activity.getStateJsonString() + ";\n\n";
            }

            final String templateCopy = containerTemplate;
            // The HTML is built and loaded only after the ad's assets are cached. The template is
            // captured in a final copy for the callback.
            ad.runAfterCachingDone(new Runnable() {
                @Override
                public void run() {
                    VPLog.d(TAG, "caching assets done.");
                    loadAdHtml(Impression.generateHtml(ad, templateCopy), ad.getAskOnClick());
                }
            });
        } else if (selectedCompanionAd != null) {
            loadAdHtml(Impression.generateHtml(selectedCompanionAd), null);
        } else if (selectedNonLinearAd != null) {
            loadAdHtml(Impression.generateHtml(selectedNonLinearAd), null);
        }
    }

    private void addMraidView() {
        if (mraidView == null) {
            // Only plain ads provide a placement and a video rotation angle. Creatives from VAST
            // get null and 0.
            String placement = ad != null ? ad.getPlacement() : null;
            int videoRotatedAngle = ad != null ? ad.getVideoRotatedAngle() : 0;
            mraidView = new MraidView(ElbeLor.getInstance().getCore(), getContext(), placement, videoRotatedAngle, null);
        }
        // A plain ad fills the view, centred. Any leftover snapshot is brought back to the front
        // so it covers the new web view until the transition runs.
        if (ad != null) {
            LayoutParams layout = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            addView(mraidView, layout);

            if (mraidViewBackup != null) {
                mraidViewBackup.bringToFront();
            }
        }
        // A companion fills the width. When the view wraps its height, the height follows the
        // expanded aspect ratio: 1080 px wide with an expanded size of 300 by 250 gives 1080 * 250
        // / 300 = 900 px.
        if (selectedCompanionAd != null) {
            int newHeight = LayoutParams.MATCH_PARENT;
            if (needsToUpdateCammpanionAdsHeight()) {
                newHeight = getWidth() * selectedCompanionAd.expandedHeight / selectedCompanionAd.expandedWidth;
            }

            LayoutParams layout = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    newHeight,
                    Gravity.CENTER);
            addView(mraidView, layout);
        }
        // Shown alone, a banner fills the view. Over a video: a scalable static banner takes the
        // full width at its own height, a non-scalable static one keeps its own size, and any
        // other type takes the full width at its own height. It is anchored to the top unless
        // bannerAlign is Bottom.
        if (selectedNonLinearAd != null) {
            int gravity = Gravity.CENTER;
            int width = LayoutParams.MATCH_PARENT;
            int height = LayoutParams.MATCH_PARENT;
            if (selectedLinearAd != null) {
                if (selectedNonLinearAd.getResourceType() == ComplexAd.ResourceType.Static) {
                    if (selectedNonLinearAd.scalable) {
                        width = getWidth();
                        height = selectedNonLinearAd.height;
                    } else {
                        width = selectedNonLinearAd.width;
                        height = selectedNonLinearAd.height;
                    }
                } else {
                    width = getWidth();
                    height = selectedNonLinearAd.height;
                }

                if (bannerAlign == CreativeAlign.Bottom) {
                    gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else {
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
            }
            LayoutParams layout = new LayoutParams(width, height);
            // The margins keep the banner clear of the player's title and control bars, using the
            // latest heights those bars reported.
            layout.topMargin = nonLinearTopPadding;
            layout.bottomMargin = nonLinearBottomPadding;
            layout.gravity = gravity;
            addView(mraidView, layout);
        }

        mraidView.setOnViewListener(new MraidView.MraidViewListener() {
            @Override
            public void onEventResult(int resultCode, Intent intent) {
                if (eventResultListener != null) {
                    eventResultListener.onEventResult(resultCode, intent);
                }
            }

            @Override
            public void onBlockChanged(Target target, String id, boolean isBlock, String untilDate) {
                // Block or unblock choices made inside the creative are saved through
                // PreferenceHelper.
                PreferenceHelper.saveBlockSetting(target.toString(), id, isBlock, untilDate);
            }

            @Override
            public void onCloseStatus() {
                // A plain ad closes directly. A closed banner first tries the next VAST creative,
                // and onClosed fires only when none remains.
                if (ad != null && adViewListener != null) {
                    adViewListener.onClosed();
                }
                if (selectedNonLinearAd != null && !loadNextVast() && adViewListener != null) {
                    adViewListener.onClosed();
                }
            }

            @Override
            public void onShowStatus() {
                // The web view is made visible before the refresh transition runs, so the new ad
                // is on screen beneath the snapshot. Exceptions from the app's onLoaded are
                // swallowed.
                if (mraidView != null) {
                    VPLog.d(TAG, "webview SetVisibility VISIBLE");
                    mraidView.setVisibility(VISIBLE);
                }

                if (taskToRefreshReady != null) {
                    taskToRefreshReady.run();
                    taskToRefreshReady = null;
                }

                try {
                    if (adViewListener != null) {
                        adViewListener.onLoaded();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onShowVideoView(VideoView videoView) {
                // The completion listener does nothing. Returning false from the error listener
                // leaves the error unhandled, so the platform's default error handling for
                // VideoView applies.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });

                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
            }

            @Override
            public void onHideVideoView() { }

            @Override
            public boolean shouldOverrideClickEvent(MotionEvent event) {
                // Returning true means the click was handled here. A banner opens its
                // click-through with the current video position. Returning false lets the
                // MraidView handle the tap itself.
                if (selectedNonLinearAd != null) {
                    // A banner click-through uses the banner ad and the current playback position.
                    return VastUtils.openClickThrough(getContext(), selectedNonLinearAd, playerView != null ? playerView.getCurrentPosition() : 0);
                } else if (selectedCompanionAd != null) {
                    // Before a companion opens its click-through, the parent's video is paused and
                    // its current frame captured; a video that never started shows its ready
                    // overlay instead.
                    if (companionParent != null && companionParent.get() != null) {
                        PlayerView parentsPlayerView = companionParent.get().playerView;
                        if (parentsPlayerView != null) {
                            if (parentsPlayerView.isPlaying()) {
                                parentsPlayerView.pause();
                                parentsPlayerView.captureCurrentScene();
                            } else if (!parentsPlayerView.isInPlaybackState()) {
                                parentsPlayerView.showViewOnReadyToStart(false);
                            }
                        }
                    }

                    return VastUtils.openClickThrough(getContext(), selectedCompanionAd, playerView != null ? playerView.getCurrentPosition() : 0);
                } else {
                    return false;
                }
            }

            @Override
            public void onShowNextAd(final String type, final int duration) {
                // Interstitials never refresh to a next ad.
                if (isInterstitial()) {
                    return;
                }

                // When the new ad is ready, the current one is snapshotted and reset, and the new
                // ad is loaded with the same options and listener. When no ad is found, nothing
                // changes and the current ad stays.
                AdListener adListener = new AdListener() {
                    @Override
                    public void adPrepared(AdContainer adContainer) {
                        prepareToRefresh();

                        Ad newAd = adContainer.popAd();
                        load(newAd, adDisplayOptions, adViewListener);
                    }

                    @Override
                    public void adNotFound() { }
                };

                // The request reuses the placement and dimension of whatever is showing now. With
                // neither a Vast nor an ad there is nothing to request.
                AdRequestOptions options;
                if (vast != null) {
                    options = new AdRequestOptions.Builder(getContext(), vast.placement, vast.adDimension, adListener).build();
                } else if (ad != null) {
                    options = new AdRequestOptions.Builder(getContext(), ad.getPlacement(), ad.getAdDimension(), adListener).build();
                } else {
                    // do nothing
                    return;
                }

                final AdRequestOptions optionsCopy = options;
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        ElbeLor.getInstance().requestAd(optionsCopy);
                    }
                };
                // In the background the request waits in pendingTasks, and onResume sends it.
                if (isViewBackground) {
                    pendingTasks.add(action);
                } else {
                    action.run();
                }

                // The transition is stored now and runs on the new ad's onShowStatus, so the
                // snapshot leaves only after the new ad has shown.
                taskToRefreshReady = new Runnable() {
                    @Override
                    public void run() {
                        // 백업 이미지에서 새 광고로 type에 따른 전환 애니메이션을 한 뒤 백업 이미지를 삭제한다.
                        if (mraidViewBackup != null) {
                            VPLog.d(TAG, "remove backup webview");
                            // The 1000 ms delay gives the new web view time to lay out before it
                            // is positioned for the animation.
                            SdkUtils.runDelayedOnMainThread(new SafeRunnable() {
                                // Safe to call more than once: after the first call
                                // mraidViewBackup is null, and later calls do nothing.
                                final void clearBackupView() {
                                    if (mraidViewBackup != null) {
                                        ViewGroup parent = (ViewGroup) mraidViewBackup.getParent();
                                        if (parent != null) {
                                            parent.removeView(mraidViewBackup);
                                        }

                                        mraidViewBackup.clearAnimation();
                                        mraidViewBackup = null;
                                    }
                                }

                                @Override
                                public void runInternal() {
                                    if (mraidView != null) {
                                        // The new web view is brought above the snapshot before
                                        // any offsets are applied.
                                        mraidView.bringToFront();
                                    }

                                    // No type and no duration means the snapshot is removed at
                                    // once, without animation.
                                    if (!StringUtils.isNotEmpty(type) && duration <= 0) {
                                        clearBackupView();
                                        return;
                                    }

                                    if (mraidViewBackup == null || mraidView == null) {
                                        clearBackupView();
                                        return;
                                    }

                                    // ViewPropertyAnimator, used below, needs API 12, so older
                                    // devices just drop the snapshot.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                                        clearBackupView();
                                        return;
                                    }

                                    // Push moves both views by one snapshot size, slide moves only
                                    // the new view in from that offset, and fade raises the new
                                    // view's alpha from 0 to 1. For pushTop with a 100 px
                                    // snapshot, the snapshot animates up by 100 while the new view
                                    // starts at y 100 and animates to translation 0.
                                    switch (type) {
                                        case "pushTop":
                                            mraidViewBackup.animate().translationYBy(-mraidViewBackup.getHeight());
                                            mraidView.setY(mraidViewBackup.getHeight());
                                            mraidView.animate().translationY(0);
                                            break;
                                        case "pushBottom":
                                            mraidViewBackup.animate().translationYBy(mraidViewBackup.getHeight());
                                            mraidView.setY(-mraidViewBackup.getHeight());
                                            mraidView.animate().translationY(0);
                                            break;
                                        case "pushLeft":
                                            mraidViewBackup.animate().translationXBy(-mraidViewBackup.getWidth());
                                            mraidView.setX(mraidViewBackup.getWidth());
                                            mraidView.animate().translationX(0);
                                            break;
                                        case "pushRight":
                                            mraidViewBackup.animate().translationXBy(mraidViewBackup.getWidth());
                                            mraidView.setX(-mraidViewBackup.getWidth());
                                            mraidView.animate().translationX(0);
                                            break;
                                        case "slideTop":
                                            mraidView.setY(mraidViewBackup.getHeight());
                                            mraidView.animate().translationY(0);
                                            break;
                                        case "slideBottom":
                                            mraidView.setY(-mraidViewBackup.getHeight());
                                            mraidView.animate().translationY(0);
                                            break;
                                        case "slideLeft":
                                            mraidView.setX(mraidViewBackup.getWidth());
                                            mraidView.animate().translationX(0);
                                            break;
                                        case "slideRight":
                                            mraidView.setX(-mraidViewBackup.getWidth());
                                            mraidView.animate().translationX(0);
                                            break;
                                        case "fade":
                                            mraidView.setAlpha(0);
                                            mraidView.animate().alpha(1.0f);
                                            break;
                                        default:
                                            // Unknown transition types remove the snapshot without
                                            // animation.
                                            clearBackupView();
                                            return;
                                    }

                                    // Both animators share the given duration and a linear
                                    // interpolator. The snapshot is removed when the new view's
                                    // animation ends or is cancelled.
                                    mraidViewBackup.animate().setDuration(duration).setInterpolator(new LinearInterpolator());
                                    mraidView.animate().setDuration(duration).setInterpolator(new LinearInterpolator())
                                            .setListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animation) { }

                                                @Override public void onAnimationEnd(Animator animation) {
                                                    clearBackupView();
                                                }

                                                @Override public void onAnimationCancel(Animator animation) {
                                                    clearBackupView();
                                                }

                                                @Override public void onAnimationRepeat(Animator animation) { }
                                            });
                                }
                            }, 1000);
                        }
                    }
                };
            }
        });
    }

    private void removeMraidView() {
        // The web view is hidden first. It is destroyed only when it is attached, and the field is
        // cleared in both cases.
        if (mraidView != null) {
            mraidView.setVisibility(View.INVISIBLE);

            if (mraidView.getParent() != null) {
                try {
                    mraidView.stopLoading();
                    mraidView.removeAllViews();
                    mraidView.clearCache(true);
                    mraidView.destroyDrawingCache();
                    mraidView.destroy();
                } catch (Exception ignore) {
                    // mraid view를 제거하다가 나는 에러는 모르기때문에 무시한다..
                }
                removeView(mraidView);
            }

            mraidView = null;
        }
    }

    private void tryToLoadCompanionAd(
            int width, int height,
            List<CompanionAd> companionAdList,
            AdDisplayOptions options,
            Listener listener) {
        // reset
        selectedCompanionAd = null;
        adDisplayOptions = null;
        adViewListener = null;

        removeMraidView();

        // The first companion whose width and height exactly equal the slot's placement size is
        // shown. Nearby sizes are not accepted.
        for (CompanionAd companionAd : companionAdList) {
            if (companionAd.width != width || companionAd.height != height) {
                continue;
            }

            selectedCompanionAd = companionAd;
            adDisplayOptions = options;
            adViewListener = listener;

            tryAutoLayoutIfNeed();
            createAdView();
            return;
        }

        // When no companion matches, the slot's listener is told the slot closed.
        if (listener != null) {
            listener.onClosed();
        }
    }

    private NonLinearAd pickFitterBannerAd(
            int width,
            int height,
            List<NonLinearAd> nonLinearAds,
            ComplexAd.ResourceType resType,
            boolean scalable,
            NonLinearAd lastPicked) {
        // Handles one resource type per call and carries the earlier pick forward. An exact size
        // match returns at once. The first candidate is adopted only when nothing has been picked
        // yet. Later ones must match the scalable flag (static banners only), fit inside the slot
        // and be larger in both dimensions.
        NonLinearAd picked = lastPicked;
        for (NonLinearAd nonLinearAd : nonLinearAds) {
            if (nonLinearAd.getResourceType() != resType) { continue; }

            if (nonLinearAd.width == width && nonLinearAd.height == height) {
                // found exact same size
                return nonLinearAd;
            }

            if (picked == null) {
                // if pick is not defined, temporary define it
                picked = nonLinearAd;
                continue;
            }

            // check scalability, type
            if (resType == ComplexAd.ResourceType.Static && nonLinearAd.scalable != scalable) {
                // 스태릭일경우 스케일 여부를 확인한다...(배너는 스케일 가능하도록)
                continue;
            }

            // must fit to ad size
            if (nonLinearAd.width > width || nonLinearAd.height > height) {
                continue;
            }

            // if size is bigger than previous, pick it
            if (nonLinearAd.width > picked.width && nonLinearAd.height > picked.height) {
                picked = nonLinearAd;
            }
        }
        return picked;
    }

    private NonLinearAd pickFittestBannerAd() {
        VideoAd ad = getCurrentVastVideoAd();
        // Returns null when there is no current ad or the creative index is past its list.
        if (ad == null || vastCreativeIndex >= ad.creativeList.size()) { return null; }

        Set<Creative> creativeSet = ad.creativeList.get(vastCreativeIndex);
        List<NonLinearAd> nonLinearAds = new ArrayList<>();
        for (Creative creative : creativeSet) {
            for (NonLinearAd nonLinearAd : creative.nonLinearAds) {
                nonLinearAds.add(nonLinearAd);
            }
        }

        // A selected linear ad with a player suppresses banners entirely.
        if (!(selectedLinearAd == null || playerView == null)) {
            // player view가 존재한다면 배너를 표시하지 않음.
            return null;
        }

        // Iframe and HTML banners are matched against the placement size in dip, static ones
        // against pixels. The passes run in order Iframe, Html, scalable Static, non-scalable
        // Static, and an exact match in a later pass replaces an earlier pick.
        int placementWidth = vast.adDimension.getPlacementWidth();
        int placementHeight = vast.adDimension.getPlacementHeight();

        NonLinearAd picked = null;
        picked = pickFitterBannerAd(placementWidth, placementHeight, nonLinearAds, ComplexAd.ResourceType.Iframe, true, picked);
        picked = pickFitterBannerAd(placementWidth, placementHeight, nonLinearAds, ComplexAd.ResourceType.Html, true, picked);
        picked = pickFitterBannerAd(DipUtils.convertDipToPixel(placementWidth), DipUtils.convertDipToPixel(placementHeight), nonLinearAds, ComplexAd.ResourceType.Static, true, picked);
        picked = pickFitterBannerAd(DipUtils.convertDipToPixel(placementWidth), DipUtils.convertDipToPixel(placementHeight), nonLinearAds, ComplexAd.ResourceType.Static, false, picked);
        return picked;
    }

    private void loadBannerAd(NonLinearAd nonLinearAd) {
        // Non-static banners are always treated as scalable. Any current web view is replaced, and
        // the new one is built only once this view has a measured size.
        selectedNonLinearAd = nonLinearAd;
        if (selectedNonLinearAd.getResourceType() != ComplexAd.ResourceType.Static) {
            selectedNonLinearAd.scalable = true;
        }

        removeMraidView();
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            createAdView();
        }
    }

    private void loadBannerAd() {
        // Runs on each video start. It picks again only when loadNextVast set an alignment, then
        // shows an existing banner web view or builds one.
        if (bannerAlign != CreativeAlign.None) {
            selectedNonLinearAd = pickFittestBannerAd();
        }

        if (selectedNonLinearAd != null) {
            if (mraidView != null) {
                mraidView.setVisibility(VISIBLE);
            } else {
                loadBannerAd(selectedNonLinearAd);
            }
        }
    }

    private List<CompanionAd> getCompanionAds() {
        // Collects companions from every creative in the current set. Returns an empty list, never
        // null, when there is no current creative set.
        List<CompanionAd> companionAds = new ArrayList<>();

        VideoAd ad = getCurrentVastVideoAd();
        if (ad == null || vastCreativeIndex >= ad.creativeList.size()) { return companionAds; }

        Set<Creative> creativeSet = ad.creativeList.get(vastCreativeIndex);
        for (Creative creative : creativeSet) {
            for (CompanionAd companionAd : creative.companionAds) {
                companionAds.add(companionAd);
            }
        }

        return companionAds;
    }

    boolean hasInterstitialCompanionAd() {
        // True when the current creative set has a companion exactly 320 by 480.
        List<CompanionAd> companionAds = getCompanionAds();
        for (CompanionAd companionAd : companionAds) {
            if (companionAd.width == 320 && companionAd.height == 480) { return true; }
        }
        return false;
    }

    private void loadCompanionAds(CompanionLoading loading) {
        // For each registered slot whose loading phase matches and whose view is still alive, the
        // child view picks its own companion at the slot's size.
        List<CompanionAd> companionAds = getCompanionAds();

        for (Pair<Integer, Integer> key : companionSubviews.keySet()) {
            CompanionAdViewInfo info = companionSubviews.get(key);
            if (info.vpAdViewRef == null || info.vpAdViewRef.get() == null) { continue; }
            if (info.loading != loading) { continue; }

            info.vpAdViewRef.get().tryToLoadCompanionAd(key.first, key.second,
                    companionAds,
                    info.options, info.listener);
        }
    }

    /**
     * Everything a parent remembers about one companion slot: the phase in which to fill it, the
     * weak child reference, and the options and listener handed to the child.
     */
    private final class CompanionAdViewInfo {
        CompanionLoading loading;
        WeakReference<VPAdView> vpAdViewRef;
        AdDisplayOptions options;
        Listener listener;
    }

    private void addPlayerView() {
        // An existing player built on a mutable wrapper is reused and pointed at this view's
        // context. Otherwise a new player is built on the wrapper, creating the wrapper once if
        // needed.
        if (playerView != null && playerView.getContext() instanceof MutableContextWrapper) {
            playerViewContextWrapper = (MutableContextWrapper) playerView.getContext();
            playerViewContextWrapper.setBaseContext(getContext());
        } else {
            if (playerViewContextWrapper == null) {
                playerViewContextWrapper = new MutableContextWrapper(getContext());
            }
            playerView = new PlayerView(playerViewContextWrapper, null, null, null);
            playerView.setPreventSurfaceManaging(true);
            playerView.setAudioTransparency(playerAudioTransparency);
        }
        playerView.setPlayerListener(playerListener);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The player fills this view, bottom-centred. Here it is added on top of existing
        // children, while onResume re-adds it at index 0.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(playerView, params);
    }

    /**
     * The one listener shared by every player of this view. It reads the currently selected linear
     * ad, so tracking always refers to the current creative.
     */
    private PlayerView.PlayerListener playerListener = new PlayerView.PlayerListener() {
        @Override
        public void onPlayReady(PlayerView playerView, boolean fromStart) {
            VPLog.d(TAG, "playerView onPlayReady");

            // With autoplay allowed and not blocked, play continues when over 95% of the player is
            // visible or a linear ad has already played; otherwise the ready overlay waits.
            // Without autoplay, the first video waits, and later ones continue unless blocked.
            if (isAutoPlayablePlayerView) {
                if (!playerView.getAutoplayBlocked()) {
                    if (getVisibleRate(playerView) > 0.95f) {
                        playerView.continuePlayingFromReady();
                    } else if (isFirstLinearAdPlayed) {
                        playerView.continuePlayingFromReady();
                    } else {
                        playerView.showViewOnReadyToStart(false);
                    }
                }
            } else {
                if (!isFirstLinearAdPlayed) {
                    playerView.showViewOnReadyToStart(false);
                } else if (!playerView.getAutoplayBlocked()) {
                    playerView.continuePlayingFromReady();
                } else {
                    playerView.showViewOnReadyToStart(false);
                }
            }
        }

        @Override
        public void onPlayStart(PlayerView playerView, boolean first) {
            VPLog.d(TAG, "playerView onPlayStart");

            // Banners and companions registered for Start are loaded on every start, including
            // replays.
            loadBannerAd();
            loadCompanionAds(CompanionLoading.Start);

            isFirstLinearAdPlayed = true;
            playerView.updateButtonState();

            if (adDisplayOptions != null && adDisplayOptions.getVideoListener() != null && selectedLinearAd != null) {
                VideoAd videoAd = getCurrentVastVideoAd();
                adDisplayOptions.getVideoListener().onVideoStart(videoAd != null ? videoAd.id : "", selectedLinearAd.getCreativeAdId());
            }

            // The first start is tracked as Start, and any later start as Rewind, both with the
            // current position.
            if (first) {
                VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Start, playerView.getCurrentPosition());
            } else {
                VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Rewind, playerView.getCurrentPosition());
            }
        }

        @Override
        public void onPlayPause(PlayerView playerView) {
            VPLog.d(TAG, "playerView onPlayPause");
            playerView.updateButtonState();

            VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Pause, playerView.getCurrentPosition());
        }

        @Override
        public void onPlayResume(PlayerView playerView) {
            VPLog.d(TAG, "playerView onPlayResume");
            playerView.updateButtonState();

            VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Resume, playerView.getCurrentPosition());
        }

        @Override
        public void onPlayDone(final PlayerView playerView) {
            VPLog.d(TAG, "playerView onPlayDone");

            callVideoCompleted();
        }

        @Override
        public void onPlayClick(PlayerView playerView) {
        }

        @Override
        public void onPlayClickThrough(PlayerView playerView) {
            // A playing video is paused and its frame captured before the click-through opens. One
            // that never started shows its ready overlay.
            if (playerView.isPlaying()) {
                playerView.pause();
                playerView.captureCurrentScene();
            } else if (!playerView.isInPlaybackState()) {
                playerView.showViewOnReadyToStart(false);
            }
            if (selectedLinearAd != null) {
                VastUtils.openClickThrough(getContext(), selectedLinearAd, playerView.getCurrentPosition());
            }
        }

        @Override
        public void onPlayError(PlayerView playerView, Exception exception) {
            // Cancelling first means an error within 1 s of the end still counts as completed
            // watching. The listener then gets error type 3, and the ad's error URI is tracked
            // with code 0 and the current position.
            callVideoCanceled(0);

            // traking error and make event
            if (selectedLinearAd != null) {
                VideoAd ad = getCurrentVastVideoAd();
                if (adDisplayOptions != null && adDisplayOptions.getVideoListener() != null) {
                    adDisplayOptions.getVideoListener().onVideoError(
                            ad != null ? ad.id : "", selectedLinearAd.getCreativeAdId(), 3);
                }

                if (ad != null) {
                    VastUtils.sendTrackingError(getContext(), ad.errorUri, 0, playerView.getCurrentPosition());
                }
            }
        }

        @Override
        public void onPlayStop(final PlayerView playerView) {
        }

        @Override
        public void onPlayRate(PlayerView playerView, int total, int durationSeconds) {
            // The player's timer view is updated on every rate callback, and the linear ad checks
            // its own progress rules against the same values.
            playerView.updateTimerView(total, durationSeconds);

            if (selectedLinearAd != null) {
                selectedLinearAd.checkVideoPlayingRate(getContext(), total, durationSeconds);
            }
        }

        @Override
        public void onAudioStatus(PlayerView playerView, int mode) {
            // Silent and vibrate ringer modes both count as Mute, normal counts as Unmute, and any
            // other mode is ignored.
            switch (mode) {
                case AudioManager.RINGER_MODE_SILENT:
                    VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Mute, playerView.getCurrentPosition());
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Mute, playerView.getCurrentPosition());
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Unmute, playerView.getCurrentPosition());
                    break;
            }
        }

        @Override
        public void onCloseView(PlayerView playerView) {
            // Close is tracked before the abort report, which counts as completion within 1 s of
            // the end.
            VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Close, playerView.getCurrentPosition());
            callVideoAborted();
        }

        @Override
        public void onPlayResized(PlayerView v, int width, int height) {
            // Nothing changes without a video listener. When its override size differs from the
            // current params, this view takes the override size.
            if (adDisplayOptions == null || adDisplayOptions.getVideoListener() == null) { return; }

            ViewGroup.LayoutParams params = adDisplayOptions.getVideoListener().overrideLayoutParams();
            ViewGroup.LayoutParams currentParams = getLayoutParams();

            if (params != null) {
                if (currentParams != null && (currentParams.width != params.width || currentParams.height != params.height)) {
                    currentParams.width = params.width;
                    currentParams.height = params.height;
                    setLayoutParams(currentParams);
                }

                // When the override wraps its height, the player is also switched to wrap its
                // height so this view can shrink to the video.
                if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    ViewGroup.LayoutParams playerParams = v.getLayoutParams();
                    if (playerParams != null && playerParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        v.setLayoutParams(playerParams);
                    }
                }
            }
        }

        @Override
        public void onPlayToggleExpand(PlayerView playerView) {
            expandPlayerView();
        }

        @Override
        public void onTitleAdjusted(PlayerView playerView, int topPadding) {
            // The banner's top margin is updated only when a banner web view exists and the value
            // changed. The value is always stored so a later addMraidView uses it.
            if (selectedNonLinearAd != null &&
                    mraidView != null &&
                    nonLinearTopPadding != topPadding) {
                LayoutParams layout = (LayoutParams) mraidView.getLayoutParams();
                if (layout.topMargin != topPadding) {
                    layout.topMargin = topPadding;
                    mraidView.setLayoutParams(layout);
                }
            }

            nonLinearTopPadding = topPadding;
        }

        @Override
        public void onControlAdjusted(PlayerView playerView, int bottomPadding) {
            // Same rule as the title: the bar height becomes the banner's bottom margin now if
            // possible, and later otherwise.
            if (selectedNonLinearAd != null &&
                    mraidView != null &&
                    nonLinearBottomPadding != bottomPadding) {
                LayoutParams layout = (LayoutParams) mraidView.getLayoutParams();
                if (layout.bottomMargin != bottomPadding) {
                    layout.bottomMargin = bottomPadding;
                    mraidView.setLayoutParams(layout);
                }
            }

            nonLinearBottomPadding = bottomPadding;
        }
    };

    private void expandPlayerView() {
        // Fullscreen and Expand are both tracked, and then the player leaves this view and is
        // handed to VPVideoActivity. onResume brings it back when its wrapper still matches.
        if (playerView != null) {
            VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Fullscreen, playerView.getCurrentPosition());
            VastUtils.sendTrackingEvent(getContext(), selectedLinearAd, Tracking.Event.Expand, playerView.getCurrentPosition());

            removeView(playerView);
            VPVideoActivity.invoke(getContext(), getPlacement(),
                    selectedLinearAd, getCurrentVastVideoAd(), playerView,
                    videoAdListener,
                    adDisplayOptions != null ? adDisplayOptions.getVideoListener() : null);
        }
    }

    private void removePlayerView() {
        // The player is only paused and detached here, not released as in prepareToRefresh.
        if (playerView != null) {
            playerView.pause();
            removeView(playerView);
            playerView = null;
        }
    }

    private static Set<WeakReference<VPAdView>> getAdViewsOnContext(Context currentContext) {
        // Returns a new set, so callers can iterate while views are registered or destroyed.
        // Contexts are compared with equals, only the first matching entry is read, and cleared
        // references are left out.
        Set<WeakReference<VPAdView>> adViewSet = new HashSet<>();

        for (WeakReference<Context> contextWeakReference : views.keySet()) {
            Context context = contextWeakReference.get();
            if (context == null) { continue; }
            if (!context.equals(currentContext)) { continue; }

            Set<WeakReference<VPAdView>> set = views.get(contextWeakReference);
            for (WeakReference<VPAdView> reference : set) {
                if (reference.get() == null) { continue; }
                adViewSet.add(reference);
            }
            break;
        }

        return adViewSet;
    }

    private static void runActionOnVPAdViews(
            Context currentContext,
            TimerActionOnContext timerAction,
            ActionOnVPAdView actionOnVPAdView) {
        // The per-context action runs before the per-view actions, so WebView timers are resumed
        // before the individual views resume.
        Set<WeakReference<VPAdView>> adViewSet = getAdViewsOnContext(currentContext);
        if (timerAction != null) {
            timerAction.run(currentContext, adViewSet);
        }

        if (actionOnVPAdView != null) {
            for (WeakReference<VPAdView> adViewRef : adViewSet) {
                if (adViewRef.get() != null) {
                    actionOnVPAdView.run(adViewRef.get());
                }
            }
        }
    }

    private void startTimer() {
        // No delay before the first tick, then one tick every 500 ms. A running timer is kept, so
        // a second call never starts another.
        if (visibilityTimer != null) { return; }
        visibilityTimer = new Timer();
        visibilityTimer.schedule(new TimerTask() {
            @Override public void run() {
                SdkUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        checkVisibilityRepeatly();
                    }
                });
            }
        }, 0, 500);
    }

    private void invalidateTimer() {
        if (visibilityTimer != null) {
            visibilityTimer.cancel();
            visibilityTimer = null;
        }
    }

    private static float getVisibleRate(View v) {
        // Returns the visible fraction of the view's area. A 300 by 250 view with 300 by 125 on
        // screen gives 37500 / 75000 = 0.5. It returns 0 when the view is unattached, has zero
        // area or is fully off screen.
        float rate = 0f;
        if (v == null || v.getWindowToken() == null) { return rate; }

        try {
            float totalArea = v.getWidth() * v.getHeight();
            if (totalArea == 0f) { return 0f; }

            Rect globalRect = new Rect();
            boolean globalVisible = v.getGlobalVisibleRect(globalRect);

            float displayedArea = globalVisible ? globalRect.width() * globalRect.height() : 0f;
            rate = displayedArea / totalArea;
        } catch (Exception e) {
            VPExceptionHandler.report(e);
        }

        return rate;
    }

    private void checkVisibilityRepeatly() {
        // The host activity is sought in order: the context, the root view's context, the base of
        // a wrapping context, then the base of the root view's wrapping context. Without an
        // activity the tick does nothing.
        if (isViewBackground) { return; }
        Activity ownActivity = null;

        if (getContext() instanceof Activity) {
            ownActivity = (Activity) getContext();
        } else if (getRootView() != null && getRootView().getContext() instanceof Activity) {
            ownActivity = (Activity) getRootView().getContext();
        } else if (getContext() instanceof ContextWrapper &&
                ((ContextWrapper) getContext()).getBaseContext() instanceof Activity) {
            ownActivity = (Activity) ((ContextWrapper) getContext()).getBaseContext();
        } else if (getRootView() != null &&
                getRootView().getContext() instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) getRootView().getContext();
            if (contextWrapper.getBaseContext() instanceof Activity) {
                ownActivity = (Activity) contextWrapper.getBaseContext();
            }
        }

        if (ownActivity == null) { return; }
        // A finishing activity stops the timer for good, until the next attach or resume starts it
        // again.
        if (SdkUtils.isActivityFinishing(ownActivity)) {
            invalidateTimer();
            return;
        }

        if (mraidView != null) {
            float rate = getVisibleRate(this);

            // 광고가 보이기 시작하면 타이머를 재개하고 노출을 요청한다.
            if (ad != null && getRootView() != null && rate > 0 && !mraidView.getVimpRequested()) {
                mraidView.resumeTimers();

                if (!isInterstitial()) {
                    mraidView.requestVimpIfNotYet();
                }
            }

            // 100%=active, 50% 이상이면 paused에서 active로, 50% 미만이면 active에서 paused로
            MraidView.ActivityType before = currentActivityType;
            if (rate >= 1f) {
                currentActivityType = MraidView.ActivityType.Active;
            } else if (rate >= 0.5f && currentActivityType == MraidView.ActivityType.Paused) {
                currentActivityType = MraidView.ActivityType.Active;
            } else if (rate < 0.5f && currentActivityType == MraidView.ActivityType.Active) {
                currentActivityType = MraidView.ActivityType.Paused;
            }
            if (before != currentActivityType) {
                mraidView.changeActivityType(currentActivityType);
            }

            // 컴패니언 광고나 배너 광고가 로드되지 않은 상태면 로드를 시도한다.
            if (
                    (selectedNonLinearAd != null || selectedCompanionAd != null) &&
                            !mraidView.isLoaded()
                    ) {
                mraidView.resumeTimers();

                onResume();
            }
        }

        if (selectedLinearAd != null && playerView != null) {
            // 95% 초과로 보일 경우 자동 재생
            float playerViewRate = getVisibleRate(playerView);
            if (playerViewRate > 0) {
                VastUtils.sendTrackingEvent(getContext(), getCurrentVastVideoAd(), Tracking.Event.ViewableImpression, playerView.getCurrentPosition());
            }
            // Autoplay here only acts on a player already in playback state and more than 95%
            // visible. It resumes or continues a stopped one, and only removes the ready overlay
            // from one already playing.
            if (!playerView.getAutoplayBlocked() && playerViewRate > 0.95f && playerView.isInPlaybackState()) {
                if (!playerView.isPlaying()) {
                    if (playerView.isInPausedState()) {
                        playerView.resume();
                    } else {
                        playerView.continuePlayingFromReady();
                    }
                } else {
                    playerView.removeReadyToStartView();
                }
            }

            // 50% 미만 보일경우 자동 일시 중지
            if (playerViewRate < 0.5f && playerView.isPlaying()) {
                playerView.pause();
            }
        }
    }

    private void registerThisView(Context orgContext) {
        VPLog.d(TAG, "VPAdView " + toString() + " - registerThisView : " + orgContext.toString());

        // An existing entry is found by comparing the referent with equals. A new weak key and set
        // are created only when none matches.
        for (WeakReference<Context> contextWeakReference : views.keySet()) {
            Context context = contextWeakReference.get();
            if (context == null) { continue; }
            if (context.equals(orgContext)) {
                Set<WeakReference<VPAdView>> set = views.get(contextWeakReference);
                set.add(new WeakReference<>(this));
                return;
            }
        }

        Set<WeakReference<VPAdView>> set = new HashSet<>();
        set.add(new WeakReference<>(this));
        views.put(new WeakReference<>(orgContext), set);
    }

    private boolean setSizeWithNewLayoutParams(View target, int width, int height) {
        // The parent's class is searched for its own nested LayoutParams class with an (int, int)
        // constructor, so the new params match the parent's type. getDeclaredClasses lists only
        // classes declared in that exact class, so a parent subclass with no LayoutParams of its
        // own gives false.
        ViewParent parent = target.getParent();
        if (parent == null) { return false; }

        for (Class c : parent.getClass().getDeclaredClasses()) {
            if (!"LayoutParams".equals(c.getSimpleName())) {
                continue;
            }

            try {
                for (Constructor constructor : c.getDeclaredConstructors()) {
                    final Class<?> [] params = constructor.getParameterTypes();
                    if (params.length == 2 && "int".equals(params[0].getName()) && "int".equals(params[1].getName())) {
                        target.setLayoutParams((ViewGroup.LayoutParams) constructor.newInstance(width, height));
                        parent.requestLayout();
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private void tryAutoLayoutIfNeed() {
        // Retries every 300 ms until the view has a parent and a non-zero size. With nothing
        // loaded both sizes are 0, so it keeps retrying until an ad, Vast or companion provides
        // one. MATCH_PARENT and WRAP_CONTENT are non-zero and count as sizes.
        if (autoLayoutDone) { return; }

        int width = getAdWidth();
        int height = getAdHeight();

        if (getParent() == null || width == 0 || height == 0) {
            // Without a parent but with a size, plain ViewGroup params are set so the parent
            // receives the size when the view is added.
            if (width != 0 && height != 0) {
                // temporarily set size to force layout
                setLayoutParams(new ViewGroup.LayoutParams(width, height));
            }

            SdkUtils.runDelayedOnMainThread(new Runnable() {
                @Override
                public void run() {
                    tryAutoLayoutIfNeed();
                }
            }, 300);
        } else {
            ViewGroup.LayoutParams currentParams = getLayoutParams();
            if (currentParams == null) {
                // With no params yet, layout counts as done only if params of the parent's own
                // type could be built.
                autoLayoutDone = setSizeWithNewLayoutParams(this, width, height);
            } else {
                if (currentParams.width != width || currentParams.height != height) {
                    currentParams.width = width;
                    currentParams.height = height;
                    setLayoutParams(currentParams);
                    getParent().requestLayout();
                }
                autoLayoutDone = true;
            }

            // For a plain web ad this is the first point where loadAdHtml's layout guard passes,
            // so the web view is added if missing and the HTML load is started again.
            if (autoLayoutDone && ad != null && ad.getAdViewRepresenter() == null) {
                if (mraidView == null) {
                    try {
                        addMraidView();
                    } catch (Exception nsme) {
                        VPLog.cp(TAG, "cannot load ad because webview crashes");
                    }
                }

                loadAd();
            }

            // When the ad height wraps its content, the player must wrap too, or it would keep a
            // fixed height inside a wrapping view.
            if (playerView != null && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                ViewGroup.LayoutParams playerParams = playerView.getLayoutParams();
                if (playerParams != null && playerParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    playerView.setLayoutParams(playerParams);
                }
            }

            if (mraidView != null && mraidView.getLayoutParams() != null) {
                ViewGroup.LayoutParams params = mraidView.getLayoutParams();
                // Applies the same aspect-ratio height as addMraidView, using the width now known.
                if (selectedCompanionAd != null && needsToUpdateCammpanionAdsHeight()) {
                    int newHeight = getWidth() * selectedCompanionAd.expandedHeight / selectedCompanionAd.expandedWidth;
                    if (params.height != newHeight) {
                        params.height = newHeight;
                        mraidView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // When the layout changes, the companion height is computed again from the new width r -
        // l, for example 720 px wide at 300 by 250 gives 600.
        if (changed) {
            if (selectedCompanionAd != null && needsToUpdateCammpanionAdsHeight()) {
                if (mraidView != null && mraidView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams params = mraidView.getLayoutParams();
                    int newHeight = (r - l) * selectedCompanionAd.expandedHeight / selectedCompanionAd.expandedWidth;
                    if (params.height != newHeight) {
                        params.height = newHeight;
                        mraidView.setLayoutParams(params);
                    }
                }
            }
        }
    }

    private boolean needsToUpdateCammpanionAdsHeight() {
        // The expanded dimensions must be positive, which also prevents a division by zero in the
        // callers. The height must wrap its content and the width must already be known.
        return selectedCompanionAd != null && selectedCompanionAd.expandedWidth > 0 && selectedCompanionAd.expandedHeight > 0 &&
                getAdHeight() == LayoutParams.WRAP_CONTENT &&
                getWidth() > 0;
    }

    private boolean alreadyLoaded(Ad ad) {
        // Relies on Ad.equals, so an equal but separate ad object also counts as already loaded.
        return this.ad != null && this.ad.equals(ad);
    }

    private boolean alreadyLoaded(Vast vast) {
        return this.vast != null && this.vast.equals(vast);
    }

    private int getAdWidth() {
        // For a plain ad: a forced width, used as given; else the representer's width converted
        // from dip to pixels; else the placement width in pixels. For VAST: the video listener's
        // override (only with a linear ad selected), then a forced width, then the placement
        // width. For a companion: a forced width, else the companion width. Otherwise 0.
        if (ad != null) {
            AdDimension adDimension = ad.getAdDimension();
            if (adDisplayOptions != null && adDisplayOptions.isWidthForced()) {
                return adDisplayOptions.getWidth();
            } else if (ad.getAdViewRepresenter() != null && ad.getAdViewRepresenter().getWidth() > 0) {
                return DipUtils.convertDipToPixel(ad.getAdViewRepresenter().getWidth());
            } else {
                return DipUtils.convertDipToPixel(adDimension.getPlacementWidth());
            }
        } else if (vast != null) {
            AdDimension adDimension = vast.adDimension;

            if (adDisplayOptions != null) {
                ViewGroup.LayoutParams layoutParams = null;
                layoutParams = (adDisplayOptions.getVideoListener() != null && selectedLinearAd != null) ? adDisplayOptions.getVideoListener().overrideLayoutParams() : null;
                if (layoutParams != null) {
                    return layoutParams.width;
                } else if (adDisplayOptions.isWidthForced()) {
                    return adDisplayOptions.getWidth();
                }
            }

            return DipUtils.convertDipToPixel(adDimension.getPlacementWidth());
        } else if (selectedCompanionAd != null) {
            if (adDisplayOptions != null && adDisplayOptions.isWidthForced()) {
                return adDisplayOptions.getWidth();
            }
            return DipUtils.convertDipToPixel(selectedCompanionAd.width);
        }

        return 0;
    }

    private int getAdHeight() {
        // Follows the same order as getAdWidth, using heights. A return of 0 keeps
        // tryAutoLayoutIfNeed retrying.
        if (ad != null) {
            AdDimension adDimension = ad.getAdDimension();
            if (adDisplayOptions != null && adDisplayOptions.isHeightForced()) {
                return adDisplayOptions.getHeight();
            } else if (ad.getAdViewRepresenter() != null && ad.getAdViewRepresenter().getHeight() > 0) {
                return DipUtils.convertDipToPixel(ad.getAdViewRepresenter().getHeight());
            } else {
                return DipUtils.convertDipToPixel(adDimension.getPlacementHeight());
            }
        } else if (vast != null) {
            AdDimension adDimension = vast.adDimension;

            if (adDisplayOptions != null) {
                ViewGroup.LayoutParams layoutParams = null;
                layoutParams = (adDisplayOptions.getVideoListener() != null && selectedLinearAd != null) ? adDisplayOptions.getVideoListener().overrideLayoutParams() : null;
                if (layoutParams != null) {
                    return layoutParams.height;
                } else if (adDisplayOptions.isHeightForced()) {
                    return adDisplayOptions.getHeight();
                }
            }

            return DipUtils.convertDipToPixel(adDimension.getPlacementHeight());
        } else if (selectedCompanionAd != null) {
            if (adDisplayOptions != null && adDisplayOptions.isHeightForced()) {
                return adDisplayOptions.getHeight();
            }
            return DipUtils.convertDipToPixel(selectedCompanionAd.height);
        }

        return 0;
    }

    private boolean isAlmostPlayed() {
        // Less than one second of video remaining counts as watched: a duration of 30000 ms at
        // position 29200 leaves 800 and returns true. An unknown or zero duration returns false.
        if (playerView == null || playerView.getDuration() <= 0) { return false; }

        return playerView.getDuration() - playerView.getCurrentPosition() < 1000;
    }

    private void callVideoCompleted() {
        // checkVideoPlayingRate with 0 and 0 applies the ad's completion rule. The video listener
        // then gets onVideoEnd with the ad id, or an empty string when there is no current ad.
        if (selectedLinearAd != null) {
            selectedLinearAd.checkVideoPlayingRate(getContext(), 0, 0); // video complete rule
            if (adDisplayOptions != null && adDisplayOptions.getVideoListener() != null) {
                VideoAd videoAd = getCurrentVastVideoAd();
                adDisplayOptions.getVideoListener().onVideoEnd(videoAd != null ? videoAd.id : "", selectedLinearAd.getCreativeAdId());
            }
        }

        // A listener set on this view takes precedence over the global one. The id string holds
        // the ad and creative indices, for example "[0, 1]".
        VideoAdListener listener = videoAdListener != null ? videoAdListener : ElbeLor.getInstance().getVideoAdListener();
        if (listener != null) {
            listener.onCompletedWatching(getPlacement(), String.format(Locale.getDefault(), "[%d, %d]", vastAdIndex, vastCreativeIndex));
        }

        // After completion the player is blocked from autoplay, so the visibility timer does not
        // restart it, and it shows its completion view.
        if (playerView != null) {
            playerView.setAutoplayBlocked(true);
            playerView.showViewOnComplete();
        }
    }

    void callVideoCanceled(int reason) {
        // Does nothing without a player. A cancel within 1 s of the end is reported as completion.
        // Otherwise the ready overlay is removed and onCanceled gets the given reason.
        if (playerView == null) { return; }

        if (isAlmostPlayed()) {
            callVideoCompleted();
        } else {
            playerView.removeReadyToStartView();

            VideoAdListener listener = videoAdListener != null ? videoAdListener : ElbeLor.getInstance().getVideoAdListener();
            if (listener != null) {
                listener.onCanceled(getPlacement(), null, reason);
            }
        }
    }

    void callVideoAborted() {
        // Reports only once for each view. When not almost played, onAborted gets the position and
        // duration read from the player at that moment.
        if (playerView == null) { return; }
        if (isPlayerAborted) { return; }
        isPlayerAborted = true;

        if (isAlmostPlayed()) {
            callVideoCompleted();
        } else {
            int duration = playerView != null ? playerView.getDuration() : -1;
            int position = playerView != null ? playerView.getCurrentPosition() : 0;

            VideoAdListener listener = videoAdListener != null ? videoAdListener : ElbeLor.getInstance().getVideoAdListener();
            if (listener != null) {
                listener.onAborted(getPlacement(), position, duration);
            }
        }
    }

    private String getPlacement() {
        // The plain ad's placement wins over the Vast placement. The result is null when neither
        // is loaded.
        if (ad != null) {
            return ad.getPlacement();
        } else if (vast != null) {
            return vast.placement;
        }

        return null;
    }

    public boolean isAdLoadingExcuted() {
        // True once HTML has been handed to the current web view. prepareToRefresh and
        // createAdView clear it.
        return adLoadingExcuted;
    }
}
