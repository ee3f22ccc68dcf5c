/*
 * Plays a video ad full screen in a PlayerView, sends VAST tracking events, and tells listeners
 * whether the video was completed, aborted or cancelled. Callers launch it through
 * validateAndInvoke, which checks the network and asks the server to validate the content first,
 * or through invoke, which starts at once. Both store a VideoInterstitialInfo in
 * ActivityMetadataManager and put its index in the intent, and onCreate reads it back. The static
 * activityPresented flag and VPInterstitialActivity.closeInterstitialDelegated are set when
 * opening starts and cleared by the outcome paths. onDestroy and the player's done, error and
 * collapse callbacks go through callCloseVideo, which picks completedWatching, abortedWatching or
 * notifyCanceled; these may hand the final step to an app-supplied VideoActivityClosingHandler
 * through a BeforeClosingHandler that closes the opening interstitial.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elbelor.sdk.ad.vast.LinearAd;
import com.elbelor.sdk.ad.vast.Tracking;
import com.elbelor.sdk.ad.vast.VastUtils;
import com.elbelor.sdk.ad.vast.VideoAd;
import com.elbelor.sdk.system.NetworkInfo;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.ui.view.PlayerView;
import com.elbelor.sdk.ui.view.drawable.EmbededBitmapDrawableUtil;
import com.elbelor.sdk.util.ActivityMetadataManager;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.UrlUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.Response;
import com.elbelor.sdk.util.vphttpclient.ResponseSimpleListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class VPVideoActivity extends Activity {
    private static final String TAG = VPVideoActivity.class.getSimpleName();
    
    /**
     * This represents that video was completely watched.
     */
    public static final int CLOSE_STATUS_COMPLETE = 0;
    /**
     * This represents that video was aborted.
     */
    public static final int CLOSE_STATUS_ABORT = 1;
    /**
     * This represents that video was cancelled.
     */
    public static final int CLOSE_STATUS_CANCEL = 2;
    
    /**
     * Set to true when validateAndInvoke starts, which makes later calls return at once. It is
     * cleared by notifyCanceled, by BeforeOpeningHandler.cancelOpeningVideo and in onDestroy.
     * invoke neither checks nor sets it.
     */
    static boolean activityPresented = false;
    
    /**
     * Read from ActivityMetadataManager in initParams. It stays null when the intent's extras have
     * no metadata index.
     */
    @Nullable
    private VideoInterstitialInfo videoInfo;
    /**
     * Copied from videoInfo only when it carries one. A non-null value selects the VAST flow: the
     * expand button is shown instead of the close button, and the cancel, abort and completion
     * paths skip their listener callbacks.
     */
    private LinearAd linearAd;
    private FrameLayout rootView;
    private PlayerView playerView;
    /**
     * Wraps the context given to PlayerView so that its base can be pointed at whichever activity
     * currently hosts the player.
     */
    private MutableContextWrapper playerViewContextWrapper;
    /**
     * Makes callCloseVideo act only once per activity. Without it, onPlayDone followed by
     * onDestroy would report the outcome twice.
     */
    private boolean closeVideoCalled;
    /**
     * Becomes true once playback is within the last second (see onPlayRate) and is reset on every
     * start. callCloseVideo uses it to choose between the completed path and the abort or cancel
     * paths.
     */
    private boolean almostCompletedWatching;
    
    /**
     * Prefers the per-ad listener and uses the global ElbeLor listener when none was given or
     * it has been collected. It may still return null.
     */
    private static VideoAdListener getListener(VideoInterstitialInfo info) {
        return (info == null || info.videoAdListenerRef == null || info.videoAdListenerRef.get() == null) ?
                ElbeLor.getInstance().getVideoAdListener() : info.videoAdListenerRef.get();
    }
    
    /**
     * Clears both presentation flags first, so a later launch is allowed even when the early
     * return below is taken. The reason is CLOSE_STATUS_ABORT or CLOSE_STATUS_CANCEL, or 3 when
     * callCloseVideo sees an unfinished video that was not closed by the user.
     */
    private static void notifyCanceled(final VideoInterstitialInfo info, final int reason) {
        activityPresented = false;
        VPInterstitialActivity.closeInterstitialDelegated = false;
        // VAST ads (linearAd set) and a null info get no cancel callbacks at all.
        if (info == null || info.linearAd != null) return;
        
        VPLog.cp(TAG, "video canceled - reason : " + reason);
        
        // The opener is passed on only while the weak reference still holds an Activity. Otherwise
        // listeners and the closing handler receive null.
        final Activity interstitialActivity = (info.contextFromRef != null && info.contextFromRef.get() instanceof Activity ?
                (Activity) info.contextFromRef.get() : null);
        
        if (info.videoDisplayListenerRef != null && info.videoDisplayListenerRef.get() != null) {
            // The display listener gets the VAST ad id, or null when invoke had no VideoAd,
            // together with the same reason code.
            info.videoDisplayListenerRef.get().onVideoError(info.vastAdId, null, reason);
        }
        
        if (getListener(info) != null) {
            getListener(info).onCanceled(info.placement, interstitialActivity, reason);
        }
        
        // Notifies the opening VPInterstitialActivity and any MRAID view of "cancel", with
        // position, duration and url all empty.
        callbackToInterstitial(info, "cancel", 0, 0, null);
        
        // When the app has registered a closing handler, it decides what happens next. It receives
        // an empty content sequence, the closeOnCancel setting, and a handler whose
        // continueClosing closes the opener.
        final VideoActivityClosingHandler activityHandler = ElbeLor.getInstance().getVideoActivityClosingHandler();
        final BeforeClosingHandler handler = new BeforeClosingHandler(interstitialActivity, new Runnable() {
                @Override
                public void run() {
                    removeInterstitial(interstitialActivity, info.placement);
                }
        });
        if (activityHandler != null) {
            activityHandler.handleClosing(info.placement, "", CLOSE_STATUS_CANCEL, info.closeOnCancel, handler);
        } else {
            // With no app handler, closeOnCancel closes the opener. Otherwise, if no
            // VPInterstitialActivity is on screen, its closed callback is fired directly.
            if (info.closeOnCancel) {
                handler.continueClosing();
            } else if (!VPInterstitialActivity.activityPresented) {
                VPInterstitialActivity.executeClosedCallback(info.placement);
            }
        }
    }
    
    /**
     * Opening is deferred inside a BeforeOpeningHandler. The runnable checks the network,
     * validates contentSeq on the server, and starts this activity only when the answer is "true".
     */
    public static void validateAndInvoke(final Context context, final VideoInterstitialInfo videoInfo, final String contentSeq) {
        // Drops a second request while one video is being validated or shown.
        if (activityPresented) return;
        
        activityPresented = true;
        VPInterstitialActivity.closeInterstitialDelegated = true;
        
        // Lets an interstitial that launched the video update its state before validation begins.
        if (context instanceof VPInterstitialActivity) {
            VPInterstitialActivity interstitialActivity = (VPInterstitialActivity) context;
            interstitialActivity.notifyVideoState("ready");
        }
        
        final VideoActivityOpeningHandler activityHandler = ElbeLor.getInstance().getVideoActivityOpeningHandler();
        final BeforeOpeningHandler handler = new BeforeOpeningHandler(new Runnable() {
                @Override
                public void run() {
                    // When offline, the request is aborted at once instead of being sent.
                    if (!NetworkInfo.isConnected()) {
                        notifyCanceled(videoInfo, CLOSE_STATUS_ABORT);
                        return;
                    }
                    
                    ApiManager.getInstance().getAdValidationAsync(contentSeq, new ResponseSimpleListener() {
                        @Override
                        public void onSuccess(IVPHttpClient httpc, Response res) {
                            try {
                                String strValidation = null;
                                // A failure to read the body leaves strValidation null, which is
                                // treated as a failed verification and reported as a cancel.
                                try {
                                    strValidation = res.getBodyString();
                                } catch (IOException e) {
                                }
                                if (strValidation == null) {
                                    VPLog.d(TAG, "Playing video ad (" + contentSeq + ") was failed to verify. (1)");
                                    notifyCanceled(videoInfo, CLOSE_STATUS_CANCEL);
                                } else {
                                    // Only a body equal to "true", ignoring case, passes. For
                                    // example "TRUE" starts the video, while "false", "1" or an
                                    // empty body cancels it.
                                    boolean isValidAd = "true".equalsIgnoreCase(strValidation);
                                    if (!isValidAd) {
                                        VPLog.d(TAG, "Playing video ad (" + contentSeq + ") is unavailable.");
                                        notifyCanceled(videoInfo, CLOSE_STATUS_CANCEL);
                                    } else {
                                        VPLog.d(TAG, "Playing video ad (" + contentSeq + ") is available.");
                                        // The info object goes into ActivityMetadataManager, and
                                        // only its index travels in the intent. initParams uses
                                        // that index to get the object back.
                                        int index = ActivityMetadataManager.putMetadata(VPVideoActivity.class, videoInfo);
                                        Intent intentFullscreen = new Intent(context, VPVideoActivity.class);
                                        intentFullscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intentFullscreen.putExtra(PARAM_METADATA_INDEX, index);
                                        context.startActivity(intentFullscreen);
                                    }
                                }
                            } catch (Exception e) {
                                VPExceptionHandler.report(e);
                                notifyCanceled(videoInfo, CLOSE_STATUS_ABORT);
                            }
                        }
                        @Override
                        public void onFail(IVPHttpClient httpc, Response res) {
                            VPLog.d(TAG, "Playing video ad (" + contentSeq + ") was failed to verify. (2)");
                            notifyCanceled(videoInfo, CLOSE_STATUS_ABORT);
                        }
                    });
                }
        });
        // With no app handler, the video opens immediately. Otherwise the app must call
        // continueOpeningVideo or cancelOpeningVideo; until it does, activityPresented stays true
        // and further requests are ignored.
        if (activityHandler == null) {
            handler.continueOpeningVideo();
        } else {
            activityHandler.handleOpening(videoInfo.placement, handler);
        }
    }
    
    /**
     * Starts the activity directly, with no network check and no server validation. Listeners are
     * held through weak references, so the caller must keep them alive.
     */
    public static void invoke(Context from, String placement, LinearAd linearAd, VideoAd videoAd, PlayerView playerView,
            VideoAdListener videoAdListener, VPAdView.VideoListener videoDisplayListener) {
        VideoInterstitialInfo videoInfo = new VideoInterstitialInfo();
        videoInfo.videoAdListenerRef = new WeakReference<>(videoAdListener);
        if (videoDisplayListener != null) {
            videoInfo.videoDisplayListenerRef = new WeakReference<>(videoDisplayListener);
        }
        videoInfo.contextFromRef = new WeakReference<>(from);
        
        videoInfo.placement = placement;
        
        videoInfo.linearAd = linearAd;
        if (videoAd != null) {
            videoInfo.vastAdId = videoAd.id;
            videoInfo.vastErrorUri = videoAd.errorUri;
        }
        videoInfo.playerView = playerView;
        
        if (linearAd != null) {
            // An ad with any downloadable click-through is marked as a download, which later
            // switches the button label to the get-app text.
            videoInfo.isDownload = !linearAd.downloadableThroughs.isEmpty();
        }
        
        int index = ActivityMetadataManager.putMetadata(VPVideoActivity.class, videoInfo);
        
        Intent intentFullscreen = new Intent(from, VPVideoActivity.class);
        intentFullscreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentFullscreen.putExtra(PARAM_METADATA_INDEX, index);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity.
        if (!(from instanceof Activity)) {
            intentFullscreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intentFullscreen);
    }
    
    /**
     * Intent extra that carries the ActivityMetadataManager index from the launch methods to
     * initParams.
     */
    private static final String PARAM_METADATA_INDEX = "metadataIndex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // If the launch data cannot be read, the activity finishes before any window or view
        // setup.
        if (!initParams()) {
            finish();
            return;
        }
        
        // requestWindowFeature must be called before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // When this activity cannot follow orientation changes, it freezes the current orientation
        // instead. SCREEN_ORIENTATION_LOCKED exists from API 18, and older releases fall back to
        // NOSENSOR. rotationLocked then makes initPlayerView apply the stored rotation angle.
        boolean configChangable = SdkUtils.isActivityOrientationChangable(this);
        if (!configChangable) {
            if (Build.VERSION.SDK_INT >= 18) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
            if (videoInfo != null) {
                videoInfo.rotationLocked = true;
            }
        } else {
            // Even when rotation is allowed, a non-VAST video whose info is already marked
            // rotationLocked keeps the orientation frozen.
            if (linearAd == null && videoInfo != null && videoInfo.rotationLocked) {
                if (Build.VERSION.SDK_INT >= 18) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
        }
        
        rootView = new FrameLayout(this);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(Color.BLACK);
        setContentView(rootView);
        
        // Create a view for playing video
        if (videoInfo != null) {
            // Reuses a player passed in through invoke, so playback carries over. When none was
            // passed, initPlayerView creates a new one.
            playerView = videoInfo.playerView;
        }
        initPlayerView();
        // Only a player created here is told to show itself once it is ready to start.
        if (videoInfo.playerView == null && playerView != null) {
            playerView.showViewOnReadyToStart(true);
        }
        
        // In the full-screen button layout the title area is hidden. The extra button appears for
        // VAST ads, or for other videos that have a landing URL and are not rotation-locked.
        if (isFullscreenButtonLayout()) {
            playerView.setViewForTitleVisible(false);
            
            if (linearAd != null || (videoInfo != null && !videoInfo.rotationLocked && StringUtils.isNotEmpty(videoInfo.landingUrl))) {
                // Add a button and add click action to show landing page or detailed page
                final Button videoButton = new Button(this);
                if (videoInfo != null && videoInfo.isDownload) {
                    videoButton.setText(LocaleMap.GET_APP.getLocalizedMessage(this));
                } else {
                    videoButton.setText(LocaleMap.LEARN_MORE.getLocalizedMessage(this));
                }
                videoButton.setTextColor(Color.WHITE);
                videoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                
                final int padX = DipUtils.convertDipToPixel(12);
                final int padY = DipUtils.convertDipToPixel(6);
                videoButton.setPadding(padX, padY, padX, padY);
                
                // Uses a nine-patch background. setBackground exists from API 16, and
                // setBackgroundDrawable is used on older releases.
                Drawable background = EmbededBitmapDrawableUtil.getEmbededDrawable(this, "sdk_video_button.9");
                if (Build.VERSION.SDK_INT >= 16) {
                    videoButton.setBackground(background);
                } else {
                    videoButton.setBackgroundDrawable(background);
                }
                
                videoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickThrough();
                    }
                });
                
                // Pins the button to the top-right corner, 6 dp in from each edge, above the
                // full-screen player.
                FrameLayout.LayoutParams videoButtonLp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.TOP);
                videoButtonLp.topMargin = (int) DipUtils.convertDipToPixel(6);
                videoButtonLp.rightMargin = (int) DipUtils.convertDipToPixel(6);
                rootView.addView(videoButton, videoButtonLp);
            }
        }
        
        // Loading happens only when videoUrl is non-empty; otherwise the player keeps whatever
        // source it already has.
        if (videoInfo != null && StringUtils.isNotEmpty(videoInfo.videoUrl)) {
            VPLog.d(TAG, "loading video : " + videoInfo.videoUrl);
            playerView.load(videoInfo.videoUrl);
        }
        
        // Disables the open animation, matching the close in finish().
        overridePendingTransition(0, 0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Re-attach PlayerView if it has no parent, otherwise resume a paused video.
        if (playerView != null && playerView.getParent() == null) {
            // initPlayerView already attached the player, so this branch runs only once the player
            // has been removed from its parent.
            rootView.addView(playerView);
        } else {
            // A paused video resumes here unless autoplay has been blocked, which
            // completedWatching does for finished VAST ads.
            if (playerView != null && playerView.isInPausedState() && !playerView.getAutoplayBlocked()) {
                playerView.resume();
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (playerView != null) {
            if (isFullscreenButtonLayout()) {
                // Restores the title area hidden in onCreate before the player is detached from
                // this activity.
                playerView.setViewForTitleVisible(true);
            }
            if (playerView.getParent() == rootView) {
                rootView.removeView(playerView);
            }
        }
        // Clears the flag so validateAndInvoke can launch a new video.
        activityPresented = false;
        
        // Has no effect if an outcome was already reported. Otherwise the close counts as "done":
        // it completes if playback was in its last second and cancels with reason 3 if not. It has
        // to run before release, because completedWatching still reads the player's position and
        // duration.
        callCloseVideo(true);
        
        if (playerView != null) {
            // Stop video
            playerView.stop();
            playerView.release();
            playerView = null;
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Forwards lifecycle start and stop to the SDK singleton.
        ElbeLor.getInstance().onStart(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        ElbeLor.getInstance().onStop(this);
    }
    
    /**
     * Get parameters which are needed to initialize interstitial.
     * 
     * @return  true if parameters are valid
     */
    private boolean initParams() {
        // Returns false when there are no extras or the stored object cannot be found. It returns
        // true, with videoInfo left null, when the extras simply lack an index.
        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        
        if (bundle != null) {
            int index = bundle.getInt(PARAM_METADATA_INDEX, -1);
            if (index >= 0) {
                videoInfo = (VideoInterstitialInfo) ActivityMetadataManager.popMetadata(this.getClass(), index);
                if (videoInfo == null) {
                    return false;
                }
                
                if (videoInfo.linearAd != null) {
                    linearAd = videoInfo.linearAd;
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Initialize and add PlayerView to present.
     */
    private void initPlayerView() {
        // A reused player whose context is a MutableContextWrapper is re-pointed at this activity.
        // In every other case a new player is built on a wrapper around this activity.
        if (playerView != null && playerView.getContext() instanceof MutableContextWrapper) {
            playerViewContextWrapper = (MutableContextWrapper) playerView.getContext();
            
            // Interstitial activity is replaced by video activity in MutableContextWrapper.
            playerViewContextWrapper.setBaseContext(this);
        } else {
            // The wrapper is created at most once per activity instance.
            if (playerViewContextWrapper == null) {
                playerViewContextWrapper = new MutableContextWrapper(this);
            }
            playerView = new PlayerView(playerViewContextWrapper, null, null, null);
        }
        
        // Fill the root view, centered
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        playerView.setLayoutParams(lp);
        
        rootView.addView(playerView);
        
        // Configure rotation, sound and controls from video info
        if (videoInfo != null && videoInfo.rotationLocked) {
            playerView.setRotatedAngle(videoInfo.rotatedAngle);
        } else {
            playerView.setRotatedAngle(0);
        }
        playerView.setMuted(videoInfo != null && videoInfo.startMuted);
        playerView.setShowPlayButton(videoInfo != null && !videoInfo.blockPause);
        // The close button is offered only for non-VAST videos that do not block the back key. The
        // skip countdown defaults to 0, and the metadata duration is -1 when there is no VAST ad.
        playerView.setShowCloseButton(videoInfo != null && !videoInfo.blockBackKey && linearAd == null);
        playerView.setSkipCountdown(videoInfo != null ? videoInfo.skipAfter : 0);
        playerView.setShowExpandButton(linearAd != null);
        // The player is marked as expanding here; its toggle-expand callback below closes this
        // activity.
        playerView.setExpanding(true);
        playerView.setMetaDuration(linearAd != null ? linearAd.duration : -1);
        playerView.initControls();
        playerView.updateButtonState();
        
        // Handle events callbacked from PlayerView
        playerView.setPlayerListener(new PlayerView.PlayerListener() {
            @Override
            public void onPlayReady(PlayerView playerView, boolean initial) {
                VPLog.d(TAG, "playerView onPlayReady");
                if (!playerView.getAutoplayBlocked()) {
                    playerView.start();
                }
            }
            @Override
            public void onPlayStop(PlayerView playerView) {
            }
            @Override
            public void onPlayStart(PlayerView playerView, boolean initial) {
                VPLog.d(TAG, "playerView onPlayStart");
                almostCompletedWatching = false;
                playerView.updateButtonState();
                if (initial) {
                    VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Start, playerView.getCurrentPosition());
                } else {
                    VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Rewind, playerView.getCurrentPosition());
                }
            }
            @Override
            public void onPlayPause(PlayerView playerView) {
                VPLog.d(TAG, "playerView onPlayPause");
                playerView.updateButtonState();
                VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Pause, playerView.getCurrentPosition());
            }
            @Override
            public void onPlayResume(PlayerView playerView) {
                VPLog.d(TAG, "playerView onPlayResume");
                playerView.updateButtonState();
                VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Resume, playerView.getCurrentPosition());
            }
            @Override
            public void onPlayRate(PlayerView playerView, int currentPosition, int duration) {
                playerView.updateTimerView(currentPosition, duration);
                
                if (linearAd != null) {
                    linearAd.checkVideoPlayingRate(VPVideoActivity.this, currentPosition, duration);
                }
                
                if (duration >= 0 && (duration - currentPosition) < 1000) {
                    almostCompletedWatching = true;
                }
            }
            @Override
            public void onPlayDone(PlayerView playerView) {
                VPLog.d(TAG, "onPlayDone : currentPosition = " + playerView.getCurrentPosition());
                
                if (linearAd != null) {
                    linearAd.checkVideoPlayingRate(VPVideoActivity.this, 0, 0);
                }
                
                callCloseVideo(true);
                finish();
            }
            @Override
            public void onPlayClick(PlayerView playerView) {
            }
            @Override
            public void onPlayClickThrough(PlayerView playerView) {
                clickThrough();
            }
            @Override
            public void onPlayError(PlayerView playerView, Exception error) {
                if (videoInfo != null) {
                    VastUtils.sendTrackingError(VPVideoActivity.this, videoInfo.vastErrorUri, 0, playerView.getCurrentPosition());
                }
                callCloseVideo(true);
                finish();
            }
            @Override
            public void onPlayToggleExpand(PlayerView playerView) {
                if (playerView != null) {
                    VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Collapse, playerView.getCurrentPosition());
                }
                callCloseVideo(false);
                finish();
            }
            @Override
            public void onTitleAdjusted(PlayerView playerView, int paddingTop) {
            }
            @Override
            public void onControlAdjusted(PlayerView playerView, int paddingBottom) {
            }
            @Override
            public void onPlayResized(PlayerView playerView, int videoWidth, int videoHeight) {
            }
            @Override
            public void onAudioStatus(PlayerView playerView, int state) {
                switch (state) {
                 case AudioManager.RINGER_MODE_SILENT:
                     VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Mute, playerView.getCurrentPosition());
                     break;
                 case AudioManager.RINGER_MODE_VIBRATE: 
                     VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Mute, playerView.getCurrentPosition());
                     break;
                 case AudioManager.RINGER_MODE_NORMAL:
                     VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Unmute, playerView.getCurrentPosition());
                     break;
                }
            }
            @Override
            public void onCloseView(PlayerView playerView) {
                VastUtils.sendTrackingEvent(VPVideoActivity.this, linearAd, Tracking.Event.Close, playerView.getCurrentPosition());
            }
        });
        
        // Tracks CreativeView once, at position 0, when the player is set up.
        VastUtils.sendTrackingEvent(this, linearAd, Tracking.Event.CreativeView, 0);
    }
    
    @Override
    public void onBackPressed() {
        // Back is ignored while the player blocks closing.
        if (playerView != null && playerView.isClosingBlocked()) return;
        
        super.onBackPressed();
        // Reported as a user close, which aborts with the current position unless playback was
        // already in its last second.
        callCloseVideo(false);
    }
    
    /**
     * @param done  true when the video is closed by playing end, an error or destruction.
     *              false when it is closed by the user (back button or collapse).
     */
    private void callCloseVideo(final boolean done) {
        if (closeVideoCalled) {
            return;
        }
        closeVideoCalled = true;
        
        if (almostCompletedWatching) {
            // Video ad is completely watched.
            completedWatching();
        } else {
            // Video ad is not completely watched.
            if (done) {
                if (videoInfo == null) {
                    VPLog.i(TAG, "video is not started with invalid ad");
                    // With a null info, notifyCanceled only clears the presentation flags.
                    notifyCanceled(videoInfo, CLOSE_STATUS_CANCEL);
                } else {
                    VPLog.i(TAG, "video is not completed because it's canceled during play due to unknown reason");
                    notifyCanceled(videoInfo, 3);
                }
            } else {
                // Without a player the abort is reported as duration -1 at position 0.
                final int duration   = (playerView != null ? playerView.getDuration() : -1);
                final int currentPosition   = (playerView != null ? playerView.getCurrentPosition() : 0);
                abortedWatching(currentPosition, duration);
            }
        }
    }
    
    /**
     * Pauses the video, opens the VAST click-through and/or the landing URL, then finishes.
     * onDestroy then reports the outcome as "done".
     */
    private void clickThrough() {
        if (playerView != null) {
            playerView.pause();
            if (linearAd != null) {
                VastUtils.openClickThrough(this, linearAd, playerView.getCurrentPosition());
            }
            if (videoInfo != null && StringUtils.isNotEmpty(videoInfo.landingUrl)) {
                final String landingUrl = videoInfo.landingUrl;
                UrlUtils.openUrls(this, landingUrl, null);
            }
        }
        finish();
    }
    
    /**
     * Clears the delegation flag before any early return. For VAST ads it blocks autoplay, so
     * onResume will not restart the video, shows the completion view, and leaves the activity open
     * without listener callbacks or closing.
     */
    private void completedWatching() {
        // For activity life cycle
        VPInterstitialActivity.closeInterstitialDelegated = false;
        
        if (videoInfo == null) return;
        
        if (videoInfo.linearAd != null) {
            if (playerView != null) {
                playerView.setAutoplayBlocked(true);
                playerView.showViewOnComplete();
             }
            return;
        }
        
        VPLog.cp(TAG, "video - completedWatching : " + videoInfo.contentSeq);
        // Track completed watching.
        ElbeLor.getInstance().getCore().trackCampaign(videoInfo.videoWatchAsk);
        
        final Activity interstitialActivity = (videoInfo.contextFromRef != null && videoInfo.contextFromRef.get() instanceof Activity ?
                (Activity) videoInfo.contextFromRef.get() : null);

        if (getListener(videoInfo) != null) {
            VPLog.d(TAG, "executing onCompletedWatching Listener");
            getListener(videoInfo).onCompletedWatching(videoInfo.placement, videoInfo.contentSeq);
        } else {
            VPLog.d(TAG, "failed to get video listener");
        }
        
        final ElbeLor.ElbeLorListener vpListener = ElbeLor.getInstance().getListener();
        if (vpListener != null) {
            // A reward is offered only when it has a non-empty name and an amount above zero, for
            // example name "coins" with amount 5.
            if (StringUtils.isNotEmpty(videoInfo.rewardName) && videoInfo.rewardAmount > 0) {
                final VPReward videoReward = new VPReward(VPReward.RewardType.Video, videoInfo.rewardName, videoInfo.rewardAmount, null);
                final ArrayList<VPReward> rewards = new ArrayList<VPReward>();
                rewards.add(videoReward);
                vpListener.onRequestedReward(ElbeLor.getInstance(), videoInfo.placement, rewards);
            }
        }
        
        final VideoActivityClosingHandler activityHandler = ElbeLor.getInstance().getVideoActivityClosingHandler();
        final BeforeClosingHandler handler = new BeforeClosingHandler(interstitialActivity, new Runnable() {
            @Override
            public void run() {
               removeInterstitial(interstitialActivity, videoInfo.placement);
            }
        });
        // The "complete" state with position and duration is sent only while a player exists.
        if (playerView != null) {
            callbackToInterstitial(videoInfo, "complete",
                    playerView.getCurrentPosition(), playerView.getDuration(), null);
        }
        // With no app handler, the opener is closed only when closeOnComplete is set; otherwise
        // nothing further happens here.
        if (activityHandler != null) {
            activityHandler.handleClosing(videoInfo.placement, videoInfo.contentSeq, CLOSE_STATUS_COMPLETE, videoInfo.closeOnComplete, handler);
        } else {
            if (videoInfo.closeOnComplete) {
                handler.continueClosing();
            }
        }
    }
    
    /**
     * A VPNativeInterstitialActivity is finished. A VPInterstitialActivity that is already
     * finishing only gets its closed callback, while one still open is asked to close. Other
     * contexts and null are ignored.
     */
    private static void removeInterstitial(final Context contextFrom, final String placement) {
        if (contextFrom != null) {
            if (contextFrom instanceof VPNativeInterstitialActivity) {
                VPLog.d(TAG, "finishing VPNativeInterstitialActivity");
                ((VPNativeInterstitialActivity) contextFrom).finish();
            } else if (contextFrom instanceof VPInterstitialActivity) {
                VPLog.d(TAG, "finishing VPInterstitialActivity");
                VPInterstitialActivity interstitialActivity = (VPInterstitialActivity) contextFrom;
                if (interstitialActivity.isFinishing()) {
                    VPInterstitialActivity.executeClosedCallback(placement);
                } else {
                    interstitialActivity.executeClose();
                }
            }
        }
    }
    
    /**
     * Sends the state string to the opening VPInterstitialActivity and to the MRAID view, when
     * those references are still set. info must be non-null.
     */
    private static void callbackToInterstitial(final VideoInterstitialInfo info, String state, int currentPosition, int duration, String url) {
        if (info.contextFromRef != null && info.contextFromRef.get() != null) {
            final Context context = info.contextFromRef.get();
            if (context instanceof VPInterstitialActivity) {
                VPInterstitialActivity interstitialActivity = (VPInterstitialActivity) context;
                interstitialActivity.notifyVideoState(state);
            }
        }
        
        if (info.mraidViewRef != null && info.mraidViewRef.get() != null) {
            final MraidView mraidView = info.mraidViewRef.get();
            mraidView.fireVideoEvent(state, currentPosition, duration, url);
        }
    }
    
    /**
     * Clears the delegation flag, then returns for VAST ads or a null info. Otherwise the listener
     * gets the position and duration, so a back press at 12000 of 30000 ms gives
     * onAborted(placement, 12000, 30000).
     */
    private void abortedWatching(int currentPosition, int duration) {
        // For activity life cycle 
        VPInterstitialActivity.closeInterstitialDelegated = false;
        
        if (videoInfo == null || videoInfo.linearAd != null) return;
        
        VPLog.cp(TAG, "video - abortedWatching : " + videoInfo.contentSeq);
        final Activity interstitialActivity = (videoInfo.contextFromRef != null && videoInfo.contextFromRef.get() instanceof Activity ?
                (Activity) videoInfo.contextFromRef.get() : null);
        
        if (getListener(videoInfo) != null) {
            getListener(videoInfo).onAborted(videoInfo.placement, currentPosition, duration);
        }
        
        final VideoActivityClosingHandler activityHandler = ElbeLor.getInstance().getVideoActivityClosingHandler();
        final BeforeClosingHandler handler = new BeforeClosingHandler(interstitialActivity, new Runnable() {
                @Override
                public void run() {
                    removeInterstitial(interstitialActivity, videoInfo.placement);
                }
        });
        
        // The interstitial and MRAID view hear "abort" before the closing decision is made.
        callbackToInterstitial(videoInfo, "abort", currentPosition, duration, null);
        if (activityHandler != null) {
            activityHandler.handleClosing(videoInfo.placement, videoInfo.contentSeq, CLOSE_STATUS_ABORT, videoInfo.closeOnAbort, handler);
        } else {
            // With no app handler, closeOnAbort closes the opener. Otherwise, if no
            // VPInterstitialActivity is on screen, its closed callback is fired directly.
            if (videoInfo.closeOnAbort) {
                handler.continueClosing();
            } else if (!VPInterstitialActivity.activityPresented) {
                VPInterstitialActivity.executeClosedCallback(videoInfo.placement);
            }
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Disables the close animation, matching onCreate.
        overridePendingTransition(0, 0);
    }
    
    private boolean isFullscreenButtonLayout() {
        // Keeps only bits 16 to 19 of the layout value. For example, 0x20003 becomes 0x20000 and
        // matches, while 0x10000 or 0x30000 does not.
        final int videoPlayer = ElbeLor.getInstance().getVideoPlayerLayout() & 0xf0000;
        return (videoPlayer == 0x20000);
    }
    
    /**
     * Given to the app's VideoActivityOpeningHandler. Its private constructor means only this
     * class creates it, and continueOpeningVideo runs the deferred validation and launch.
     */
    public static class BeforeOpeningHandler {
        private Runnable callback;
        
        private BeforeOpeningHandler(Runnable callback) {
            this.callback = callback;
        }
        
        public void continueOpeningVideo() {
            if (callback != null) {
                callback.run();
            }
        }
        
        /**
         * Gives up on opening: it clears both flags so a new request is accepted, without calling
         * any listener.
         */
        public void cancelOpeningVideo() {
            activityPresented = false;
            VPInterstitialActivity.closeInterstitialDelegated = false;
        }
    }
    
    /**
     * Given to the app's VideoActivityClosingHandler. It carries the opening activity, which may
     * be null, and a runnable that closes that interstitial through removeInterstitial.
     */
    public static class BeforeClosingHandler {
        private Activity activity;
        private Runnable callback;

        private BeforeClosingHandler(Activity activity, Runnable callback) {
            this.activity = activity;
            this.callback = callback;
        }

        public Activity getInterstitialActivity() {
            return activity;
        }

        public void continueClosing() {
            if (callback != null) {
                callback.run();
            }
        }
    }
}
