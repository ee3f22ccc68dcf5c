/*
 * Plays a video ad full screen and reports the outcome to a video listener and to optional host
 * handlers. validateAndInvoke is the entry point. A static flag blocks a second launch, and a host
 * opening handler or beforeOpeningHandler may hold the launch. _validateAndInvoke records the
 * caller in static weak references, checks the network and asks ApiManager to validate the ad,
 * while invoke starts the activity with five extras. The running activity builds the player, a
 * close button and a progress timer, and runs a progress job between onStart and onStop. finish
 * and notifyCanceled both call clear, which drops the static state and lifts the block.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elbelor.sdk.system.DeviceNetwork;
import com.elbelor.sdk.ui.view.MraidView;
import com.elbelor.sdk.ui.view.PlayerView;
import com.elbelor.sdk.ui.view.RotatingTextView;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VPVideoActivity extends Activity {

	/**
	 * Set by each accepted validateAndInvoke call, after which later calls return at once. In this
	 * class only clear and cancelOpeningVideo reset it.
	 */
	static boolean blockOpeningVPVideoActivity = false;

	private static final String PARAM_PLACEMENT = "placement";
	private static final String PARAM_VIDEO_URL = "videoUrl";
	private static final String PARAM_VIDEO_WATCH_ASK = "videoWatchAsk";
	private static final String PARAM_CONTENT_SEQ = "contentSeq";
	private static final String PARAM_ROTATED_ANGLE = "rotatedAngle";

	private RelativeLayout rootView;
	RotatingTextView timer;
	Button closeButton;
	PlayerView playerView;

	boolean almostCompletedWatching;
	boolean playStarted;

	/**
	 * canToggle shuts out tryToggleControls during an animation; areControlsDisplayed holds the
	 * state the last toggle moved to.
	 */
	boolean canToggle = true;
	boolean areControlsDisplayed = false;

	/**
	 * Last known duration and playback position. abortedWatching hands both to the listener, and
	 * both closing paths pass the position to the host handler.
	 */
	int savedDuration;
	int savedCurrentPosition;

	private String placement;
	private String videoUrl;
	private String videoWatchAsk;
	private String contentSeq;
	private int rotatedAngle;

	/**
	 * These are static weak references, so the launching context, listener and banner view carry
	 * from validateAndInvoke to the activity's callbacks without this class holding them alive;
	 * clear nulls them.
	 */
	private static WeakReference contextFromRef;
	private static WeakReference videoAdListenerRef;
	private static WeakReference mraidViewRef;
	private static String placementFrom;
	/**
	 * Built fresh in onStart and shut down in onStop, so it exists only while the activity is
	 * started.
	 */
	private ScheduledThreadPoolExecutor executor;

	static final String TAG = VPVideoActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initParams();

		initPlayerView();
		initControls();

	}

	@Override
	protected void onPause() {
		super.onPause();
		playerView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (playerView.isPaused()) {
			playerView.resume();
		}
	}

	private void initControls() {
		drawCloseButton();
		drawTimer();

		playerView.setOnClickListener(new ControlsToggleClickListener(this));
	}

	/**
	 * Example from hidden: alpha runs 0 to 1 over 700 ms, both controls become VISIBLE at once,
	 * toggling is blocked for 900 ms and a toggle back is posted 3000 ms later. From shown, alpha
	 * runs 1 to 0 and no auto toggle is posted.
	 */
	final void tryToggleControls() {

		if (!canToggle) {
			return;
		}

		float fromAlpha, toAlpha;

		if (areControlsDisplayed) {
			fromAlpha = 1f;
			toAlpha = 0f;
		} else {
			fromAlpha = 0f;
			toAlpha = 1f;
		}

		final int ANIMATION_DURATION = 700, FREEZE_DURATION = 200;
		AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(ANIMATION_DURATION);
		// fillAfter keeps the final alpha, so faded controls do not jump back to full opacity when
		// the animation ends.
		animation.setFillAfter(true);
		timer.startAnimation(animation);
		closeButton.startAnimation(animation);

		areControlsDisplayed = !areControlsDisplayed;

		if (areControlsDisplayed) {
			timer.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		} else {
			// When hiding, the views stay visible through the fade, and HideControlsTask is posted
			// for the end of its 700 ms.
			new Handler().postDelayed(new HideControlsTask(this), ANIMATION_DURATION);
		}

		disableToggleForAWhile(ANIMATION_DURATION + FREEZE_DURATION);

		if (areControlsDisplayed) {
			hideControlsAfterAWhile();
		}
	}

	private void hideControlsAfterAWhile() {
		new Handler().postDelayed(new ToggleControlsTask(this), 3000);
	}

	private void disableToggleForAWhile(int duration) {
		canToggle = false;
		new Handler().postDelayed(new EnableToggleTask(this), duration);
	}

	/**
	 * A 40 dp circular progress indicator, GONE until the controls are first shown.
	 */
	private void drawTimer() {
		int DIAMETER = DipUtils.dipToPx(40);

		timer = new RotatingTextView(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DIAMETER, DIAMETER);

		/**
		 * set alignment depending on device orientation
		 */
		int[] timerLayoutRules = getTimerLayoutRules();
		params.addRule(timerLayoutRules[0]);
		params.addRule(timerLayoutRules[1]);

		params.topMargin = DipUtils.dipToPx(10);
		params.bottomMargin = DipUtils.dipToPx(10);
		params.leftMargin = DipUtils.dipToPx(10);
		params.rightMargin = DipUtils.dipToPx(10);

		// The text is rotated by the same rotatedAngle that chose the corner above.
		timer.setRotationAngle(rotatedAngle);
		timer.setLayoutParams(params);
		setTimerDrawable(0);
		timer.setText("");
		timer.setTextColor(0xffeeeeee);
		timer.setGravity(Gravity.CENTER);
		timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		timer.setVisibility(View.GONE);

		rootView.addView(timer);
	}

	/**
	 * The timer and close button always land in diagonally opposite corners: at 0 degrees the
	 * timer is bottom-left and the close button top-right, at 90 degrees top-left and
	 * bottom-right. Any angle other than 0, 90, 180 or 270 uses the 0 layout.
	 */
	private int[] getTimerLayoutRules() {
		switch (rotatedAngle) {
		case 0:
			return new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM };
		case 90:
			return new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP };
		case 180:
			return new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP };
		case 270:
			return new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM };
		default:
			return new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM };

		}
	}

	/**
	 * Redraws the timer background as a dark disc under a light arc. The sweep is 360 * percent /
	 * 100 in integer maths, so 25 gives 90 degrees and 33 gives 118. Sizes come from the view's
	 * current width.
	 */
	final void setTimerDrawable(int percent) {

		if (timer == null) {
			return;
		}

		int DIAMETER = timer.getWidth();
		int STROKE_WIDTH = DipUtils.dipToPx(2);

		ShapeDrawable foreground = new ShapeDrawable(new OvalShape());
		foreground.setIntrinsicHeight(DIAMETER);
		foreground.setIntrinsicWidth(DIAMETER);
		foreground.setBounds(new Rect(0, 0, DIAMETER, DIAMETER));
		foreground.getPaint().setStyle(Paint.Style.FILL);
		foreground.getPaint().setColor(0xaa000000);

		final int START_ANGLE = 0;
		Path path = new Path();
		float sweepAngle = START_ANGLE + (360 * percent) / 100;
		// The arc's rectangle is inset by the stroke width so the stroke stays inside the disc;
		// angle 0 is the three o'clock position and the sweep runs clockwise.
		path.arcTo(new RectF(STROKE_WIDTH, STROKE_WIDTH, DIAMETER - STROKE_WIDTH, DIAMETER - STROKE_WIDTH), START_ANGLE, START_ANGLE + sweepAngle);

		ShapeDrawable arc = new ShapeDrawable(new PathShape(path, DIAMETER, DIAMETER));
		arc.getPaint().setStyle(Paint.Style.STROKE);
		arc.getPaint().setStrokeWidth(STROKE_WIDTH);
		arc.getPaint().setColor(0xffeeeeee);
		arc.setIntrinsicWidth(DIAMETER);
		arc.setIntrinsicHeight(DIAMETER);
		arc.setBounds(0, 0, DIAMETER, DIAMETER);

		Drawable[] drawables = { foreground, arc };
		LayerDrawable layers = new LayerDrawable(drawables);
		timer.setBackgroundDrawable(layers);

	}

	/**
	 * A 30 dp light disc with two grey strokes forming an X. Each stroke is inset 7 dp, so one
	 * runs from (7,7) to (23,23) dp and the other from (23,7) to (7,23) dp.
	 */
	private void drawCloseButton() {
		final int DIAMETER = DipUtils.dipToPx(30);
		final int MARGIN = DipUtils.dipToPx(1);
		final int STROKE_WIDTH = DipUtils.dipToPx(2);
		final int PADDING = DipUtils.dipToPx(3);

		ShapeDrawable background = new ShapeDrawable(new OvalShape());
		background.setIntrinsicHeight(DIAMETER);
		background.setIntrinsicWidth(DIAMETER);
		background.setBounds(new Rect(0, 0, DIAMETER, DIAMETER));
		background.getPaint().setStyle(Style.FILL);
		background.getPaint().setColor(0xccffffff);

		final int X_MARGIN = DipUtils.dipToPx(7), Y_MARGIN = DipUtils.dipToPx(7);
		Path path1 = new Path();
		path1.moveTo(X_MARGIN, Y_MARGIN);
		path1.lineTo(DIAMETER - X_MARGIN, DIAMETER - Y_MARGIN);
		ShapeDrawable cross1 = new ShapeDrawable(new PathShape(path1, DIAMETER, DIAMETER));
		cross1.getPaint().setStrokeWidth(STROKE_WIDTH);
		cross1.getPaint().setStyle(Paint.Style.STROKE);
		cross1.getPaint().setColor(0xff666666);

		Path path2 = new Path();
		path2.moveTo(DIAMETER - X_MARGIN, Y_MARGIN);
		path2.lineTo(X_MARGIN, DIAMETER - Y_MARGIN);
		ShapeDrawable cross2 = new ShapeDrawable(new PathShape(path2, DIAMETER, DIAMETER));
		cross2.getPaint().setStrokeWidth(STROKE_WIDTH);
		cross2.getPaint().setStyle(Paint.Style.STROKE);
		cross2.getPaint().setColor(0xff666666);

		Drawable shapeDrawables[] = { background, cross1, cross2 };
		LayerDrawable layers = new LayerDrawable(shapeDrawables);

		closeButton = new Button(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DIAMETER, DIAMETER);

		int[] closeButtonLayoutRules = getCloseButtonLayoutRules();

		params.bottomMargin = DipUtils.dipToPx(10);
		params.rightMargin = DipUtils.dipToPx(10);
		params.leftMargin = DipUtils.dipToPx(10);
		params.topMargin = DipUtils.dipToPx(10);
		params.addRule(closeButtonLayoutRules[0]);
		params.addRule(closeButtonLayoutRules[1]);

		closeButton.setLayoutParams(params);
		closeButton.setBackgroundDrawable(layers);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(new CloseVideoClickListener(this));

		rootView.addView(closeButton);
	}

	private int[] getCloseButtonLayoutRules() {
		switch (rotatedAngle) {
		case 0:
			return new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP };
		case 90:
			return new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM };
		case 180:
			return new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM };
		case 270:
			return new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP };
		default:
			return new int[] { RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP };
		}
	}

	/**
	 * ElbeLor is told of this activity's start and stop, and the progress job runs only between
	 * the two.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ElbeLor.getInstance().onStart(this);

		startTimerUpdateJob();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ElbeLor.getInstance().onStop(this);

		stopTimerUpdateJob();
	}

	private void startTimerUpdateJob() {
		executor = new ScheduledThreadPoolExecutor(1);
		// The task starts at once and repeats every 100 ms on the executor's single thread, not on
		// the UI thread.
		executor.scheduleAtFixedRate(new ProgressUpdateTask(this), 0, 100, TimeUnit.MILLISECONDS);
	}

	private void stopTimerUpdateJob() {
		// A shut-down executor cannot be reused, which is why onStart builds a new one each time.
		executor.shutdown();
		executor = null;
	}

	/**
	 * Reads the extras that invoke puts, so the activity must be started with extras. rotatedAngle
	 * is 0 when absent.
	 */
	private void initParams() {
		Bundle b = this.getIntent().getExtras();
		placement = b.getString(PARAM_PLACEMENT);
		videoUrl = b.getString(PARAM_VIDEO_URL);
		videoWatchAsk = b.getString(PARAM_VIDEO_WATCH_ASK);
		contentSeq = b.getString(PARAM_CONTENT_SEQ);
		rotatedAngle = b.getInt(PARAM_ROTATED_ANGLE);
	}

	private void initPlayerView() {
		// Window features must be requested before setContentView, which runs at the end of this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		rootView = new RelativeLayout(this);
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rootView.setBackgroundColor(0xff000000);

		playerView = new PlayerView(this);

		Logger.debug(TAG, "loading video : " + videoUrl);

		playerView.load(videoUrl);
		playerView.setAutostart(true);
		// The player loads and autostarts while it is still INVISIBLE.
		playerView.setVisibility(View.INVISIBLE);
		playerView.setUseScreenReceiver(true);

		playerView.setPlayerListener(new VPVideoActivityPlayerListener(this));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		playerView.setLayoutParams(layoutParams);

		rootView.addView(playerView);

		setContentView(rootView);
	}

	@Override
	public void onBackPressed() {
		// Reported before super.onBackPressed, which finishes the activity. finish calls clear,
		// and clear drops the listener reference and caller state this report reads.
		completedOrAbortedWatching();
		super.onBackPressed();
	}

	/**
	 * Past the almost-completed mark counts as completed; anything earlier is aborted with the
	 * saved position and duration.
	 */
	final void completedOrAbortedWatching() {

		Logger.verbose(TAG, "completedOrAbortedWatching");

		if (almostCompletedWatching) {
			completedWatching();
		} else {
			abortedWatching(savedCurrentPosition, savedDuration);
		}
	}

	/**
	 * Differs from completedOrAbortedWatching only in the unfinished case: it reports a cancel
	 * during play, which also clears the static state through notifyCanceled.
	 */
	final void completedOrCanceledWatching() {

		Logger.verbose(TAG, "completedOrCanceledWatching");

		if (almostCompletedWatching) {
			completedWatching();
		} else {
			Logger.verbose(TAG, "video not completed because it's canceled during play due to unknown reason");
			notifyCanceled(VideoAdListener.CANCEL_REASON_CANCELED_DURING_PLAY);
		}
	}

	private void completedWatching() {
		Logger.checkPoint(TAG, "video - completedWatching : " + contentSeq);

		// The campaign is tracked with videoWatchAsk before any listener runs.
		ElbeLor.getInstance().getCore().trackCampaign(videoWatchAsk);

		if (getListener() != null) {
			Logger.debug(TAG, "executing onCompletedWatching Listener");
			getListener().onCompletedWatching(placement, contentSeq);
		} else {
			Logger.debug(TAG, "failed to get video listener");
		}

		// A host closing handler decides when the banner or interstitial is removed.
		VideoActivityClosingHandler closingHandler = ElbeLor.getInstance().getVideoActivityClosingHandler();
		if (closingHandler != null) {
			closingHandler.handleClosing(placement, contentSeq, savedCurrentPosition, true, newBeforeClosingHandler());
		} else {
			// With no host closing handler, the banner or interstitial is removed at once.
			removeBannerOrInterstitial((mraidViewRef == null) ? null : (MraidView) mraidViewRef.get(), getContextFrom());
		}
	}

	/**
	 * The caller's view and context are read now: finish() clears them before the host's handler
	 * continues closing.
	 */
	private static BeforeClosingHandler newBeforeClosingHandler() {
		final MraidView mraidView = (mraidViewRef == null) ? null : (MraidView) mraidViewRef.get();
		final Context context = getContextFrom();
		// The interstitial activity is handed over only when the caller's context is an Activity;
		// otherwise it is null.
		return new BeforeClosingHandler(context instanceof Activity ? (Activity) context : null, () -> removeBannerOrInterstitial(mraidView, context));
	}

	/**
	 * Tries one target, in order. A native interstitial caller is finished; otherwise an MraidView
	 * inside a VPInterstitialActivity is closed through executeClose; otherwise the MraidView is
	 * detached from its parent. With none matching, nothing happens.
	 */
	private static void removeBannerOrInterstitial(MraidView mraidView, Context context) {
		Logger.debug(TAG, "removeBannerOrInterstitial");

		if (context != null && context instanceof VPNativeInterstitialActivity) {
			Logger.debug(TAG, "finishing VPNativeInterstitialActivity");
			((VPNativeInterstitialActivity) context).finish();
		} else if (mraidView != null && mraidView.getContext() != null && mraidView.getContext() instanceof VPInterstitialActivity) {
			Logger.debug(TAG, "finishing VPInterstitialActivity");
			((VPInterstitialActivity) mraidView.getContext()).executeClose();
		} else if (mraidView != null && mraidView.getParent() != null && mraidView.getParent() instanceof ViewGroup) {
			Logger.debug(TAG, "removing MraidView");
			((ViewGroup) mraidView.getParent()).removeView(mraidView);
		}
	}

	/**
	 * Unlike completion, no campaign is tracked, and without a host closing handler nothing is
	 * removed.
	 */
	private void abortedWatching(int position, int duration) {
		Logger.checkPoint(TAG, "video - abortedWatching : " + contentSeq);

		if (getListener() != null) {
			getListener().onAborted(placement, position, duration);
		}

		VideoActivityClosingHandler closingHandler = ElbeLor.getInstance().getVideoActivityClosingHandler();
		if (closingHandler != null) {
			closingHandler.handleClosing(placement, contentSeq, position, false, newBeforeClosingHandler());
		}
	}

	/**
	 * Consulted only when no host opening handler is set. It receives the held launch as its
	 * callback and is started with the caller's context.
	 */
	public static CallbackStartAction beforeOpeningHandler;

	/**
	 * Three routes once the block is set. A host opening handler gets a BeforeOpeningHandler
	 * wrapping the launch; otherwise, with no beforeOpeningHandler, the launch runs at once;
	 * otherwise beforeOpeningHandler runs it.
	 */
	public static void validateAndInvoke(MraidView fromView, final Context from, final String placement, final String videoUrl, final String videoWatchAsk,
			final String contentSeq, final int rotatedAngle, VideoAdListener listener) {

		if (blockOpeningVPVideoActivity)
			return;

		blockOpeningVPVideoActivity = true;

		// The host's opening handler holds the launch until it continues or cancels it.
		VideoActivityOpeningHandler openingHandler = ElbeLor.getInstance().getVideoActivityOpeningHandler();
		if (openingHandler != null) {
			openingHandler.handleOpening(placement, new BeforeOpeningHandler(new ValidateAndInvokeTask(fromView, from, placement, videoUrl, videoWatchAsk, contentSeq, rotatedAngle, listener)));
		} else if (beforeOpeningHandler == null) {
			_validateAndInvoke(fromView, from, placement, videoUrl, videoWatchAsk, contentSeq, rotatedAngle, listener);
		} else {
			beforeOpeningHandler.setCallback(new ValidateAndInvokeTask(fromView, from, placement, videoUrl, videoWatchAsk, contentSeq, rotatedAngle, listener));
			beforeOpeningHandler.start(from);
		}
	}

	static void _validateAndInvoke(MraidView fromView, Context from, String placement, String videoUrl, String videoWatchAsk, String contentSeq, int rotatedAngle,
			VideoAdListener listener) {

		// The caller is recorded before the network check, so notifyCanceled can report the
		// placement and context even when offline.
		videoAdListenerRef = new WeakReference(listener);
		placementFrom = placement;
		mraidViewRef = new WeakReference(fromView);
		contextFromRef = new WeakReference(from);

		if (!DeviceNetwork.isOnline()) {
			notifyCanceled(VideoAdListener.CANCEL_REASON_NETWORK_DISCONNECTED);
			return;
		}

		// from is cast to Activity here, so the caller must be an Activity.
		ApiManager.getInstance().validateLiveAdListAsync((Activity) from, contentSeq, new VideoValidationCallback(from, placement, videoUrl, videoWatchAsk, contentSeq, rotatedAngle));
	}

	/**
	 * Starts the activity from the caller's context with the five extras that initParams reads.
	 */
	static void invoke(Context from, String placement, String videoUrl, String videoWatchAsk, String contentSeq, int rotatedAngle) {

		Intent intent = new Intent(from, VPVideoActivity.class);

		intent.putExtra(PARAM_PLACEMENT, placement);
		intent.putExtra(PARAM_VIDEO_URL, videoUrl);
		intent.putExtra(PARAM_VIDEO_WATCH_ASK, videoWatchAsk);
		intent.putExtra(PARAM_CONTENT_SEQ, contentSeq);
		intent.putExtra(PARAM_ROTATED_ANGLE, rotatedAngle);

		from.startActivity(intent);
	}

	/**
	 * A live per-launch listener wins; once it is cleared or collected, the global ElbeLor
	 * listener is used.
	 */
	private static VideoAdListener getListener() {

		if (videoAdListenerRef != null && videoAdListenerRef.get() != null) {
			return (VideoAdListener) videoAdListenerRef.get();
		}

		return ElbeLor.getInstance().getVideoAdListener();
	}

	/**
	 * Resetting the block flag here lets the next validateAndInvoke proceed.
	 */
	private static void clear() {

		blockOpeningVPVideoActivity = false;

		videoAdListenerRef = null;
		placementFrom = null;
		mraidViewRef = null;
		contextFromRef = null;

	}

	/**
	 * The listener gets the placement and caller as they stood before clear. The context is cast
	 * to Activity and is null once its reference has been cleared.
	 */
	static void notifyCanceled(int reason) {
		Logger.checkPoint(TAG, "video canceled - reason : " + reason);

		if (getListener() != null) {
			getListener().onCanceled(placementFrom, (Activity) getContextFrom(), reason);
		}

		clear();
	}

	private static Context getContextFrom() {

		if (contextFromRef == null) {
			Logger.debug(TAG, "getContextFrom - contextFromRef is null");
			return null;
		}

		return (Context) contextFromRef.get();
	}

	/**
	 * Every finish of this activity runs clear, so ending the video always lifts the block and
	 * drops the caller state.
	 */
	@Override
	public void finish() {
		super.finish();
		clear();
	}

	public static class BeforeOpeningHandler {
		private Runnable callback;

		private BeforeOpeningHandler(Runnable callback) {
			this.callback = callback;
		}

		/**
		 * Runs the held launch each time it is called, since the callback is kept.
		 */
		public void continueOpeningVideo() {
			if (callback != null) {
				callback.run();
			}
		}

		/**
		 * Only lifts the block; no listener is told that the launch was dropped.
		 */
		public void cancelOpeningVideo() {
			blockOpeningVPVideoActivity = false;
		}
	}

	/**
	 * Handed to the host closing handler; continueClosing removes the banner or interstitial.
	 */
	public static class BeforeClosingHandler {
		private Activity activity;
		private Runnable callback;

		private BeforeClosingHandler(Activity activity, Runnable callback) {
			this.activity = activity;
			this.callback = callback;
		}

		/**
		 * Null when the caller's context was not an Activity.
		 */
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
