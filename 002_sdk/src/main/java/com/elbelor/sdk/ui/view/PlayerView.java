/*
 * Plays one video (a URL or a local file) through MediaPlayer inside a FrameLayout and draws its
 * own overlays on top. Video renders on a TextureView when the host activity's window is hardware
 * accelerated, and on a SurfaceView otherwise. Surface callbacks call startVideo, which builds and
 * asynchronously prepares a fresh player; onPrepared reports readiness, and start or resume move
 * currentState to playing. A 100 ms job, posted back to the main thread, caches position and
 * duration, feeds listeners and detects stalls that need a reset or an error. Lifecycle and UI
 * events go to every registered PlayerListener, and the static getDefault* methods build drawable,
 * colour and dimension maps cached per layout bits.
 */
package com.elbelor.sdk.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbelor.sdk.LocaleMap;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.VideoPlayerColor;
import com.elbelor.sdk.VideoPlayerDimension;
import com.elbelor.sdk.VideoPlayerDrawable;
import com.elbelor.sdk.ui.view.drawable.EmbededBitmapDrawableUtil;
import com.elbelor.sdk.ui.view.drawable.VideoPlayerDrawableUtils;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.ImageUtils;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view registers itself as the MediaPlayer's prepared, completion, buffering, info, size and
 * error listener, as the SurfaceHolder callback and as the click listener. Player, surface and tap
 * events therefore all arrive in the methods below and change the fields of this one instance.
 */
public class PlayerView extends FrameLayout implements OnVideoSizeChangedListener, SurfaceHolder.Callback, OnPreparedListener, OnCompletionListener, OnBufferingUpdateListener, OnInfoListener, OnErrorListener, OnClickListener {
	
	private static final String TAG = PlayerView.class.getSimpleName();
	
	/**
	 * Returned by toString of the focus listener built in gainAudioFocus, so that listener object
	 * has a fixed string form.
	 */
	private static final String audioListenerId = PlayerView.class.getSimpleName() + ".OnAudioFocusChangeListener";

	/**
	 * Callbacks to the embedding code. isInitial is true only for the first onPlayReady and
	 * onPlayStart after load. onPlayRate arrives on each 100 ms timer tick with position and
	 * duration in ms, and onAudioStatus carries the ringer mode. onTitleAdjusted and
	 * onControlAdjusted fire only while rotatedAngle is 0.
	 */
	public interface PlayerListener {
		
		void onPlayReady(PlayerView view, boolean isInitial);
		void onPlayStart(PlayerView view, boolean isInitial);
		void onPlayPause(PlayerView view);
		void onPlayResume(PlayerView view);
		void onPlayDone(PlayerView view);
		
		void onPlayClick(PlayerView view);
		void onPlayClickThrough(PlayerView view);
		void onPlayError(PlayerView view, Exception error);
		void onPlayStop(PlayerView view);
		void onPlayRate(PlayerView view, int position, int duration);
		void onAudioStatus(PlayerView view, int mode);
		
		void onCloseView(PlayerView view);

		void onPlayResized(PlayerView view, int playerWidth, int playerHeight);
		void onPlayToggleExpand(PlayerView view);

		void onTitleAdjusted(PlayerView view, int bottom);
		void onControlAdjusted(PlayerView view, int top);
	}
	
	public PlayerView(Context context) {
		super(context);
		init();
	}
	
	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Appends the listener to the list. setPlayerListener, by contrast, replaces the whole list.
	 */
	public PlayerView(Context context, PlayerListener listener) {
		super(context);
		init();
		
		if (listener != null)
			this.playerListeners.add(listener);
	}
	
	/**
	 * The given player is stored before init, but startVideo first calls stop(), which stops and
	 * releases whatever mp holds, so this instance is discarded as soon as playback is started.
	 */
	public PlayerView(Context context, AttributeSet attrs, PlayerListener listener, MediaPlayer mediaPlayer) {
		super(context, attrs);
		this.mp = mediaPlayer;
		init();
		
		if (listener != null)
			this.playerListeners.add(listener);
	}
	
	/**
	 * State definitions
	 */
	public final static int STATE_ERROR = -1;
    /**
     * IDLE means no player or a discarded one. startVideo moves to PREPARING, onPrepared to
     * PREPARED, start and resume to PLAYING, pause to PAUSED, and onCompletion to
     * PLAYBACK_COMPLETED.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PAUSED = 4;
    public final static int STATE_PLAYBACK_COMPLETED = 5;
	/**
	 * stop and pause only reset this to IDLE when it is not PLAYBACK_COMPLETED, so a finished
	 * video stays marked as completed for restart and the completion screen.
	 */
	private int currentState = STATE_IDLE;

	/**
	 * Internal variables for player and sub view 
	 */
	private static final int titleTextId = 0x516;	// Unique value for android

	/**
	 * Set only by surfaceCreated. It stays null in TextureView mode because the texture callbacks
	 * pass null, so startVideo and tryClearBlackBackground can tell the two render paths apart
	 * from it.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * A Surface that wraps textureView's SurfaceTexture. It is recreated each time a player is
	 * attached, and the previous one is released first.
	 */
	private Surface textureHolder;
	private SurfaceView surfaceView;
	private TextureView textureView;
	private SurfaceTexture surfaceTexture;
	/**
	 * Sized by changeVideoSize to fit the video's aspect ratio. The video view and every overlay
	 * (controls, title, play button, ready and complete screens) are its children, so they all
	 * follow the fitted video area.
	 */
	private ViewGroup surfaceBase;
	
	private List<PlayerListener> playerListeners = new ArrayList<PlayerListener>(); 
	
	private MediaPlayer mp;
	
	/**
	 * A non-null screenReceiver marks both receivers as registered. setBroadcastReceivers returns
	 * early on it, and releaseBroadcastReceivers nulls both after unregistering.
	 */
	private BroadcastReceiver screenReceiver;
	private BroadcastReceiver audioStatusReceiver;
	
	/**
	 * Non-null while audio focus has been requested. gainAudioFocus and setMuted use it as the
	 * "already requested" flag.
	 */
	private OnAudioFocusChangeListener focusChangeListener;

	/**
	 * Sentinel until surfaceCreated saves the activity's volume-control stream; surfaceDestroyed
	 * writes it back.
	 */
	private int backupVolumeControl = Integer.MIN_VALUE;
	
	private String videoUrl;
	/**
	 * Both are set true by load. isInitialPrepare is cleared after the first onPlayReady;
	 * isInitialStart is cleared after the first onPlayStart from start().
	 */
	private boolean isInitialStart;
	private boolean isInitialPrepare;
	/**
	 * When true, losing the surface only pauses and detaches the player, and a new surface
	 * reattaches the same player instead of building a new one.
	 */
	private boolean preventSurfaceManaging;
	private boolean isExpanding;

	/**
	 * Records a play tap made before the player was ready; showViewOnReadyToStart consumes and
	 * clears it.
	 */
	private boolean playOnReady = false;
	/**
	 * Blocks automatic resumption by surfaceCreated and the screen-on and user-present broadcasts.
	 * It is set after a user pause, after completion and on a stall at position 0, and cleared by
	 * start, restart and resume.
	 */
	private boolean isAutoplayBlocked;
	
	/**
	 * When positive, this overrides the player's own duration in the timer job whenever the player
	 * reports none or differs by more than 1.5 s.
	 */
	private int metaDuration = -1;
	/**
	 * Cached values that getDuration and getCurrentPosition return; the timer job refreshes them.
	 * stop() puts them back to -1 and 0.
	 */
	private int savedDuration = -1;
	private int savedCurrentPosition = 0;
	/**
	 * A poster or captured last frame shown as the background of the ready-to-start and completion
	 * overlays. start and resume drop it.
	 */
	private Bitmap savedDrawingCache;

	/**
	 * Stall counter for the timer job. -1 turns counting off; resume sets it to 0, and each tick
	 * at an unchanged position adds one, so 12 ticks (about 1.2 s) at a position above 0 trigger a
	 * reset.
	 */
	private int stockedCount = -1;
	/**
	 * Set by setPreferredSize. It makes onVideoSizeChanged keep the preferred dimensions instead
	 * of the decoder's.
	 */
	private boolean isSizePreferred;
	private int videoWidth, videoHeight;
	private int playerWidth, playerHeight;
	private boolean isScalable = true;
	private int rotatedAngle;
	
	private boolean muted;
	
	/**
	 * A seek requested before the player was prepared; onPrepared applies it if positive and then
	 * clears it.
	 */
	private int seekWhenPrepared;
	
	/**
	 * The focus gain type passed to requestAudioFocus. It defaults to a transient gain that lets
	 * other audio duck.
	 */
	private int audioTransparency = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
	
	public boolean getAutoplayBlocked() {
		return isAutoplayBlocked;
	}

	public void setAutoplayBlocked(boolean isAutoplayBlocked) {
		this.isAutoplayBlocked = isAutoplayBlocked;
	}
	
	/**
	 * Android callback functions
	 */
	
	private void init() {
		// Black shows in the letterbox bars around the fitted surfaceBase.
		setBackgroundColor(Color.BLACK);

		boolean hardwareAccelerated = false;

		// Unwraps one ContextWrapper level to find the Activity, then reads whether its window is
		// hardware accelerated. TextureView can only render in such a window, so this flag picks
		// the render path below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Context realContext;
			if (getContext() instanceof ContextWrapper && !(getContext() instanceof Activity)) {
				realContext = ((ContextWrapper) getContext()).getBaseContext();
			} else {
				realContext = getContext();
			}
			if (realContext instanceof Activity) {
				Activity activity = (Activity) realContext;
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				hardwareAccelerated = (params.flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			}
		}

		// Centred and full size at first; changeVideoSize later shrinks it to the video's aspect
		// ratio.
		surfaceBase = new FrameLayout(getContext());
		addView(surfaceBase, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && hardwareAccelerated) {
			textureView = new TextureView(getContext());
			textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
					// The texture events are forwarded to the SurfaceHolder callbacks with a null
					// holder, so both render paths share one lifecycle.
					PlayerView.this.surfaceCreated(null);
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
					PlayerView.this.surfaceChanged(null, 0, width, height);
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					PlayerView.this.surfaceDestroyed(null);
					// Returning true lets the TextureView release its SurfaceTexture itself after
					// the player has been detached.
					return true;
				}

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
					// Do nothing
				}
			});
			surfaceBase.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		} else {
			if (surfaceView != null) {
				if (surfaceView.getParent() != null) {
					ViewGroup parent = (ViewGroup) surfaceView.getParent();
					parent.removeView(surfaceView);
				}
			}

			else {
				surfaceView = new SurfaceView(getContext());
				surfaceView.setBackgroundColor(Color.BLACK);
			}
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			// Keeps the display on while this surface is shown.
			surfaceHolder.setKeepScreenOn(true);

			// For compatibility
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			surfaceBase.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


		}

		// A tap anywhere on the player toggles the controls through onClick.
		setOnClickListener(this);
	}
	
	private String videoTitle;
	private boolean showDownloadIcon;
	private boolean showPlayButton;
	private boolean showCloseButton;
	private int skipCountdown = -1;
	private int lastCountdown = -1;
	private boolean showExpandButton;
	
	/**
	 * Set the title of Player.
	 * @param title video title
	 */
	public void setTitle(String title, boolean isDownload) {
		// The title and the download flag are stored even when the title is empty. initControls
		// and showViewOnComplete read them later.
		videoTitle = title;
		showDownloadIcon = isDownload;
		
		if (StringUtils.isEmpty(videoTitle))
			return;

		// The title bar is only built here when initControls has already created the controls.
		// Otherwise initControls builds it from videoTitle.
		if (viewForControls != null) {
			if (viewForTitle == null) {
				drawTitleView();
			}
		}

		if (viewForTitle != null) {
			// Finds the text through the fixed id that drawTitleView gave it.
			TextView titleText = (TextView) viewForTitle.findViewById(titleTextId);
			if (titleText != null) {
				titleText.setText(videoTitle);
			}
		}
	}
	
	/**
	 * Set whether PlayButton is displayed or not.
	 */
	public void setShowPlayButton(boolean show) {
		showPlayButton = show;
	}
	
	/**
	 * Set whether Cancel Button is displayed or not.
	 */
	public void setShowCloseButton(boolean show) {
		showCloseButton = show;
	}
	
	/**
	 * Set count down in seconds before advertising can be skipped.
	 * A count of zero or less disables the count down.
	 * @param count
	 */
	public void setSkipCountdown(int count) {
		// Normalised to -1 or a positive count, so the checks elsewhere (>0, >=0) agree.
		if (count <= 0)
			skipCountdown = -1;
		else
			skipCountdown = count;
	}
	
	/**
	 * Set whether ExpandButton is displayed or not.
	 */
	public void setShowExpandButton(boolean show) {
		showExpandButton = show;
	}
	
	private void startVideo() {

		// Releases any previous player and clears the saved position and pending seek. Callers
		// that need the position back (surfaceCreated) save it before calling.
		stop();

		// On ICE_CREAM_SANDWICH and later, without a SurfaceHolder or an available texture there
		// is nothing to draw on yet. It returns here, and the later surface callback calls
		// startVideo again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && surfaceHolder == null && (textureView == null || !textureView.isAvailable())) {
			return;
		}

		try {
			mp = new MediaPlayer();

			// Texture path: wrap the SurfaceTexture in a fresh Surface, releasing the old wrapper
			// first so only one exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && textureView != null) {
				if (textureHolder != null) {
					textureHolder.release();
				}
				textureHolder = new Surface(textureView.getSurfaceTexture());
				mp.setSurface(textureHolder);
			} else {
				mp.setDisplay(surfaceHolder);
				mp.setScreenOnWhilePlaying(true);
			}
			mp.setOnPreparedListener(this);
			mp.setOnCompletionListener(this);
			mp.setOnBufferingUpdateListener(this);
			mp.setOnInfoListener(this);
			mp.setOnVideoSizeChangedListener(this);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setOnErrorListener(this);

			// Reapplies the stored mute flag to the new player. When unmuted this also requests
			// audio focus if none is held.
			setMuted(isMuted());
			setDataSource();
			// prepareAsync returns at once. onPrepared is delivered later through the looper,
			// after the state below has been set to PREPARING.
			mp.prepareAsync();
			
			currentState = STATE_PREPARING;
		}
		
		catch (Exception e) {
			VPLog.w(TAG, "PlayerView initialize error : " + e.getMessage());
			currentState = STATE_ERROR;
			for (PlayerListener listener : playerListeners)
				listener.onPlayError(this, e);
		}
	}
	
	public void load(String sourceUrl) {
		load(sourceUrl, null);
	}

	public void load(String sourceUrl, String posterUrl) {

		// A new source restarts the first-prepare and first-start flags and drops the cached
		// timing and any pending seek.
		isInitialPrepare = isInitialStart = true;
		savedDuration = -1;
		savedCurrentPosition = 0;
		seekWhenPrepared = 0;

		videoUrl = sourceUrl;

		// Can return early when no surface exists yet; surfaceCreated then starts the video.
		startVideo();

		if (StringUtils.isNotEmpty(posterUrl)) {

			Bitmap base64Bitmap = null;
			// Only data URIs with a png, jpg or jpeg base64 payload are decoded inline; the match
			// ignores case.
			Pattern p = Pattern.compile("^data:image/(png|jpg|jpeg);base64,", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(posterUrl);
			if (m.find()) {
				// m.end() is the index just past the comma, so the substring is the base64
				// payload.
				String base64Data = posterUrl.substring(m.end());
				try {
					byte[] base64Byte = Base64.decode(base64Data, Base64.DEFAULT);
					InputStream is = new ByteArrayInputStream(base64Byte);
					base64Bitmap = EmbededBitmapDrawableUtil.getBitmapFromStream(getContext(), is, true);
				} catch (IllegalArgumentException e) {
					VPLog.w(TAG, "PlayerView poster decode error : " + e.getMessage());
				}
			}

			ImageUtils.ImageLoadedListener imageLoadedListener = new ImageUtils.ImageLoadedListener() {
				@Override
				public void loaded(Bitmap image) {
					// The poster is only stored when nothing is playing, paused or completed, so
					// it never replaces a captured frame.
					if (image != null) {
						if (!isPlaying() && !isInPausedState() && !isInCompletedState()) {
							savedDrawingCache = image;
						}
						// Prevent to display black screen
						if (savedDrawingCache != null && viewOnReadyToStart != null) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								viewOnReadyToStart.setBackground(new BitmapDrawable(getResources(), savedDrawingCache));
							} else {
								viewOnReadyToStart.setBackgroundDrawable(new BitmapDrawable(getResources(), savedDrawingCache));
							}
						}
					}
				}
			};
			if (base64Bitmap != null) {
				imageLoadedListener.loaded(base64Bitmap);
			} else if (posterUrl.startsWith("http://") || posterUrl.startsWith("https://")) {
				ImageUtils.loadBitmapAsync(posterUrl, imageLoadedListener);
			}
		}

	}

	private void setDataSource() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		// Paths under /data are passed as an open file descriptor. Every other source string, such
		// as an http URL, goes to setDataSource(String). This runs for each new player and again
		// after the stall reset.
		if (videoUrl.startsWith("/data")) {
			// Open the file each time; the descriptor is no longer valid once the stream is closed
			FileInputStream fis = new FileInputStream(new File(videoUrl));
			try {
				mp.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
		} else {
			mp.setDataSource(videoUrl);
		}
	}

	/**
	 * With a preferred size the reported dimensions are logged but ignored. The stored size is
	 * still refitted, because the view may have changed since the last fit.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (isSizePreferred) {
			VPLog.d(TAG, "PlayerView onVideoSizeChanged : " + width + "x" + height + " - not changed");
		} else {
			VPLog.d(TAG, "PlayerView onVideoSizeChanged : " + width + "x" + height);
			videoWidth = width;
			videoHeight = height;
		}
		changeVideoSize(videoWidth, videoHeight);
	}
	
	private void changeVideoSize(int videoWidth, int videoHeight) {

		// A zero dimension means the size is not known yet; returning also avoids dividing by zero
		// below.
		if (videoWidth == 0 || videoHeight == 0) {
			return;
		}
		
		// Stored so that onLayout can tell whether the view size changed since the last fit.
		playerWidth = getWidth();
		playerHeight = getHeight();
		
		float playerRatio = (float) playerWidth / (float) playerHeight;
		float videoRatio = (float) videoWidth / (float) videoHeight;

		ViewGroup.LayoutParams layoutParams = getLayoutParams();

		int toWidth;
		int toHeight;

		// Not scalable and not expanding: the video's own pixel size is treated as dp and used
		// directly, with no fitting.
		if (!isScalable && !isExpanding) {
			toWidth = DipUtils.convertDipToPixel(videoWidth);
			toHeight = DipUtils.convertDipToPixel(videoHeight);
		}
		
		else if (videoRatio > playerRatio || (layoutParams != null && layoutParams.height == LayoutParams.WRAP_CONTENT)) {
			float scale = (float) playerWidth / videoWidth;

			toWidth = (int) (videoWidth * scale);
			toHeight = (int) (videoHeight * scale);
		}

		else {
			// Otherwise fit to height. Example: player 1000x500 and video 1920x1080 (1.78) give
			// scale 500/1080 ≈ 0.463 and about 888x500, with black bars left and right.
			float scale = (float) playerHeight / videoHeight;

			toWidth = (int) (videoWidth * scale);
			toHeight = (int) (videoHeight * scale);
		}

		if (surfaceBase != null) {
			ViewGroup.LayoutParams lp = surfaceBase.getLayoutParams();
			// Layout params are only changed, and onPlayResized only sent, when the size really
			// differs. A repeated onLayout therefore does not start another layout pass or a
			// duplicate callback.
			if (lp.width != toWidth || lp.height != toHeight) {
				lp.width = toWidth;
				lp.height = toHeight;
				surfaceBase.setLayoutParams(lp);
				
				for (PlayerListener listener : playerListeners)
					listener.onPlayResized(this, toWidth, toHeight);
			}
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		VPLog.d(TAG, "PlayerView onLayout " + changed + " " + l + " " + t + " " + r + " " + b);

		int width = r - l;
		int height = b - t;
		
		// Refits only when the bounds changed against the last fitted size. playerWidth starts at
		// 0, so the first real layout always refits.
		if (changed && (playerWidth != width || playerHeight != height))
			changeVideoSize(videoWidth, videoHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		VPLog.d(TAG, "PlayerView surfaceCreated");
		// Null in TextureView mode, because the texture listener passes null.
		surfaceHolder = holder;
		
		if (StringUtils.isNotEmpty(videoUrl)) {
			// Retained player: attach it to the new surface and resume it, unless a user pause or
			// completion blocked autoplay.
			if (preventSurfaceManaging && mp != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && textureView != null) {
					if (textureHolder != null) {
						textureHolder.release();
					}
					textureHolder = new Surface(textureView.getSurfaceTexture());
					mp.setSurface(textureHolder);
				} else {
					mp.setDisplay(surfaceHolder);
					mp.setScreenOnWhilePlaying(true);
				}
				
				if (!getAutoplayBlocked())
					resume();
			}
			else {
				// A new player is built. startVideo's stop() zeroes savedCurrentPosition, so the
				// value is saved and put back; seekTo during preparation only stores it in
				// seekWhenPrepared. Example: 12 340 ms saved in surfaceDestroyed is applied in
				// onPrepared.
				int resumePosition = savedCurrentPosition;
				startVideo();
				savedCurrentPosition = resumePosition;
				if (savedCurrentPosition > 0) {
					seekTo(savedCurrentPosition);
				}
			}
		}
		
		Activity activity = null;
		
		// Same one-level unwrap as init, used to reach the hosting Activity.
		if (getContext() instanceof ContextWrapper && !(getContext() instanceof Activity)) {
			ContextWrapper contextWrapper = (ContextWrapper) getContext();
			if (contextWrapper.getBaseContext() instanceof Activity) {
				activity = (Activity) contextWrapper.getBaseContext();
			}
		} else if (getContext() instanceof Activity) {
			activity = (Activity) getContext();
		}
		
		if (activity != null) {
			// While the video surface exists, the hardware volume keys control the music stream;
			// the previous stream is saved for surfaceDestroyed to restore.
			backupVolumeControl = activity.getVolumeControlStream();
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		
		// Guarded inside, so repeated surface creation does not register the receivers twice.
		setBroadcastReceivers();
	}

	/**
	 * Surface size changes need no work here; resizing is driven by onVideoSizeChanged and
	 * onLayout.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	/**
	 * Detaches the player from the vanishing surface, records the position for surfaceCreated,
	 * then pauses or discards the player, restores the volume stream and drops receivers, audio
	 * focus and the timer job.
	 */
	@SuppressLint("NewApi")
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		VPLog.d(TAG, "VPAdView surfaceDestroyed");
		// SurfaceView path: unlink the holder before the surface is gone, and clear it so
		// startVideo waits for a new one.
		if (surfaceView != null) {
			if (mp != null) {
				mp.setDisplay(null); // unlink surfaceHolder to mediaPlayer
			}
			surfaceHolder = null;
		}

		// For compatibility
		if (textureView != null && mp != null) {
			if (textureHolder != null) {
				textureHolder.release();
			}
			textureHolder = null;
			mp.setSurface(null);
		}

		// Captured before pause() so surfaceCreated can seek back. It is 0 when there is no player
		// or it is not in a playback state.
		savedCurrentPosition = (mp != null && isInPlaybackState()) ? mp.getCurrentPosition() : 0;

		// With a retained player, autoplay is blocked only if it was not playing, so a paused
		// video stays paused when the surface returns.
		if (preventSurfaceManaging) {
			setAutoplayBlocked(!isPlaying());
		}
		
		// When playing, this pauses. When the player is idle, preparing or in error, pause()
		// instead stops and releases it.
		pause();

		// Without retention, release() reports onCloseView for an active player and drops the
		// views' drawing caches.
		if (!preventSurfaceManaging) {
			release();
		}
		
		Activity activity = null;
		
		if (getContext() instanceof ContextWrapper && !(getContext() instanceof Activity)) {
			ContextWrapper contextWrapper = (ContextWrapper) getContext();
			if (contextWrapper.getBaseContext() instanceof Activity) {
				activity = (Activity) contextWrapper.getBaseContext();
			}
		} else if (getContext() instanceof Activity) {
			activity = (Activity) getContext();
		}
		
		if (activity != null) {
			activity.setVolumeControlStream(backupVolumeControl);
		}
		
		// Also abandons audio focus and stops the timer job.
		releaseBroadcastReceivers();
	}
	
	/**
	 * Sorts completion into recovery in progress, failure while preparing, early stop while
	 * playing, and genuine end. Only the genuine end moves to PLAYBACK_COMPLETED and reports
	 * onPlayDone.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		VPLog.d(TAG, "PlayerView onCompletion : " + currentState);
		
		// Uses the cached timing from the timer job. Example: duration 30 000 and position 29 400
		// leave 600 < 1000, which counts as a real end.
		boolean almostDone = getDuration() > 0 && getDuration() - getCurrentPosition() < 1000;
		
		// During an onError retry or a pending restart, completion is ignored; the scheduled
		// startVideo builds a new player.
		if (countServerDied > 0 || countPlayingPending > 0) {
			// Server has been crashed or player is pending, then try to recover
		}
		
		else if (currentState == STATE_PREPARING) {
			for (PlayerListener listener : playerListeners)
				listener.onPlayError(this, new Exception("Playing video is unavailable."));
		
		}
		
		else if (currentState == STATE_PLAYING) {
			// Stopped while still more than a second from the end, so it is reported as an error
			// instead of onPlayDone.
			if (!almostDone) {
				VPLog.v(TAG, "onCompletion with undone");
				
				for (PlayerListener listener : playerListeners)
					listener.onPlayError(this, new Exception("Playing video is stopped exceptionally."));
			}
			
			else {
				currentState = STATE_PLAYBACK_COMPLETED;
				// Blocks the screen-on and surface-created paths from restarting the finished
				// video by themselves.
				setAutoplayBlocked(true);
				
				// Keeps the last frame as the background for the completion overlay.
				captureCurrentScene();
				
				// Forces the toggle lock open so the hide below is not skipped by an animation
				// still running.
				canToggle = true;
				transitControls(false, false);
				
				for (PlayerListener listener : playerListeners)
					listener.onPlayDone(this);
				
				stopTimerUpdateJob();
			}
		}
	}

	/**
	 * Keeps the buffered fraction for the progress bar; percent 45 becomes 0.45. It is drawn the
	 * next time setTimerDrawable runs.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		VPLog.d(TAG, "PlayerView onBufferingUpdate : " + percent);
		lastBufferedRate = (float) percent / 100f;
	}
	
	/**
	 * Wall-clock times of the first rendered frame and of the last buffering end. The timer job
	 * uses them to spot a player that rendered and buffered but still reports position 0.
	 */
	private long infoRenderingStarted = 0;
	private long infoBufferingEnded = 0;

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		VPLog.i(TAG, "PlayerView onInfo " + what + " " + extra);
		switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				infoRenderingStarted = System.currentTimeMillis();
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// A new buffering phase clears the end time, so the stall check waits until
				// buffering finishes again.
				infoBufferingEnded = 0;
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				infoBufferingEnded = System.currentTimeMillis();
				break;
		}
		return false;
	}
	
	/**
	 * Applies a seek stored while preparing, then tells listeners the video is ready. Nothing
	 * starts playback here; start, resume or the ready overlay do that.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		VPLog.d(TAG, "PlayerView onPrepared " + mp);
		currentState = STATE_PREPARED;
		
		if (seekWhenPrepared > 0) {
			seekTo(seekWhenPrepared);
			seekWhenPrepared = 0;
		}
		
		for (PlayerListener listener : playerListeners)
			listener.onPlayReady(this, isInitialPrepare);
		
		isInitialPrepare = false;
	}
	
	/**
	 * countPlayingPending counts restarts for a player stuck at position 0, and countServerDied
	 * counts onError retries. Both allow two retries and are reset once the position first moves
	 * past 0.
	 */
	private int countPlayingPending;
	private int countServerDied;
	
	/**
	 * Retries up to two times with a new player after a short delay; otherwise it records
	 * STATE_ERROR and reports onPlayError. Returning false makes MediaPlayer call onCompletion,
	 * which ignores the event while a retry is counted.
	 */
	@Override
	public boolean onError(MediaPlayer mp, final int what, final int extra) {
		VPLog.w(TAG, "PlayerView onError : " + what + ", " + extra);

		// While a position-0 restart is pending, errors are ignored so the two recoveries do not
		// compete.
		if (countPlayingPending > 0) {
			return false;
		}

		boolean tryToRestart = false;

		// Retry for disconnection
		// behaviours are different between device's firmware
		// One play successfully, other lost its activity

		if (countServerDied < 2) {
			countServerDied++;

			// A dead media server always retries; other errors only retry early in the video.
			// Example: skipCountdown 5 and position 4 200 < 5 000 retries, while 6 000 reports an
			// error; without a countdown the limit is 3 000 ms.
			if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				tryToRestart = true;
			} else if (skipCountdown > 0 && savedCurrentPosition < skipCountdown * 1000) {
				tryToRestart = true;
			} else if (skipCountdown <= 0 && savedCurrentPosition < 3000) {
				tryToRestart = true;
			}
		}

		if (tryToRestart) {
			// After 300 ms a new player is built; startVideo's stop() releases the failed one and
			// clears the saved position, so playback starts again from the beginning.
			SdkUtils.runDelayedOnMainThread(new Runnable() {
				@Override
				public void run() {
					VPLog.w(TAG, "PlayerView will restart video because of instance error.");
					startVideo();
				}
			}, 300);
		}

		else {
			// Reached on the third error, or for a non-server error later in the video.
			currentState = STATE_ERROR;
			for (PlayerListener listener : playerListeners)
				listener.onPlayError(this, new Exception("PlayerView is stopped with error : " + what + ", " + extra));
		}

		return false;
	}
	
	/**
	 * Abstracting the MediaPlayer function
	 */
	
	public void start() {
		// An explicit start lifts any autoplay block.
		setAutoplayBlocked(false);

		// In a playback state (prepared, playing, paused or completed) this always seeks to 0
		// before starting, so start() plays from the beginning. resume() continues from the
		// current position.
		if (isInPlaybackState()) {
			gainAudioFocus();
			
			setMuted(isMuted());

			mp.seekTo(0);
			mp.start();
			
			currentState = STATE_PLAYING;
			
			// Drops the poster or captured frame so the overlays no longer show it.
			savedDrawingCache = null;
			
			// Forcing the flag to false makes the toggle below show the controls.
			areControlsDisplayed = false;
			tryToggleControls(true);
			
			// Hides the controls again after 3 s, if still playing.
			scheduleHidingControlsTask();

			// Polls until the position passes 500 ms before clearing the black background.
			tryClearBlackBackground();

			for (PlayerListener listener : playerListeners)
				listener.onPlayStart(this, isInitialStart);
			
			isInitialStart = false;
			// Turns stall counting off after a fresh start; only resume turns it on.
			stockedCount = -1;
			
			startTimerUpdateJob();
		}
		
		else {
			// With no usable player, one is built and prepared. Playback then needs another start
			// or resume after onPlayReady.
			startVideo();
		}
	}
	
	public void restart() {
		setAutoplayBlocked(false);

		// Fast path only for a finished, non-playing player. Unlike start() it leaves
		// isInitialStart unchanged.
		if (mp != null && !mp.isPlaying() && currentState == STATE_PLAYBACK_COMPLETED) {
			gainAudioFocus();
			
			setMuted(isMuted());

			mp.seekTo(0);
			mp.start();
			
			currentState = STATE_PLAYING;
			
			savedDrawingCache = null;
			
			areControlsDisplayed = false;
			tryToggleControls(true);
			
			scheduleHidingControlsTask();

			tryClearBlackBackground();

			for (PlayerListener listener : playerListeners)
				listener.onPlayStart(this, isInitialStart);
			
			stockedCount = -1;
			
			startTimerUpdateJob();
		}
		
		else {
			// Otherwise seekTo(0) and start(). When not in a playback state seekTo stores 0, which
			// onPrepared ignores, and start() rebuilds the player.
			seekTo(0);
			start();
		}
	}
	
	public boolean isMuted() {
		return muted;
	}
	
	public void setMuted(boolean muted) {
		this.muted = muted;
		
		// Only applied when a player exists. startVideo, start and resume reapply the stored flag
		// to each new or restarted player.
		if (mp != null) {
			if (muted) {
				mp.setVolume(0, 0);
			} else {
                // Unmuting requests audio focus if none is held.
                if (focusChangeListener == null)
                    gainAudioFocus();
				mp.setVolume(1, 1);
			}
		}
	}

	public void setPreferredSize(int width, int height) {
		// Non-positive sizes are ignored. Once set, the preferred flag stays on for the life of
		// the view.
		if (width > 0 && height > 0) {
			isSizePreferred = true;
			videoWidth = width;
			videoHeight = height;
		}
	}

	public void setMetaDuration(int duration) {
		this.metaDuration = duration;
	}

	/**
	 * Grabs the current picture for the overlays. The SurfaceView path draws the view into a new
	 * ARGB_8888 bitmap of its size, switching Z order on and back off around the draw. The
	 * TextureView path then takes the texture's own bitmap instead.
	 */
	public void captureCurrentScene() {
		savedDrawingCache = null;
		if (surfaceView != null) {
			Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			surfaceView.setZOrderOnTop(true);
			surfaceView.draw(canvas);
			surfaceView.setZOrderOnTop(false);
			savedDrawingCache = bitmap;
		}

		// For compatibility
		if (textureView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			savedDrawingCache = textureView.getBitmap();
	}

	public void showViewOnReadyToStart(boolean waitForLoading) {
		// Only one ready-to-start overlay exists at a time.
		removeReadyToStartView();

		// Coming back to a saved position without waiting: no overlay, just show the controls
		// briefly.
		if (!waitForLoading && savedCurrentPosition > 0) {
			transitControls(true, false);
			scheduleHidingControlsTask();
			
			return;
		}
		
		// A play tap arrived while loading. It starts now if the player is prepared; otherwise the
		// request is simply dropped. The flag is cleared in both cases.
		if (!waitForLoading && playOnReady) {
			
			if (currentState == STATE_PREPARED)
				continuePlayingFromReady();
			
			playOnReady = false;
			
			transitControls(true, false);
			scheduleHidingControlsTask();
			
			return;
		}
		
		// Builds the overlay: optional poster background, a dim layer, then either a spinner or a
		// play button inside a RotatableLayout.
		final FrameLayout frameLayout = new FrameLayout(getContext());

		if (savedDrawingCache != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				frameLayout.setBackground(new BitmapDrawable(getResources(), savedDrawingCache));
			} else {
				frameLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), savedDrawingCache));
			}
		}
		
		View dimmed = new View(getContext());
		
		int backgroundColor = ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.FullControlBackground);
		
		// A configured colour of 0 falls back to translucent black 0x44000000. The default
		// FullControlBackground is 0, so the fallback applies unless a colour is set.
		dimmed.setBackgroundColor(backgroundColor != 0 ? backgroundColor : 0x44000000);
		
		frameLayout.addView(dimmed, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// A click listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching PlayerView.onClick and toggling the controls.
		frameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

        final Drawable playDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.Play);

		final ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
		progressBar.setBackgroundColor(0x0);

		final ImageButton button = new ImageButton(getContext());
		button.setBackgroundColor(0x0);
		button.setImageDrawable(playDrawable);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// With a usable player, the tap starts or resumes at once.
				if (isInPlaybackState()) {
					continuePlayingFromReady();
				}

				else {
					// Otherwise the tap is remembered (only while idle or preparing) and the
					// button is swapped for a spinner in the same parent.
					if (currentState == STATE_IDLE || currentState == STATE_PREPARING)
						playOnReady = true;

					ViewGroup parent = (ViewGroup) button.getParent();
					parent.removeView(button);
					parent.addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				}
			}
		});

		// Waiting for loading shows the spinner at once and pre-arms playOnReady.
		if (waitForLoading) {
			playOnReady = true;

			RotatableLayout layout = new RotatableLayout(getContext());
			layout.addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// rotateView rotates the RotatableLayout parent by rotatedAngle, so the spinner and
			// button turn with the rotated player.
			rotateView(progressBar);

			frameLayout.addView(layout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}

		else {
			RotatableLayout layout = new RotatableLayout(getContext());
			layout.addView(button, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			rotateView(button);

			frameLayout.addView(layout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
				
		// Added last, so it draws above every existing child of surfaceBase.
		surfaceBase.addView(frameLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewOnReadyToStart = frameLayout;
	}

	public void continuePlayingFromReady() {
		removeReadyToStartView();

		// No saved position means start from the beginning; otherwise resume keeps the position.
		// resume itself falls back to start when the player is not paused or prepared.
		if (savedCurrentPosition == 0) {
			start();
		} else {
			resume();
		}
	}
	
	private ViewGroup viewForTitle;
	
	private ViewGroup viewOnReadyToStart;
	private ViewGroup viewOnComplete;

	/**
	 * Builds the end screen over the video: captured frame, dim layer, and a replay control. When
	 * a title is set it adds a click-through control with label and optional title line. It is
	 * stacked just above the controls.
	 */
	@SuppressLint("RtlHardcoded")
	public void showViewOnComplete() {
		
		if (viewOnComplete != null && viewOnComplete.getParent() != null) {
			((ViewGroup) viewOnComplete.getParent()).removeView(viewOnComplete);
		}
		
		// The end screen can show the title itself, so the title bar is hidden.
		if (viewForTitle != null) {
			viewForTitle.setVisibility(View.GONE);
		}
		
		final FrameLayout frameLayout = new FrameLayout(getContext());
		
		final FrameLayout screenshotLayout = new FrameLayout(getContext());
		
		if (savedDrawingCache != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				screenshotLayout.setBackground(new BitmapDrawable(getResources(), savedDrawingCache));
			} else {
				screenshotLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), savedDrawingCache));
			}
		}
		
		View dimmed = new View(getContext());
		
		int backgroundColor = ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.FullControlBackground);
		
		dimmed.setBackgroundColor(backgroundColor != 0 ? backgroundColor : 0x44000000);
		
		// -1, -1 is MATCH_PARENT in both directions.
		screenshotLayout.addView(dimmed, -1, -1);
		
		frameLayout.addView(screenshotLayout, -1, -1);

		int playerLayout = ElbeLor.getInstance().getVideoPlayerLayout();

		// Bits 0xF000 of the configured layout choose the arrangement. 0x2000 gives a horizontal
		// outer row with vertically stacked icon and text; any other value gives a vertical outer
		// column with side-by-side icon and text.
		int landingOrientation = playerLayout & 0xF000;
		
		LinearLayout linearLayout = new LinearLayout(getContext());

		if (landingOrientation != 0x2000) {
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.LEFT);
		} else {
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.TOP);
		}

		// Without a title, only a bare replay button is shown.
		if (StringUtils.isEmpty(videoTitle)) {
			
			ImageButton replay = new ImageButton(getContext());
			replay.setBackgroundColor(0x0);
			replay.setImageDrawable(ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.Replay));
			replay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (frameLayout.getParent() != null) {
						((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
					}
					
					// The end screen is removed before restarting, so the video is visible again.
					restart();
				}
			});

			linearLayout.addView(replay, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		else {
			LinearLayout linearReplayLayout = new LinearLayout(getContext());

			if (landingOrientation != 0x2000) {

				linearReplayLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearReplayLayout.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				linearReplayLayout.setOrientation(LinearLayout.VERTICAL);
				linearReplayLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			// Clickable, so the whole icon and label block reacts to a tap, not just the image.
			linearReplayLayout.setClickable(true);

			ImageView replay = new ImageView(getContext());
			replay.setBackgroundColor(0x0);
			replay.setImageDrawable(ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.Replay));

			int padding = DipUtils.convertDipToPixel(5);

			if (landingOrientation != 0x2000) {
				replay.setPadding(padding, padding, padding * 2, padding);
			} else {
				replay.setPadding(padding, padding, padding, padding * 2);
			}

			TextView replayText = new TextView(getContext());
			replayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			replayText.setTextColor(Color.WHITE);
			replayText.setTypeface(null, Typeface.BOLD);
			replayText.setText(LocaleMap.REPLAY.getLocalizedMessage(getContext()));

			linearReplayLayout.addView(replay, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearReplayLayout.addView(replayText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			linearReplayLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (frameLayout.getParent() != null) {
						((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
					}
					
					restart();
				}
			});
			
			LinearLayout linearLaunchLayout = new LinearLayout(getContext());
			
			if (landingOrientation != 0x2000) {
				linearLaunchLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLaunchLayout.setGravity(Gravity.CENTER_VERTICAL);
			} else {
				linearLaunchLayout.setOrientation(LinearLayout.VERTICAL);
				linearLaunchLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			
			linearLaunchLayout.setClickable(true);

			ImageView launch = new ImageView(getContext());
			launch.setBackgroundColor(0x0);

			// showDownloadIcon comes from setTitle and switches both the icon and the label.
			if (showDownloadIcon) {
				launch.setImageDrawable(ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.DownloadLarge));
			} else {
				launch.setImageDrawable(ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.GoLarge));
			}

			padding = DipUtils.convertDipToPixel(5);

			if (landingOrientation != 0x2000) {
				launch.setPadding(padding, padding, padding * 2, padding);
			} else {
				launch.setPadding(padding, padding, padding, padding * 2);
			}

			LinearLayout launchTextLinearLayout = new LinearLayout(getContext());
			launchTextLinearLayout.setOrientation(LinearLayout.VERTICAL);
			if (landingOrientation != 0x2000) {
				launchTextLinearLayout.setGravity(Gravity.LEFT);
			} else {
				launchTextLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			TextView launchText1 = new TextView(getContext());
			launchText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			launchText1.setTextColor(Color.WHITE);
			launchText1.setTypeface(null, Typeface.BOLD);

			if (showDownloadIcon) {
				launchText1.setText(LocaleMap.GET_APP.getLocalizedMessage(getContext()));
			} else {
				launchText1.setText(LocaleMap.LEARN_MORE.getLocalizedMessage(getContext()));
			}

			launchTextLinearLayout.addView(launchText1, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			// Bits 0xF00 equal to 0x200 leave out the smaller second line carrying the title.
			int landingDetails = ElbeLor.getInstance().getVideoPlayerLayout() & 0xF00;

			if (landingDetails != 0x200) {
				TextView launchText2 = new TextView(getContext());
				launchText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
				launchText2.setTextColor(Color.WHITE);
				launchText2.setText(videoTitle);
				launchTextLinearLayout.addView(launchText2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}

			linearLaunchLayout.addView(launch, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearLaunchLayout.addView(launchTextLinearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			linearLaunchLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The launch block only notifies listeners; the click-through itself is left
					// to them.
					for (PlayerListener listener : playerListeners)
						listener.onPlayClickThrough(PlayerView.this);
				}
			});

			// In the horizontal arrangement, 21 dp on each facing side separates the two blocks.
			if (landingOrientation == 0x2000) {
				linearReplayLayout.setPadding(0, 0, DipUtils.convertDipToPixel(21), 0);
				linearLaunchLayout.setPadding(DipUtils.convertDipToPixel(21), 0, 0, 0);
			}

			linearLayout.addView(linearReplayLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearLayout.addView(linearLaunchLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		RotatableLayout buttonLayout = new RotatableLayout(getContext());
		buttonLayout.addView(linearLayout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		rotateView(linearLayout);

		frameLayout.addView(buttonLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		// Inserts the screen directly after viewForControls, above the controls but below the
		// title bar and play button added later. If the controls are last or missing, -1 appends
		// it on top.
		int addingIndex = -1;
		
		int cnt = surfaceBase.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View child = surfaceBase.getChildAt(i);
			if (child == viewForControls) {
				if (i < (cnt - 1)) {
					addingIndex = i + 1;
				}
				
				break;
			}
		}
		
		surfaceBase.addView(frameLayout, addingIndex, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewOnComplete = frameLayout;
	}
	
	/**
	 * Default drawables, cached per player layout
	 */
	private static int latestDrawablesLayout = -1;
	/**
	 * Static, so all PlayerView instances share one cache. The Context of the first caller after a
	 * layout change builds the drawables.
	 */
	private static Map<VideoPlayerDrawable, Drawable> defaultDrawables = null;

	/**
	 * Rebuilds the default drawable map whenever bits 0xF0 of the configured layout change, and
	 * otherwise returns the cached map.
	 */
	public static Map<VideoPlayerDrawable, Drawable> getDefaultDrawables(Context context) {
		int layout = ElbeLor.getInstance().getVideoPlayerLayout() & 0xF0;

		if (latestDrawablesLayout != layout) {
			latestDrawablesLayout = layout;
			defaultDrawables = null;
		}

		if (defaultDrawables != null) {
			return defaultDrawables;
		}

		Map<VideoPlayerDrawable, Drawable> drawableMap = new HashMap<VideoPlayerDrawable, Drawable>();
		
		// Layouts 0x10 and 0 use the circular variants of mute, expand, collapse and close. The
		// *Rounded entries always use the circular form; the controls pick them when rotated.
		boolean isCircle = layout == 0x10 || layout == 0;
		
		drawableMap.put(VideoPlayerDrawable.Play,		VideoPlayerDrawableUtils.getPlayButtonDrawable(context));
		drawableMap.put(VideoPlayerDrawable.Pause,		VideoPlayerDrawableUtils.getPauseButtonDrawable(context));
		drawableMap.put(VideoPlayerDrawable.Replay,		VideoPlayerDrawableUtils.getReplayButtonDrawable(context));
		drawableMap.put(VideoPlayerDrawable.Mute,		VideoPlayerDrawableUtils.getMuteOnButtonDrawable(context, isCircle));
		drawableMap.put(VideoPlayerDrawable.Unmute,		VideoPlayerDrawableUtils.getMuteOffButtonDrawable(context, isCircle));
		drawableMap.put(VideoPlayerDrawable.Expand,		VideoPlayerDrawableUtils.getExpandButtonDrawable(context, isCircle));
		drawableMap.put(VideoPlayerDrawable.Collapse,	VideoPlayerDrawableUtils.getCollapseButtonDrawable(context, isCircle));
		drawableMap.put(VideoPlayerDrawable.Go,			VideoPlayerDrawableUtils.getLaunchButtonDrawable(context));
		drawableMap.put(VideoPlayerDrawable.Download,	VideoPlayerDrawableUtils.getGetAppButtonDrawable(context));
		drawableMap.put(VideoPlayerDrawable.GoLarge,			VideoPlayerDrawableUtils.getLaunchBigButtonDrawable(context));
		drawableMap.put(VideoPlayerDrawable.DownloadLarge,	VideoPlayerDrawableUtils.getGetAppBigButtonDrawable(context));
		// The close image is built at a fixed 28 dp square.
		drawableMap.put(VideoPlayerDrawable.Close, VideoPlayerDrawableUtils.getCloseButtonDrawable(DipUtils.convertDipToPixel(28), DipUtils.convertDipToPixel(28), isCircle));
		drawableMap.put(VideoPlayerDrawable.MuteRounded,			VideoPlayerDrawableUtils.getMuteOnButtonDrawable(context, true));
		drawableMap.put(VideoPlayerDrawable.UnmuteRounded,			VideoPlayerDrawableUtils.getMuteOffButtonDrawable(context, true));
		drawableMap.put(VideoPlayerDrawable.ExpandRounded,			VideoPlayerDrawableUtils.getExpandButtonDrawable(context, true));
		drawableMap.put(VideoPlayerDrawable.CollapseRounded,		VideoPlayerDrawableUtils.getCollapseButtonDrawable(context, true));
		drawableMap.put(VideoPlayerDrawable.CloseRounded, VideoPlayerDrawableUtils.getCloseButtonDrawable(DipUtils.convertDipToPixel(28), DipUtils.convertDipToPixel(28), true));
		
		defaultDrawables = drawableMap;
		
		return drawableMap;
	}
	
	private static int latestColorsLayout = -1;
	private static Map<VideoPlayerColor, Integer> defaultColors = null;

	/**
	 * Same per-layout cache scheme as getDefaultDrawables, for colours given as ARGB ints.
	 */
	public static Map<VideoPlayerColor, Integer> getDefaultColors() {
		int layout = ElbeLor.getInstance().getVideoPlayerLayout() & 0xF0;

		if (latestColorsLayout != layout) {
			latestColorsLayout = layout;
			defaultColors = null;
		}

		if (defaultColors != null) {
			return defaultColors;
		}

		Map<VideoPlayerColor, Integer> colorMap = new HashMap<VideoPlayerColor, Integer>();
		
		colorMap.put(VideoPlayerColor.ProgressbarBackground, 0x40FFFFFF);
		colorMap.put(VideoPlayerColor.ProgressbarBuffered, 0xB0FFFFFF);
		colorMap.put(VideoPlayerColor.Progressbar, 0xFF11CCFF);
		
		colorMap.put(VideoPlayerColor.ElapsedTimeText, Color.WHITE);
		colorMap.put(VideoPlayerColor.TotalTimeText, 0xAAFFFFFF);
		colorMap.put(VideoPlayerColor.VendorTitle, Color.WHITE);
		colorMap.put(VideoPlayerColor.VendorTitleBackground, 0x44000000);
		
		// Layouts 0x10 and 0 get a transparent bottom bar; the others get translucent black.
		if (layout == 0x10 || layout == 0) {
			colorMap.put(VideoPlayerColor.BottomControlBackground, 0x00000000);
		} else {
			colorMap.put(VideoPlayerColor.BottomControlBackground, 0x44000000);
		}

		// A 0 here makes the ready and complete overlays fall back to 0x44000000.
		colorMap.put(VideoPlayerColor.FullControlBackground, 0x00000000);
		
		defaultColors = colorMap;
		
		return colorMap;
	}
	
	private static int latestDimensionsLayout = -1;
	private static Map<VideoPlayerDimension, Number> defaultDimensions = null;

	/**
	 * Same per-layout cache scheme, for text units and sizes and for margins already converted to
	 * pixels.
	 */
	public static Map<VideoPlayerDimension, Number> getDefaultDimensions() {
		int layout = ElbeLor.getInstance().getVideoPlayerLayout() & 0xF0;

		if (latestDimensionsLayout != layout) {
			latestDimensionsLayout = layout;
			defaultDimensions = null;
		}

		if (defaultDimensions != null) {
			return defaultDimensions;
		}

		Map<VideoPlayerDimension, Number> dimensionMap = new HashMap<VideoPlayerDimension, Number>();
		
		// The unit values are TypedValue constants, passed with the sizes to
		// TextView.setTextSize(unit, size).
		dimensionMap.put(VideoPlayerDimension.TimeTextUnit, TypedValue.COMPLEX_UNIT_DIP);
		dimensionMap.put(VideoPlayerDimension.TimeTextSize, 11);
		
		dimensionMap.put(VideoPlayerDimension.TitleTextUnit, TypedValue.COMPLEX_UNIT_DIP);
		dimensionMap.put(VideoPlayerDimension.TitleTextSize, 12);
		
		if (layout == 0x10 || layout == 0) {
			dimensionMap.put(VideoPlayerDimension.TimeTextLeftMargin, DipUtils.convertDipToPixel(10));
		} else {
			dimensionMap.put(VideoPlayerDimension.TimeTextLeftMargin, DipUtils.convertDipToPixel(4));
		}

		dimensionMap.put(VideoPlayerDimension.TimeTextRightMargin, DipUtils.convertDipToPixel(10));
		dimensionMap.put(VideoPlayerDimension.TitleTextLeftMargin, DipUtils.convertDipToPixel(10));
		dimensionMap.put(VideoPlayerDimension.TitleTextRightMargin, DipUtils.convertDipToPixel(2));
		dimensionMap.put(VideoPlayerDimension.ProgressbarHeight, DipUtils.convertDipToPixel(4));
		dimensionMap.put(VideoPlayerDimension.LaunchButtonMargin, DipUtils.convertDipToPixel(4));

		if (layout == 0x10 || layout == 0) {
			dimensionMap.put(VideoPlayerDimension.MuteButtonMargin, DipUtils.convertDipToPixel(10));
			dimensionMap.put(VideoPlayerDimension.ExpandButtonMargin, DipUtils.convertDipToPixel(10));
		} else {
			dimensionMap.put(VideoPlayerDimension.MuteButtonMargin, DipUtils.convertDipToPixel(4));
			dimensionMap.put(VideoPlayerDimension.ExpandButtonMargin, DipUtils.convertDipToPixel(4));
		}

		dimensionMap.put(VideoPlayerDimension.TimeTextLeftMarginRounded, DipUtils.convertDipToPixel(10));
		dimensionMap.put(VideoPlayerDimension.MuteButtonMarginRounded, DipUtils.convertDipToPixel(10));
		dimensionMap.put(VideoPlayerDimension.ExpandButtonMarginRounded, DipUtils.convertDipToPixel(10));
		
		defaultDimensions = dimensionMap;
		
		return dimensionMap;
	}
	
	/**
	 * Event handler
	 */
	private void setBroadcastReceivers() {
		// Registration happens once; releaseBroadcastReceivers nulls the field to allow it again.
		if (screenReceiver != null) {
			return;
		}
		
		screenReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Screen off pauses playback; no autoplay block is set, so the screen-on path
				// below may resume it.
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					pause();
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					// Screen on only resumes when the keyguard is not restricting input; otherwise
					// it waits for ACTION_USER_PRESENT after unlock.
					KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
					if (!km.inKeyguardRestrictedInputMode()) {
						if (!getAutoplayBlocked()) {
							continuePlayingFromReady();
						}
					}
				} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
					if (!getAutoplayBlocked()) {
						continuePlayingFromReady();
					}
				}
			}
		};
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getContext().registerReceiver(screenReceiver, filter);
		
		// On a volume change, forwards the current ringer mode to listeners.
		audioStatusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				for (PlayerListener listener : playerListeners)
					listener.onAudioStatus(PlayerView.this, audio.getRingerMode());	
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();  
		// Given as a literal because AudioManager exposes no public constant for this action.
		intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");  
		getContext().registerReceiver(audioStatusReceiver, intentFilter);
	}
	
	public void releaseBroadcastReceivers() {
		
		// Each receiver is nulled after unregistering, so a second call does nothing and
		// setBroadcastReceivers can register again.
		if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
		}
		
		if (audioStatusReceiver != null) {
            getContext().unregisterReceiver(audioStatusReceiver);
            audioStatusReceiver = null;
		}

        // Abandons the focus requested in gainAudioFocus and clears the flag, so the next unmute
        // or start requests it again.
        if (focusChangeListener != null) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(focusChangeListener);
            focusChangeListener = null;
        }

        stopTimerUpdateJob();
	}

    private boolean gainAudioFocus() {
		
		// At most one request while the listener is held. The listener stays set even when the
		// request is not granted, so no new request is made until releaseBroadcastReceivers clears
		// it.
		if (focusChangeListener != null)
			return true;

		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		
		focusChangeListener = new OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				// Do nothing
			}
			
			public String toString() {
				return audioListenerId;
			}
		};

		// Requests focus on the music stream with the configured gain type.
		int result = am.requestAudioFocus(focusChangeListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Requested focus gain type.
				audioTransparency);

		return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
	}

	private void tryClearBlackBackground() {

		// prevent for showing black screen
		// for some devices send signal slowly
		if (mp != null && mp.getCurrentPosition() > 500) {
			if (surfaceView != null) {
				surfaceView.setBackgroundColor(Color.TRANSPARENT);
			}
			if (textureView != null) {
				textureView.setBackgroundColor(Color.TRANSPARENT);
			}
			return;
		}

		// Polls every 50 ms, but only while a SurfaceHolder exists. In TextureView mode
		// surfaceHolder is null, so only the single check above runs.
		if (surfaceHolder != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tryClearBlackBackground();
				}
			}, 50);
		}

	}

	public void pause() {

		// Only a player that is actually playing is paused and reported; already paused or
		// completed players are left alone.
		if (isInPlaybackState()) {
			if (mp.isPlaying()) {
				mp.pause();
				currentState = STATE_PAUSED;
				for (PlayerListener listener : playerListeners)
					listener.onPlayPause(this);
				// Stall counting stops while paused.
				stockedCount = -1;

				stopTimerUpdateJob();
			}
		} else if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;

			//Do Not Reset to IDLE State
			if (currentState != STATE_PLAYBACK_COMPLETED)
				currentState = STATE_IDLE;
			stockedCount = -1;
		}
	}

	public void resume() {
		// Any explicit resume lifts the autoplay block.
		setAutoplayBlocked(false);

		// Paused or just prepared: start at the current position with no seek back to 0.
		if ((isInPausedState() || isInPreparedState())&& !mp.isPlaying()) {
			gainAudioFocus();

			setMuted(isMuted());

			mp.start();
			currentState = STATE_PLAYING;
			
			savedDrawingCache = null;
			
			for (PlayerListener listener : playerListeners)
				listener.onPlayResume(this);
			
			// Turns stall counting on; the timer job counts ticks at an unchanged position from
			// here.
			stockedCount = 0;

			startTimerUpdateJob();
		}
		
		else if (!mp.isPlaying()) {
			start();
		}
	}

	public void stop() {
		// Without a player nothing happens and no onPlayStop is sent.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
			
			//Do Not Reset to IDLE State
			if (currentState  != STATE_PLAYBACK_COMPLETED)
				currentState = STATE_IDLE;
			stockedCount = -1;
			savedDuration = -1;
			savedCurrentPosition = 0;
			seekWhenPrepared = 0;

			// Clearing the info timestamps keeps old render and buffer times from triggering the
			// position-0 check for the next player.
			infoRenderingStarted = 0;
			infoBufferingEnded = 0;

			for (PlayerListener listener : playerListeners)
				listener.onPlayStop(this);
		}
	}

	/**
	 * Reports onCloseView for a player past idle and not in error, turns off surface retention in
	 * texture mode, and frees the views' drawing caches.
	 */
	@SuppressLint("NewApi")
	public void release() {
		boolean inPlay = (mp != null && currentState != STATE_IDLE && currentState != STATE_ERROR);

		if (inPlay) {
			for (PlayerListener listener : playerListeners)
				listener.onCloseView(this);
		}

		if (textureHolder != null) {
			preventSurfaceManaging = false;
		} else if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}

		if (surfaceView != null)
			surfaceView.destroyDrawingCache();
		if (textureView != null)
			textureView.destroyDrawingCache();
	}

	/**
	 * The last duration cached by the timer job: -1 until the first tick after load or stop.
	 */
	public int getDuration() {
		return savedDuration;
	}

	/**
	 * The last position cached by the timer job, or the value restored in surfaceCreated. It is
	 * not read live from the player.
	 */
	public int getCurrentPosition() {
		return savedCurrentPosition;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mp.isPlaying();
	}

	public void seekTo(int pos) {
		// In a playback state the seek happens now; otherwise it is kept for onPrepared, which
		// applies only positive values.
		if (isInPlaybackState()) {
			if (mp != null) {
				mp.seekTo(pos);
			}
		}
		
		else {
			seekWhenPrepared = pos;
		}
	}
	
	/**
	 * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED while a player exists.
	 */
	public boolean isInPlaybackState() {
		return mp != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
	}
	
	public boolean isInPreparedState() {
		return mp != null && currentState == STATE_PREPARED;
	}
	
	public boolean isInPausedState() {
		return mp != null && currentState == STATE_PAUSED;
	}

	public boolean isInCompletedState() {
		return mp != null && currentState == STATE_PLAYBACK_COMPLETED;
	}
	
	public void setScalable(boolean isScalable) {
		this.isScalable = isScalable;
	}
	
	public void setPreventSurfaceManaging(boolean preventSurfaceManaging) {
		this.preventSurfaceManaging = preventSurfaceManaging;
	}
	
	public void setRotatedAngle(int rotatedAngle) {
		this.rotatedAngle = rotatedAngle;
	}
	
	public void setExpanding(boolean isExpanding) {
		this.isExpanding = isExpanding;
	}
	
	public void setAudioTransparency(int audioTransparency) {
		this.audioTransparency = audioTransparency;
	}
	
	public void setPlayerListener(PlayerListener listener) {
		// Replaces every listener, including ones added by the constructors.
		playerListeners.clear();
		playerListeners.add(listener);
	}

	public void removeReadyToStartView() {
		// The reference is only cleared when the overlay was attached.
		if (viewOnReadyToStart != null && viewOnReadyToStart.getParent() != null) {
			((ViewGroup) viewOnReadyToStart.getParent()).removeView(viewOnReadyToStart);
			viewOnReadyToStart = null;
		}
	}

	/**
	 * Sub view drawing / updating
	 */
	
	private void rotateView(View view) {
		// The rotation is applied to the parent RotatableLayout. A view not inside one, such as
		// the 0x40 progress bar added directly to viewForControls, is left unrotated.
		if (view.getParent() instanceof RotatableLayout) {
			RotatableLayout rotatableLayout = (RotatableLayout) view.getParent();
			rotatableLayout.setCustomRotation(rotatedAngle);
		}
	}

	private int getProgressLayout() {
		// Any rotation forces the round 0x10 timer, whatever the configured layout says.
		if (rotatedAngle != 0)
			return 0x10;
		
		return ElbeLor.getInstance().getVideoPlayerLayout() & 0xF0;
	}
	
	/**
	 * Builds the time display once. Layouts 0x10 and 0 get a single round countdown; the others
	 * get elapsed and total text plus a progress bar. The bar goes in the weighted slot, or along
	 * an edge of viewForControls for 0x40.
	 */
	@SuppressLint("RtlHardcoded")
	private void drawTimer(FrameLayout elapseParent, FrameLayout totalParent, ViewGroup progressParent) {
		if (elapsedTimeView != null || timerView != null)
			return;
		
		int unit = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TimeTextUnit).intValue();
		float size = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TimeTextSize).floatValue();
		
		int layout = getProgressLayout();

		if (layout == 0x10 || layout == 0) {
			int pixels = DipUtils.convertDipToPixel(28);

			timerView = new TextView(getContext());
			
			// getWidth() is still 0 before layout, so this first background is empty. Later
			// updateTimerView calls redraw it at the measured width.
			lastPlayedRate = 0f;
			setTimerDrawable();
			
			timerView.setText("");
			timerView.setTextColor(0xFFEEEEEE);
			timerView.setGravity(Gravity.CENTER);
			timerView.setTextSize(unit, size);
			
			// A fixed 28 dp square holds the round countdown.
			LayoutParams params = new LayoutParams(pixels, pixels); 
			
			int margin1 = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TimeTextLeftMarginRounded).intValue();
			int margin2 = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TimeTextRightMargin).intValue();
			
			params.leftMargin = margin1; 
			params.rightMargin = margin2; 
					
			params.gravity = Gravity.CENTER;
			
			FrameLayout timerWrapper = new FrameLayout(getContext());
			timerWrapper.addView(timerView, params);
			
			elapseParent.addView(timerWrapper, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			rotateView(timerWrapper);
			
			return;
		}

		elapsedTimeView = new TextView(getContext());
		elapsedTimeView.setText("");
		elapsedTimeView.setTextColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.ElapsedTimeText));
		elapsedTimeView.setGravity(Gravity.CENTER);
		elapsedTimeView.setTextSize(unit, size);

		LayoutParams elapsedParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		int margin1 = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TimeTextLeftMargin).intValue();
		// Only layout 0x30 pads the elapsed text on its right, by 10 dp.
		int margin2 = (layout == 0x30 ? DipUtils.convertDipToPixel(10) : DipUtils.convertDipToPixel(0));

		elapsedTimeView.setPadding(margin1, 0, margin2, 0);

		elapsedParams.gravity = Gravity.CENTER;

		elapseParent.addView(elapsedTimeView, elapsedParams);
		rotateView(elapsedTimeView);

		totalTimeView = new TextView(getContext());
		totalTimeView.setText("");
		totalTimeView.setTextColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.TotalTimeText));
		totalTimeView.setGravity(Gravity.CENTER);
		totalTimeView.setTextSize(unit, size);

		LayoutParams totalParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		margin2 = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TimeTextRightMargin).intValue();

		totalTimeView.setPadding(0, 0, margin2, 0);
		totalParams.gravity = Gravity.CENTER;
		
		totalParent.addView(totalTimeView, totalParams);
		
		rotateView(totalTimeView);
		
		progressView = new View(getContext());
		int height = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.ProgressbarHeight).intValue();

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);

		// For 0x20 and 0x30 the bar sits in the weighted slot, with a 10 dp gap on a side chosen
		// by rotatedAngle (right when unrotated). For 0x40 it is laid along one edge of the whole
		// control overlay (bottom when unrotated).
		switch (layout) {
		case 0x30:
		case 0x20:
			switch (rotatedAngle) {
			case 90:
				params.bottomMargin = DipUtils.convertDipToPixel(10);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				break;
			case 180:
				params.leftMargin = DipUtils.convertDipToPixel(10);
				params.gravity = Gravity.CENTER_VERTICAL;
				break;
			case 270:
				params.topMargin = DipUtils.convertDipToPixel(10);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				break;
			default:
				params.rightMargin = DipUtils.convertDipToPixel(10);
				params.gravity = Gravity.CENTER_VERTICAL;
				break;
			}
			
			progressParent.addView(progressView, params);
			rotateView(progressView);
			break;
		case 0x40:
			switch (rotatedAngle) {
			case 90:
				params.gravity = Gravity.LEFT;
				break;
			case 180:
				params.gravity = Gravity.TOP;
				break;
			case 270:
				params.gravity = Gravity.RIGHT;
				break;
			default:
				params.gravity = Gravity.BOTTOM;
				break;
			}

			viewForControls.addView(progressView, params);
			break;
		}

		// Draws the empty bar.
		lastPlayedRate = 0f;
		setTimerDrawable();
	}

	private float lastPlayedRate = 0f;
    private float lastBufferedRate = 0f;
	
	private void setTimerDrawable() {
		
		// Values of 0.99 and above snap to a full arc or bar.
		if (lastPlayedRate >= 0.99f)
			lastPlayedRate = 1;
		
		if (timerView != null) {
			
			// The round timer's width is used for both sides, so the drawable is square.
			int size = timerView.getWidth();
			
			int lineWidth = DipUtils.convertDipToPixel(2);
			
			ShapeDrawable backgroundDrawable = new ShapeDrawable(new OvalShape());
			backgroundDrawable.setIntrinsicHeight(size);
			backgroundDrawable.setIntrinsicWidth(size);
			backgroundDrawable.setBounds(new Rect(0, 0, size, size));
			backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);
			backgroundDrawable.getPaint().setColor(0x80000000);
			
			Path path = new Path();
			
			// The arc starts at -90° (twelve o'clock) and sweeps clockwise. Example: rate 0.25
			// sweeps 90°, to three o'clock.
			float angle = 360 * lastPlayedRate; 
			
			// Inset by the stroke width so the stroke stays inside the view.
			path.arcTo(new RectF(lineWidth, lineWidth, size - lineWidth, size - lineWidth), -90, 0 + angle);
			
			ShapeDrawable arcDrawable = new ShapeDrawable(new PathShape(path, size, size));
			arcDrawable.getPaint().setStyle(Paint.Style.STROKE);
			arcDrawable.getPaint().setStrokeWidth(lineWidth);
			arcDrawable.getPaint().setColor(0xFFEEEEEE);
			arcDrawable.setIntrinsicWidth(size);
			arcDrawable.setIntrinsicHeight(size);
			arcDrawable.setBounds(0, 0, size, size);
			
			Drawable[] layers = new Drawable[2];
            layers[0] = backgroundDrawable;
            layers[1] = arcDrawable;
        	LayerDrawable composite = new LayerDrawable(layers);
			
			if (Build.VERSION.SDK_INT >= 16) {
				timerView.setBackground(composite);
			} else {
				timerView.setBackgroundDrawable(composite);
			}
		}

		// The bar uses its visible rectangle. Buffered and played portions are horizontal lines
		// along the middle, stroked as thick as the bar. Example: width 300, buffered 0.45 and
		// played 0.2 draw 135 px and 60 px.
		if (progressView != null) {
			Rect rect = new Rect();
			progressView.getLocalVisibleRect(rect);
			
			ShapeDrawable backgroundDrawable = new ShapeDrawable(new RectShape());
			backgroundDrawable.setIntrinsicWidth(rect.width());
			backgroundDrawable.setIntrinsicHeight(rect.height());
			backgroundDrawable.setBounds(0, 0, rect.width(), rect.height());
			backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);
			backgroundDrawable.getPaint().setColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.ProgressbarBackground));

			Path path = new Path();
			
			path.moveTo(0, rect.height() / 2);
			path.lineTo(rect.width() * lastBufferedRate, rect.height() / 2);
			
			ShapeDrawable bufferedDrawable = new ShapeDrawable(new PathShape(path, rect.width(), rect.height()));
			bufferedDrawable.getPaint().setStrokeWidth(rect.height());			
			bufferedDrawable.getPaint().setStyle(Paint.Style.STROKE);
			bufferedDrawable.getPaint().setColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.ProgressbarBuffered));
			
			Path path2 = new Path();
			
			path2.moveTo(0, rect.height() / 2);
			path2.lineTo(rect.width() * lastPlayedRate, rect.height() / 2);
			
			ShapeDrawable playedDrawable = new ShapeDrawable(new PathShape(path2, rect.width(), rect.height()));
			playedDrawable.getPaint().setStrokeWidth(rect.height());			
			playedDrawable.getPaint().setStyle(Paint.Style.STROKE);
			playedDrawable.getPaint().setColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.Progressbar));
			
			// Later layers draw on top, so the played line covers the buffered one.
			Drawable[] layers = new Drawable[3];
            layers[0] = backgroundDrawable;
            layers[1] = bufferedDrawable;
        	layers[2] = playedDrawable;
        	
        	LayerDrawable composite = new LayerDrawable(layers);

			if (Build.VERSION.SDK_INT >= 16) {
				progressView.setBackground(composite);
			} else {
				progressView.setBackgroundDrawable(composite);
			}
		}
	}
	
	public void updateTimerView(int pos, int duration) {
		
		// Text layouts: elapsed mm:ss, plus remaining or total time depending on the layout bits.
		if (elapsedTimeView != null) {

			try {
				
				String oldValue = elapsedTimeView.getText().toString();
				
				// Whole seconds, shown as mm:ss. Example: 75 500 ms → 75 s → "01:15".
				int sec = pos / 1000;
				String newValue = String.format(Locale.getDefault(), "%02d:%02d", (sec / 60), (sec % 60));
				
				// A non-positive duration gives 0, which avoids dividing by zero.
				lastPlayedRate = duration <= 0 ? 0f : (float) pos / (float) duration;
				setTimerDrawable();
				
				// Text is only set when it changed, avoiding a layout pass on every 100 ms tick.
				if (StringUtils.isDifferent(oldValue, newValue))
					elapsedTimeView.setText(newValue);
				
				int layout = getProgressLayout();
				
				// Duration is rounded up to whole seconds and elapsed time down. Example: duration
				// 30 200 → 31 s and position 12 900 → 12 s leave 19 s.
				sec = (int) Math.ceil((float) duration / 1000f);
				int left = sec - pos / 1000;
				if (left < 0) left = 0;

				oldValue = totalTimeView.getText().toString();
				
				newValue = "";
				// 0x10 shows nothing, 0x30 the remaining time, 0x20 and 0x40 " / " followed by the
				// total.
				switch (layout) {
				case 0x10:
					break;
				case 0x30:
					newValue = String.format(Locale.getDefault(), "%02d:%02d", (left / 60), (left % 60));
					break;
				case 0x20:
				case 0x40:
					newValue = String.format(Locale.getDefault(), " / %02d:%02d", (sec / 60), (sec % 60));
					break;
				}
				if (StringUtils.isDifferent(oldValue, newValue))
					totalTimeView.setText(newValue);
			
			} catch (Exception e) {
                if (elapsedTimeView != null)
				    elapsedTimeView.setText("");
                if (totalTimeView != null)
                    totalTimeView.setText("");
			}

		}
		
		if (timerView != null) {
			
			// Seconds left, rounded up. Example: duration 30 000 and position 12 100 → 17.9 → 18.
			int leftInSec = (int) Math.ceil((duration - pos) / 1000f);
			
			try {
				
				String oldValue = timerView.getText().toString();
				
				String newValue = String.valueOf(leftInSec);

				// 1 − remaining/duration equals pos/duration, giving the arc fraction.
				lastPlayedRate = duration <= 0 ? 0f : 1f - (float) (duration - pos) / (float) duration;
				setTimerDrawable();
				
				if (StringUtils.isDifferent(oldValue, newValue))
					timerView.setText(newValue);

			} catch (Exception e) {
                if (timerView != null)
				    timerView.setText("");
			}

		}
		
		// The countdown runs only when no explicit close button is shown, a skip count is set and
		// the skip button exists.
		if (!showCloseButton && skipCountdown > 0 && closeButton != null) {
			// Countdown minus whole seconds played. Example: skip 5 and position 3 400 ms → 2.
			int remainSec = skipCountdown - (pos / 1000);
			if (remainSec < 0)
				remainSec = 0;
			// Wall-clock fallback: after more than countdown + 3 whole seconds since the timer job
			// last started, skipping is allowed even if the position stalled. Example: skip 5
			// releases once 9 s have passed.
			if (((System.currentTimeMillis() - timerStarted) / 1000) > skipCountdown + 3)
				remainSec = 0;
			
			// The button is only touched when the number changes. lastCountdown is also what
			// isClosingBlocked reads.
			if (remainSec >= 0 && remainSec != lastCountdown) {
				// The Button sits inside a FrameLayout container inside the RotatableLayout built
				// by drawCloseButton.
				ViewGroup buttonWrapper = (ViewGroup) closeButton.getChildAt(0);
				Button button = (Button) buttonWrapper.getChildAt(0);
				
				if (remainSec > 0) {
					// Fills the localized skip-after format string with the seconds left.
					String skipMsg = String.format(Locale.getDefault(), LocaleMap.SKIP_AFTER.getLocalizedMessage(getContext()), remainSec);
					button.setText(skipMsg);
				} else {
					// At zero the label switches to the skip text, turns white and gets the active
					// background.
					String skipMsg = LocaleMap.SKIP.getLocalizedMessage(getContext());
					button.setText(skipMsg);
					button.setTextColor(Color.WHITE);
					
					Drawable image = EmbededBitmapDrawableUtil.getEmbededDrawable(getContext(), "sdk_video_button.9");
					if (Build.VERSION.SDK_INT >= 16) {
						button.setBackground(image);
					} else {
						button.setBackgroundDrawable(image);
					}
					int h = DipUtils.convertDipToPixel(12);
					int v = DipUtils.convertDipToPixel(6);
					button.setPadding(h, v, h, v);

					// Hide play button
					removeReadyToStartView();
				}
				
				lastCountdown = remainSec;
			}
		}
	}
	
	private void drawPlayButton() {
		// The play button is built once per view.
		if (playButton != null)
			return;
		
		final Drawable playDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.Play);
		final Drawable pauseDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.Pause);
		
		// Selected (set by updateButtonState while playing) shows the pause image; any other state
		// shows play.
		StateListDrawable stateListDrawable = new StateListDrawable();
	    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pauseDrawable);
	    stateListDrawable.addState(StateSet.WILD_CARD, playDrawable);
	    
		playButton = new ImageButton(getContext());
		playButton.setBackgroundColor(0x0);
		// Stays hidden until transitControls shows it, which also requires showPlayButton and no
		// skip block.
		playButton.setVisibility(View.GONE);
		
		RotatableLayout layout = new RotatableLayout(getContext());
		
		// A play drawable 12 px or smaller in either dimension leaves the button out of the
		// layout, so it never appears.
		if (playDrawable.getIntrinsicWidth() > 12 && playDrawable.getIntrinsicHeight() > 12) {
			layout.addView(playButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			playButton.setImageDrawable(stateListDrawable);
		}
		
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a show or hide animation holds the lock.
				if (!canToggle)
					return;
				
				// A user pause blocks autoplay, so screen-on and surface recreation do not resume
				// it.
				if (isPlaying()) {
					setAutoplayBlocked(true);
					pause();
				}
				
				else {
					if (isInPlaybackState())
						resume();
					
					else {
						// Show loading while player is stocked 
						playButton.setVisibility(View.GONE);
						showViewOnReadyToStart(true);

						if (isInCompletedState()) {
							restart();
						} else {
							setAutoplayBlocked(false);
							startVideo();
						}
					}

					// Restarts the 3 s hide timer after any play action.
					scheduleHidingControlsTask();
				}
			}
		});
		
		rotateView(playButton);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		
		surfaceBase.addView(layout, params);
	}
	
	@SuppressLint("RtlHardcoded")
	private void drawTitleView() {
		// One title bar per view. It is skipped while rotated, and then setTitle's later calls
		// find no bar to update.
		if (viewForTitle != null)
			return;

		// Prevent adding title for rotated angle
		if (rotatedAngle != 0)
			return;
		
		PlayerControlLayout titleLayout = new PlayerControlLayout(getContext());
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.VendorTitleBackground));
		// Invisible until transitControls shows the controls.
		titleLayout.setVisibility(View.INVISIBLE);
		
		TextView titleText = new TextView(getContext());
		// setTitle uses this id to find the text again.
		titleText.setId(titleTextId);
		titleText.setBackgroundColor(0x0);
		titleText.setTextColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.VendorTitle));
				
		int unit = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TitleTextUnit).intValue();
		float size = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TitleTextSize).floatValue();
		
		titleText.setTextSize(unit, size);
		
		titleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (PlayerListener listener : playerListeners)
					listener.onPlayClickThrough(PlayerView.this);
			}
		});
		
		titleText.setText(videoTitle);

		int layout = ElbeLor.getInstance().getVideoPlayerLayout();

		// The low nibble of the layout sets the alignment: 2 right, 3 centred, anything else left.
		switch (layout & 0xF) {
		case 2:
			titleText.setGravity(Gravity.RIGHT);
			break;
		case 3:
			titleText.setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		default:
			titleText.setGravity(Gravity.LEFT);
			break;
		}
		
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the text take the free width and pushes the launch icon to the end.
		textViewParams.weight = 1.0f;
		textViewParams.gravity = Gravity.CENTER;

		int margin1 = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TitleTextLeftMargin).intValue();
		int margin2 = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.TitleTextRightMargin).intValue();

		textViewParams.leftMargin = margin1;
		textViewParams.rightMargin = margin2;

		titleLayout.addView(titleText, textViewParams);
		
		ImageButton launchImage = new ImageButton(getContext());
		launchImage.setBackgroundColor(0x0);
		
		if (showDownloadIcon) {
			launchImage.setImageDrawable(ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.Download));			
		} else {
			launchImage.setImageDrawable(ElbeLor.getInstance().getVideoPlayerDrawable(VideoPlayerDrawable.Go));
		}
		launchImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (PlayerListener listener : playerListeners)
					listener.onPlayClickThrough(PlayerView.this);
			}
		});

		int padding = ElbeLor.getInstance().getVideoPlayerDimension(VideoPlayerDimension.LaunchButtonMargin).intValue();
		launchImage.setPadding(0, padding, padding, padding);

		LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageViewParams.gravity = Gravity.CENTER;

		titleLayout.addView(launchImage, imageViewParams);

		// With a close button shown, 20 dp plus the close image's bounds width is kept free on the
		// right so the title does not run under the button.
		Drawable closeDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(rotatedAngle == 0 ? VideoPlayerDrawable.Close : VideoPlayerDrawable.CloseRounded);

		int margin = 0;
		if (showCloseButton) {
			margin = DipUtils.convertDipToPixel(20) + closeDrawable.getBounds().width();
        }

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		params.rightMargin = margin;
		params.leftMargin = 0;
		params.topMargin = 0;

		viewForTitle = titleLayout;

		// Reports the title bar's height offset by surfaceBase's top, so the value is in
		// PlayerView coordinates.
		titleLayout.layoutListener = new PlayerControlLayout.LayoutListener() {
			@Override
			public void onControlLayout(boolean changed, int l, int t, int r, int b) {
				if (PlayerView.this.rotatedAngle == 0) {
					for (PlayerListener listener : playerListeners)
						listener.onTitleAdjusted(PlayerView.this, (b - t) + surfaceBase.getTop());
				}
			}
		};

		// setViewForTitleVisible toggles this wrapper, while transitControls toggles the inner
		// bar; both must be visible for the title to show.
		FrameLayout titleBase = new FrameLayout(getContext());
		titleBase.addView(titleLayout, params);
		
		FrameLayout.LayoutParams paramsBase = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsBase.gravity = Gravity.TOP;
		
		surfaceBase.addView(titleBase, paramsBase);
	}
	
	/**
	 * Measures the widest likely skip label: the sample number has as many 8s as the countdown has
	 * digits. Example: skipCountdown 15 → 88. The button's typeface, scale and size are used.
	 */
	private Rect getPreferredCloseButtonBounds(Button button) {
		// Get maximum size of countdown text
		int countdown;
		if (skipCountdown >= 100)
			countdown = 888;
		else if (skipCountdown >= 10)
			countdown = 88;
		else
			countdown = 8;
		
		String skipMsg = String.format(Locale.getDefault(), LocaleMap.SKIP_AFTER.getLocalizedMessage(getContext()), countdown);

        Paint p = new Paint();
        p.setTypeface(button.getTypeface());
        p.setTextScaleX(button.getTextScaleX());
        p.setTextSize(button.getTextSize());

        Rect bounds = new Rect();

        p.getTextBounds(skipMsg, 0, skipMsg.length(), bounds);
        
        return bounds;
	}

    /**
     * Builds either an image close button (when showCloseButton) or a gray skip-after label (when
     * a countdown is set). Either one sits in a RotatableLayout in the corner given by
     * getCloseButtonLayoutGravity.
     */
    @SuppressLint("RtlHardcoded")
	private void drawCloseButton() {
		
		if (closeButton != null)
			return;
		
        RotatableLayout buttonWrapper = new RotatableLayout(getContext());
        
        // An explicit close button takes priority over a countdown. Its tap only notifies
        // onPlayToggleExpand while expanding.
        if (showCloseButton) {
        	Drawable closeDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(rotatedAngle == 0 ? VideoPlayerDrawable.Close : VideoPlayerDrawable.CloseRounded);
        	
            ImageButton closeButton = new ImageButton(getContext());
            closeButton.setBackgroundColor(0x0);
            int padding = DipUtils.convertDipToPixel(10);
            closeButton.setPadding(padding, padding, padding, padding);
            closeButton.setImageDrawable(closeDrawable);
            closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!canToggle)
						return;
					
					if (isExpanding) {
						for (PlayerListener listener : playerListeners)
							listener.onPlayToggleExpand(PlayerView.this);
					}
				}
			});

            buttonWrapper.addView(closeButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        } else if (skipCountdown > 0) {

            Button button = new Button(getContext());
            
            String skipMsg = String.format(Locale.getDefault(), LocaleMap.SKIP_AFTER.getLocalizedMessage(getContext()), skipCountdown);
            button.setText(skipMsg);
            
            button.setTextColor(0xFFA0A0A0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            Drawable image = EmbededBitmapDrawableUtil.getEmbededDrawable(getContext(), "sdk_video_gray_button.9");
            if (Build.VERSION.SDK_INT >= 16) {
                button.setBackground(image);
            } else {
                button.setBackgroundDrawable(image);
            }
			int h = DipUtils.convertDipToPixel(12);
			int v = DipUtils.convertDipToPixel(6);
			button.setPadding(h, v, h, v);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
					if (!canToggle)
						return;

                    // The skip label ignores taps until the countdown in updateTimerView reaches
                    // 0.
                    if (isClosingBlocked())
                        return;
					
					if (isExpanding) {
						for (PlayerListener listener : playerListeners)
							listener.onPlayToggleExpand(PlayerView.this);
					}
                }
            });

			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			h = DipUtils.convertDipToPixel(4);
			v = DipUtils.convertDipToPixel(4);

			params.leftMargin = h;
			params.topMargin = v;
			params.rightMargin = h;
			params.bottomMargin = v;
            params.gravity = Gravity.CENTER;

            FrameLayout buttonContainer = new FrameLayout(getContext());
            buttonContainer.addView(button, params);

            buttonWrapper.addView(buttonContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        
        // initControls only calls this when one of the two branches applies, so the wrapper has a
        // child. Rotation goes on the wrapper through that child.
        rotateView(buttonWrapper.getChildAt(0));
        
        // Stored as the wrapper; updateTimerView walks from it to reach the Button.
        closeButton = buttonWrapper;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = getCloseButtonLayoutGravity();
        
        viewForControls.addView(buttonWrapper, params);
    }

	/**
	 * Builds the mute toggle once. The selected state (set by updateButtonState when muted) shows
	 * the Mute image, and the *Rounded images and margins are used when rotated.
	 */
	@SuppressLint("RtlHardcoded")
	private void drawMuteButton(FrameLayout parentLayout) {
		if (muteButton != null)
			return;
		
		final Drawable muteDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(rotatedAngle == 0 ? VideoPlayerDrawable.Unmute : VideoPlayerDrawable.UnmuteRounded);
		final Drawable mutedDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(rotatedAngle == 0 ? VideoPlayerDrawable.Mute : VideoPlayerDrawable.MuteRounded);
		
		StateListDrawable stateListDrawable = new StateListDrawable();
	    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, mutedDrawable);
	    stateListDrawable.addState(StateSet.WILD_CARD, muteDrawable);
	    
		muteButton = new ImageButton(getContext());
		muteButton.setBackgroundColor(0x0);
		
		int margin = ElbeLor.getInstance().getVideoPlayerDimension(rotatedAngle == 0 ? VideoPlayerDimension.MuteButtonMargin : VideoPlayerDimension.MuteButtonMarginRounded).intValue();
		
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		
		int layout = getProgressLayout();
		
		// Round layouts pad all four sides; the others leave the left side unpadded.
		if (layout == 0x10 || layout == 0) {
			muteButton.setPadding(margin, margin, margin, margin);
		} else {
			muteButton.setPadding(0, margin, margin, margin);
		}

		muteButton.setImageDrawable(stateListDrawable);
		muteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!canToggle)
					return;
				
				// Restarts the hide timer, flips the mute flag and volume, then refreshes the
				// selected state so the icon matches.
				scheduleHidingControlsTask();
				setMuted(!isMuted());
				updateButtonState();
			}
		});
		
		parentLayout.addView(muteButton, params);
		rotateView(muteButton);
	}

	/**
	 * Builds the expand toggle once. The selected state (isExpanding, set through
	 * updateButtonState) shows the collapse image. A tap only notifies listeners, and isExpanding
	 * changes only through setExpanding.
	 */
	@SuppressLint("RtlHardcoded")
	private void drawExpandButton(FrameLayout parentLayout) {
		if (expandButton != null)
			return;
		
		final Drawable expandDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(rotatedAngle == 0 ? VideoPlayerDrawable.Expand : VideoPlayerDrawable.ExpandRounded);
		final Drawable collapseDrawable = ElbeLor.getInstance().getVideoPlayerDrawable(rotatedAngle == 0 ? VideoPlayerDrawable.Collapse : VideoPlayerDrawable.CollapseRounded);
		
		StateListDrawable stateListDrawable = new StateListDrawable();
	    stateListDrawable.addState(new int[] { android.R.attr.state_selected }, collapseDrawable);
	    stateListDrawable.addState(StateSet.WILD_CARD, expandDrawable);
	    
	    expandButton = new ImageButton(getContext());
	    expandButton.setBackgroundColor(0x0);
	    expandButton.setImageDrawable(stateListDrawable);
	    expandButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!canToggle)
					return;
				
				scheduleHidingControlsTask();
				for (PlayerListener listener : playerListeners)
					listener.onPlayToggleExpand(PlayerView.this);
			}
		});
	    
	    int margin = ElbeLor.getInstance().getVideoPlayerDimension(rotatedAngle == 0 ? VideoPlayerDimension.ExpandButtonMargin : VideoPlayerDimension.ExpandButtonMarginRounded).intValue();
	    
	    LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    params.gravity = Gravity.CENTER;

		// 1 px on the left, the configured margin on the other sides.
		expandButton.setPadding(1, margin, margin, margin);
	    
	    parentLayout.addView(expandButton, params);
	    rotateView(expandButton);
	}
	
	/**
	 * Builds the control overlay once: a full-size click-catching FrameLayout holding a bar of six
	 * RotatableLayout slots placed by rotation. Then come the close or skip button, expand and
	 * mute buttons, title bar, timer, progress, and finally the play button on top.
	 */
	@SuppressLint("RtlHardcoded")
	public void initControls() {
		
		if (viewForControls != null)
			return;
		
		viewForControls = new FrameLayout(getContext());
		// The overlay covers the whole player and routes taps to onClick, which toggles the
		// controls. It starts invisible.
		viewForControls.setBackgroundColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.FullControlBackground));
		viewForControls.setOnClickListener(this);
		viewForControls.setVisibility(View.INVISIBLE);

		PlayerControlLayout layoutForControls = new PlayerControlLayout(getContext());
		layoutForControls.setBackgroundColor(ElbeLor.getInstance().getVideoPlayerColor(VideoPlayerColor.BottomControlBackground));
		// Reports the bar's height plus surfaceBase's top while unrotated.
		layoutForControls.layoutListener = new PlayerControlLayout.LayoutListener() {
			@Override
			public void onControlLayout(boolean changed, int l, int t, int r, int b) {
				if (PlayerView.this.rotatedAngle == 0) {
					for (PlayerListener listener : playerListeners)
						listener.onControlAdjusted(PlayerView.this, surfaceBase.getTop() + (b - t));
				}
			}
		};

		boolean reverse;
		
		// Rotation decides the bar's edge and orientation. At 180° and 270° reverse is set, and
		// the slot choices below mirror.
		switch (rotatedAngle) {
		case 90:
			layoutForControls.setOrientation(LinearLayout.VERTICAL);
			
			reverse = false;
			
			viewForControls.addView(layoutForControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
			break;
			
		case 180:
			layoutForControls.setOrientation(LinearLayout.HORIZONTAL);
			
			reverse = true;
			
			viewForControls.addView(layoutForControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
			break;
			
		case 270:
			layoutForControls.setOrientation(LinearLayout.VERTICAL);

			reverse = true;
			
			viewForControls.addView(layoutForControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			break;
			
		default:
			layoutForControls.setOrientation(LinearLayout.HORIZONTAL);
			
			reverse = false;
			
			viewForControls.addView(layoutForControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			break;
		}
		
		surfaceBase.addView(viewForControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// skipCountdown is -1 or positive, so >= 0 here means a countdown is set.
		if (showCloseButton || skipCountdown >= 0)
			drawCloseButton();
		
		// Default slot use: 1 timer or elapsed, 2 total, 3 progress, 4 total for layout 0x30, 5
		// mute, 6 expand. With reverse set, slot n is used in place of slot 7−n.
		FrameLayout layout1 = new RotatableLayout(getContext());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER;
		layoutForControls.addView(layout1, lp1);
		
		FrameLayout layout2 = new RotatableLayout(getContext());
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		layoutForControls.addView(layout2, lp2);
		
		FrameLayout layout3 = new RotatableLayout(getContext());
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER;
		layoutForControls.addView(layout3, lp3);
		
		FrameLayout layout4 = new RotatableLayout(getContext());
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.gravity = Gravity.CENTER;
		layoutForControls.addView(layout4, lp4);
		
		FrameLayout layout5 = new RotatableLayout(getContext());
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp5.gravity = Gravity.CENTER;
		layoutForControls.addView(layout5, lp5);
		
		FrameLayout layout6 = new RotatableLayout(getContext());
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp6.gravity = Gravity.CENTER;
		layoutForControls.addView(layout6, lp6);
		
		if (showExpandButton)
			drawExpandButton(reverse ? layout1 : layout6);
		
		drawMuteButton(reverse ? layout2 : layout5);
		
		// Drawn after the controls, so the title bar stacks above them.
		if (StringUtils.isNotEmpty(videoTitle))
			drawTitleView();

		FrameLayout progressLayout = reverse ? layout4 : layout3;
		
		// Weight 1 lets the progress slot take the width the other slots leave.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressLayout.getLayoutParams();
		params.weight = 1.0f;
		progressLayout.setLayoutParams(params);
		
		int layout = getProgressLayout();
		
		// Only 0x30 places the total-time view after the progress bar; the other layouts place it
		// before.
		switch (layout) {
		case 0x40:
			drawTimer(reverse ? layout6 : layout1, reverse ? layout5 : layout2, progressLayout);
			break;
		case 0x30:
			drawTimer(reverse ? layout6 : layout1, reverse ? layout3 : layout4, progressLayout);
			break;
		case 0x20:
			drawTimer(reverse ? layout6 : layout1, reverse ? layout5 : layout2, progressLayout);
			break;
		default:
			drawTimer(reverse ? layout6 : layout1, reverse ? layout5 : layout2, progressLayout);
			break;
		}
		
		// Added last, so the play button draws above the controls and title.
		drawPlayButton();
	}

	/**
	 * Event handling
	 */
	
	@Override
	public void onClick(View v) {
		
		// Used by both PlayerView and viewForControls, so a tap on either toggles the controls
		// with animation before notifying listeners.
		tryToggleControls(true);
		
		for (PlayerListener listener : playerListeners)
			listener.onPlayClick(this);
	}
	
	/**
	 * Metadata updater effect using timer
	 */
	
	private long timerStarted;
	/**
	 * A single-thread scheduler whose only task posts the update to the main looper every 100 ms.
	 */
	private ScheduledThreadPoolExecutor executor;
	
	private void startTimerUpdateJob() {
		
		// Stops any earlier job, so only one executor ticks.
		stopTimerUpdateJob();
		
		// Start time for the wall-clock skip fallback in updateTimerView. It is reset on every
		// start and resume.
		timerStarted = System.currentTimeMillis();
		
        executor = new ScheduledThreadPoolExecutor(1);
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
			public void run() {
            	// The body runs on the main thread, so the player and views are used from the same
            	// thread as the rest of the class.
            	new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The player may have been released between scheduling and running.
						if (mp == null) {
							return;
						}

						int duration = mp.getDuration();
						// The meta duration wins when the player reports none or differs by more
						// than 1.5 s. Example: meta 30 000 with player 31 800 (diff 1 800) → 30
						// 000; with 30 900 (diff 900) the player's value stays.
						if (metaDuration > 0) {
							if (duration <= 0 || Math.abs(metaDuration - duration) > 1500)
								duration = metaDuration;
						} else if (duration < 0) {
							duration = 0;
						}

						int pos = mp.getCurrentPosition();

						if (isPlaying()) {
							// Counts ticks where the position has not moved since the last cached
							// value. This only happens while counting is on (after resume).
							if (stockedCount >= 0 && savedCurrentPosition == pos) {
								stockedCount++;
							}

							// Twelve unchanged ticks at a position above 0 (about 1.2 s) reset and
							// re-prepare the same player. onPrepared then notifies listeners
							// again.
							if (pos > 0 && stockedCount >= 12) {
								try {
									VPLog.w(TAG, "PlayerView is stocked while resuming");
									mp.reset();
									setDataSource();
									mp.prepareAsync();
									currentState = STATE_PREPARING;
									stockedCount = -1;
								}

								catch (Exception e) {
									VPLog.w(TAG, "PlayerView reset error : " + e.getMessage());
									currentState = STATE_ERROR;
									for (PlayerListener listener : playerListeners)
										listener.onPlayError(PlayerView.this, e);
								}
							}

							long now = System.currentTimeMillis();

							// behaviour for some device
							// not played when network is connected
							if (pos <= 0 && infoRenderingStarted != 0 && infoBufferingEnded != 0) {
								if ((now - infoRenderingStarted >= 3000) && (now - infoBufferingEnded >= 1000)) {
									// wait for playing completed
									if (countPlayingPending >= 2) {
										Exception e = new Exception("VIDEO_NETWORK_DISCONNECTED");
										for (PlayerListener listener : playerListeners)
											listener.onPlayError(PlayerView.this, e);
										return;
									}

									countPlayingPending++;

									// Clearing the timestamps makes the next attempt wait for
									// fresh render and buffer events.
									infoRenderingStarted = infoBufferingEnded = 0;

									SdkUtils.runDelayedOnMainThread(new Runnable() {
										@Override
										public void run() {
											VPLog.w(TAG, "PlayerView will restart video because of pending.");
											startVideo();
										}
									}, 100);
								}

								// While waiting in this state, the tick skips caching and
								// onPlayRate.
								return;
							}

							// for some devices not working onError
							if (pos <= 0 && stockedCount >= 100) {
								setAutoplayBlocked(true);
								try {
									VPLog.w(TAG, "PlayerView is stocked while starting");
									mp.stop();
									stockedCount = -1;
									currentState = STATE_ERROR;
									Exception e = new Exception("VIDEO_NETWORK_DISCONNECTED");
									for (PlayerListener listener : playerListeners)
										listener.onPlayError(PlayerView.this, e);
								} catch (Exception e) {
									VPLog.w(TAG, "PlayerView reset error : " + e.getMessage());
									currentState = STATE_ERROR;
									for (PlayerListener listener : playerListeners)
										listener.onPlayError(PlayerView.this, e);
								}
							}
						}

						if (isInPlaybackState()) {
							// The first move away from 0 proves playback works, so both retry
							// counters reset.
							if (pos > 0 && savedCurrentPosition <= 0) {
								countPlayingPending = 0;
								countServerDied = 0;
							}

							savedDuration = duration;
							savedCurrentPosition = pos;

							// Remove READY_TO_START View when video is playing
							if (pos > 0 && stockedCount < 0) {
								removeReadyToStartView();
							}
						}

						// Sent on every tick that gets this far, whether or not the video is
						// playing.
						for (PlayerListener listener : playerListeners)
							listener.onPlayRate(PlayerView.this, pos, duration);
					}
				});
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
	}
	
	private void stopTimerUpdateJob() {
		
		// shutdown stops future ticks. A post already queued may still run; it finds mp null after
		// release.
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
	
	/**
	 * Control visibility toggling
	 */
	
	private Handler animatingControlsHandler = null;
	/**
	 * Holds the pending auto-hide, so scheduling a new one can cancel the old one.
	 */
	private Handler hidingControlsHandler = null;
	
	private FrameLayout viewForControls;

	/**
	 * Lock set by transitControls and released after the animation time. While it is false,
	 * toggles and button taps are ignored.
	 */
	private boolean canToggle = true;
    private boolean areControlsDisplayed = false;
	
	private TextView timerView;
	private TextView elapsedTimeView;
	private TextView totalTimeView;
	
	private View progressView;

	private ImageButton muteButton;
	private ImageButton playButton;
	private ViewGroup closeButton;
	private ImageButton expandButton;

	public void setViewForTitleVisible(boolean visible) {
		// Toggles the titleBase wrapper, separate from the inner bar that transitControls shows
		// and hides.
		if (viewForTitle != null) {
			ViewGroup parent = (ViewGroup) viewForTitle.getParent();
			parent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	private void clearHidingControlsTask() {
		
		if (hidingControlsHandler != null) {
			hidingControlsHandler.removeCallbacksAndMessages(null);
			hidingControlsHandler = null;
		}
	}
	
	private void scheduleHidingControlsTask() {
		
		// Only one auto-hide is pending at a time.
		clearHidingControlsTask();
		
		// Scheduled only while the controls are shown and the video plays.
		if (areControlsDisplayed && isPlaying()) {
			hidingControlsHandler = new Handler(Looper.getMainLooper());
			hidingControlsHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Detached from its window or no longer playing: skip the hide and release the
					// toggle lock.
					if (getWindowToken() == null || !isPlaying()) {
						clearHidingControlsTask();
						canToggle = true;
						return;
					}
					
					transitControls(false, true);
				}
			}, 3000);
		}
	}
	
	/**
	 * The close button corner turns with the player: top-right unrotated, then bottom-right,
	 * bottom-left and top-left for 90, 180 and 270.
	 */
	@SuppressLint("RtlHardcoded")
	private int getCloseButtonLayoutGravity() {
		
		switch (rotatedAngle) {
		case 90:
			return Gravity.RIGHT | Gravity.BOTTOM;
		case 180:
			return Gravity.LEFT | Gravity.BOTTOM;
		case 270:
			return Gravity.LEFT | Gravity.TOP;
		default:
			return Gravity.RIGHT | Gravity.TOP;
		}
	}

	private void tryToggleControls(boolean animation) {
		if (!areControlsDisplayed) {
			transitControls(true, animation);
		} else {
			transitControls(false, animation);
		}
	}
	
	private void transitControls(boolean isVisible, boolean animation) {
		
		// While an animation holds the lock, show and hide requests are dropped.
		if (!canToggle)
			return;
		
		// Nothing changes for an activity that is finishing.
		if (getContext() instanceof Activity && getParent() != null) {
			Activity activity = (Activity) getContext();
			if (SdkUtils.isActivityFinishing(activity)) {
				return;
			}
		}

		// The new state is recorded before the animation, so tryToggleControls sees it at once.
		areControlsDisplayed = isVisible;
		
		// Cancels a pending end-of-animation task from an earlier transition.
		if (animatingControlsHandler != null) {
			animatingControlsHandler.removeCallbacksAndMessages(null);
			animatingControlsHandler = null;
		}

		float from;
		float to;
		
		if (isVisible) {
			from = 0; to = 1;
		} else {
			from = 1; to = 0;
		}
		
		final int duration = animation ? 700 : 0;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animation) {
			
			AlphaAnimation animation2 = new AlphaAnimation(from, to);
			animation2.setDuration(duration);
			// When hiding, fillAfter keeps the views faded out until the delayed task sets them
			// GONE.
			animation2.setFillAfter(!isVisible);

			if (viewForControls != null)
				viewForControls.startAnimation(animation2);
			
			// The play button is only animated or shown when enabled and not blocked by a running
			// skip countdown.
			if (playButton != null && !isClosingBlocked() && showPlayButton)
				playButton.startAnimation(animation2);
			
			if (viewForTitle != null)
				viewForTitle.startAnimation(animation2);
		}
		
		if (isVisible) {
			
			if (viewForControls != null)
				viewForControls.setVisibility(View.VISIBLE);
			if (playButton != null && !isClosingBlocked() && showPlayButton)
				playButton.setVisibility(View.VISIBLE);
			if (viewForTitle != null)
				viewForTitle.setVisibility(View.VISIBLE);
			
			// Showing makes the views visible at once and releases the lock after the animation
			// time.
			animatingControlsHandler = new Handler();	
			animatingControlsHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canToggle = true;
				}
			}, duration);
		}
		
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && animation) {
			
			// Hiding with animation sets the views GONE only after the 700 ms fade, then clears
			// the animations and releases the lock.
			animatingControlsHandler = new Handler();
			animatingControlsHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (viewForControls != null) {
						viewForControls.setVisibility(View.GONE);
						viewForControls.clearAnimation();
					}
					
					if (playButton != null) {
						playButton.setVisibility(View.GONE);
						playButton.clearAnimation();
					}
					
					if (viewForTitle != null) {
						viewForTitle.setVisibility(View.GONE);
						viewForTitle.clearAnimation();
					}

					canToggle = true;
				}
			}, duration);
			
		}
		
		else {
			
			// Hiding without animation is immediate; the lock is released on the next looper pass.
			if (viewForControls != null)
				viewForControls.setVisibility(View.GONE);
			if (playButton != null)
				playButton.setVisibility(View.GONE);
			if (viewForTitle != null)
				viewForTitle.setVisibility(View.GONE);
			
			animatingControlsHandler = new Handler();	
			animatingControlsHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					canToggle = true;
				}
			}, duration);
		}
		
		// Set after the release task is posted. That task runs later on the looper, so it cannot
		// clear the lock before this line runs.
		canToggle = false;
	}

	/**
	 * Syncs the selected states that switch the StateListDrawables of play/pause, mute and
	 * expand/collapse. Within this class only the mute button's handler calls it.
	 */
	public void updateButtonState() {

		if (playButton != null)
			playButton.setSelected(isPlaying());
		if (muteButton != null)
			muteButton.setSelected(isMuted());
		if (expandButton != null)
			expandButton.setSelected(isExpanding);
	}
	
	/**
	 * An explicit close button is never blocked. With a countdown, closing stays blocked until
	 * updateTimerView reaches 0: lastCountdown -1 (not yet updated) or above 0 blocks. Example:
	 * skip 5 and lastCountdown 2 → blocked; 0 → free.
	 */
	public boolean isClosingBlocked() {
		
		if (showCloseButton)
			return false;
		
		else if (skipCountdown > 0 && (lastCountdown == -1 || lastCountdown > 0))
			return true;
		
		else
			return false;
	}

	/**
	 * Component layout listener
	 */
	
	private static final class PlayerControlLayout extends LinearLayout {

		/**
		 * Receives this layout's bounds after each layout pass.
		 */
		interface LayoutListener {

			void onControlLayout(boolean changed, int l, int t, int r, int b);
		}

		LayoutListener layoutListener;

		public PlayerControlLayout(Context context) {
			super(context);
		}
		
		/**
		 * Forwards the bounds after the children are laid out, so PlayerView can report title and
		 * control heights.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

			if (this.layoutListener != null)
				this.layoutListener.onControlLayout(changed, l, t, r, b);
		}
	}
}
