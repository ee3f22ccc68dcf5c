/*
 * Plays one video into a SurfaceView child by driving a MediaPlayer through an int state machine:
 * IDLE, PREPARING, PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED, with ERROR when setup fails.
 * load(String) resets the position and first-time flags and calls startVideo, which rebuilds the
 * player and prepares it asynchronously; onPrepared then applies any pending seek and may start
 * playback. The surface callbacks drive the lifecycle: surfaceCreated rebuilds playback at the
 * saved position and registers the screen receiver, and surfaceDestroyed saves the position,
 * releases the player and unregisters. Events reach the app through PlayerListener.
 */
package com.elbelor.sdk.ui.view;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elbelor.sdk.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class PlayerView extends FrameLayout implements
		OnBufferingUpdateListener, OnCompletionListener,
		MediaPlayer.OnErrorListener, OnInfoListener,
		OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback, OnClickListener {

	private static final String TAG = PlayerView.class.getSimpleName();

	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_PLAYBACK_COMPLETED = 5;
	
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private PlayerListener playerListener;
    
    private String videoUrl;
    private FileDescriptor videoFd;
    
    private int videoWidth;
    private int videoHeight;
    private int playerWidth;
    private int playerHeight;
    
    /**
     * Holds one of the STATE_ constants; isInPlaybackState accepts PREPARED, PLAYING, PAUSED and
     * PLAYBACK_COMPLETED.
     */
    private int currentState = STATE_IDLE;
    
    private int seekWhenPrepared;  // recording the seek position while preparing
    /**
     * Set in surfaceDestroyed so that surfaceCreated can seek back to it when the surface returns.
     */
    private int savedPosition;
    
    private boolean isAutostart;
    /**
     * Both flags are set by load(String) and cleared after the first start and the first prepare,
     * so listeners can tell a fresh load from a rebuild after the surface was recreated.
     */
    private boolean isInitialStart;
    private boolean isInitialPrepare;
    private boolean isSurfaceDestroyed;
    /**
     * Only checked inside the receiver; registration follows the surface lifecycle whatever this
     * value is.
     */
    boolean isUseScreenReceiver;
    
    public PlayerView(Context context) {
        super(context);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        init();
    }
    
	private void init() {
    	setBackgroundColor(Color.BLACK);
		
    	
    	this.surfaceView = new SurfaceView(getContext());
    	this.surfaceView.setBackgroundColor(Color.BLACK);
    	FrameLayout.LayoutParams fll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	fll.gravity = Gravity.CENTER;
		addView(this.surfaceView, fll);
		
		// These holder callbacks route surface creation and destruction to this view, which does
		// its player setup and teardown there.
		SurfaceHolder sh = surfaceView.getHolder();
	    sh.addCallback(this);
	    sh.setKeepScreenOn(true);

	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    	// push buffers are only set before 3.0
			sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	    
		setOnClickListener(this);
    }
	
    private void registerScreenReceiver() {
    	IntentFilter screenFilter = new IntentFilter();
    	screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    	screenFilter.addAction(Intent.ACTION_SCREEN_ON);
    	screenFilter.addAction(Intent.ACTION_USER_PRESENT);
    	getContext().registerReceiver(screenReceiver, screenFilter);
    }
    
    private void unregisterScreenReceiver() {
    	getContext().unregisterReceiver(screenReceiver);
    }
    
    /**
     * SCREEN_OFF pauses. SCREEN_ON starts only when the keyguard is not showing; otherwise
     * USER_PRESENT starts playback after unlock.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isUseScreenReceiver) {
				return;
			} 
			
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				pause();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
				if (!km.inKeyguardRestrictedInputMode()) {
					start();
				} 
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				start();
			}
		}
    	
    };
	
    /**
     * Releases any previous player first, so a second call leaves only one MediaPlayer. When load
     * runs before the surface exists, surfaceHolder is still null; surfaceCreated then calls this
     * again with the real holder. Any exception during setup puts the view in ERROR and reports
     * onPlayError.
     */
    public void startVideo() {
        release();
        
        try {
        	mediaPlayer = new MediaPlayer();
        	mediaPlayer.setDisplay(surfaceHolder);
    		mediaPlayer.setOnPreparedListener(this);
    		mediaPlayer.setOnCompletionListener(this);
    		mediaPlayer.setOnBufferingUpdateListener(this);
    		mediaPlayer.setOnInfoListener(this);
    		mediaPlayer.setOnVideoSizeChangedListener(this);
    		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		mediaPlayer.setOnErrorListener(this);
    		mediaPlayer.setScreenOnWhilePlaying(true);
            
            setDataSource(); 
            mediaPlayer.prepareAsync();
            // Set after prepareAsync returns; onPrepared later moves it on to PREPARED.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
        	onSetDataSourceError(e);
        }
    }
    
    /**
     * 비디오 url 을 지정하고 startVideo() 로 비디오 로딩을 시작한다.
     * @param url 비디오 url
     */
    public void load(String url) {
    	isInitialPrepare = true;
    	isInitialStart = true;
    	savedPosition = 0;
    	seekWhenPrepared = 0;
    	this.videoFd = null;
    	this.videoUrl = url;
    	startVideo();
    }
    
    /**
     * Only stores the descriptor and starts nothing; load(String) clears it again.
     */
    public void load(FileDescriptor fileDescriptor) {
    	this.videoFd = fileDescriptor;
    }
    
    /**
     * A descriptor from load(FileDescriptor) takes precedence over the url. The local file stream
     * is closed in finally, including when setDataSource throws.
     */
    private void setDataSource() throws IOException {
		if (videoFd != null) {
			mediaPlayer.setDataSource(videoFd);
		} else {
		    if (videoUrl.startsWith("/data")) {
		    	// local files are handed to MediaPlayer through a file descriptor
		    	FileInputStream fis = new FileInputStream(new File(videoUrl));
		    	try {
		    		FileDescriptor fileFd = fis.getFD();
		    		mediaPlayer.setDataSource(fileFd);
		    	} finally {
		    		fis.close();
		    	}
		    } else {
		        mediaPlayer.setDataSource(videoUrl);
		    }
		}
    }
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.verbose(TAG, "onVideoSizeChangd : " +  width + "x" + height);
		videoWidth = width;
		videoHeight = height;
		
		changeVideoSize(width, height);
	}
	
	/**
	 * Fits the video inside the player and keeps its aspect ratio. The arguments are only checked
	 * for zero, which means no size is known yet; the maths uses the videoWidth and videoHeight
	 * fields. Example: a 1080x1920 player (ratio 0.5625) and a 1920x1080 video (ratio 1.78) make
	 * the video wider, so scale = 1080/1920 = 0.5625 and the surface becomes 1080x607.
	 */
	private void changeVideoSize(int width, int height) {
		if (width == 0 || height == 0) {
			return;
		}

		// Cached so that onLayout can tell whether a relayout changed the player size.
		playerWidth = getWidth();
		playerHeight = getHeight();
		float playerRatio = (float)playerWidth / (float)playerHeight;
		float videoRatio = (float)videoWidth / (float)videoHeight;
		boolean isVideoWider = videoRatio > playerRatio;
		
		float calcWidth = 0f, calcHeight = 0f;
		if (isVideoWider) {
			float calcRatio = (float)playerWidth / (float)videoWidth;
			calcWidth = videoWidth * calcRatio;
			calcHeight = videoHeight * calcRatio;
		} else {
			float calcRatio = (float)playerHeight / (float)videoHeight;
			calcWidth = videoWidth * calcRatio;
			calcHeight = videoHeight * calcRatio;
		}
		
		if (surfaceView != null) {
			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			lp.width = (int) calcWidth;
			lp.height = (int) calcHeight;
			surfaceView.setLayoutParams(lp);
		}
	}
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	
    	Logger.verbose(TAG, "onLayout " + changed + " " + left + " " + top + " " + right + " " + bottom);
    	if (changed) {
    		// Resizes the surface only when the laid-out size differs from the size last used for
    		// fitting.
    		if (playerWidth != (right - left) || playerHeight != (bottom - top)) {
    			changeVideoSize(videoWidth, videoHeight);
    		} 
    	}
    }
    
    /**
     * Runs again each time the surface comes back, so playback is rebuilt from scratch. seekTo
     * runs while the new player is still PREPARING, so the position is kept in seekWhenPrepared
     * and applied in onPrepared.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    	Logger.verbose(TAG, "surfaceCreated");
    	isSurfaceDestroyed = false;
        surfaceHolder = holder;
        
        if (videoUrl != null && videoUrl.length() > 0) {
        	startVideo();
        	
        	if (savedPosition > 0) {
        		seekTo(savedPosition);
        	}
        }
        registerScreenReceiver();
    }

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.verbose(TAG, "surfaceChanged : " + format + " " + width + "x" + height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.verbose(TAG, "surfaceDestroyed");
		
		if (surfaceView != null) {
			surfaceView.destroyDrawingCache();
		}
		
		surfaceHolder = null;
		// Must be read before release, because getCurrentPosition returns 0 once mediaPlayer is
		// null.
		savedPosition = getCurrentPosition();
		isSurfaceDestroyed = true;
		
		pause();
        release();
        unregisterScreenReceiver();
	}

    /**
     * Ignored unless the state is PLAYING. With a listener, the state returns to IDLE after
     * onPlayDone; without one it stays PLAYBACK_COMPLETED, which stopPlayback also keeps.
     */
    public void onCompletion(MediaPlayer mp) {
		Logger.verbose(TAG, "onCompletion : " + currentState);
		
		if (currentState != STATE_PLAYING) {
			return;
		}
		

		currentState = STATE_PLAYBACK_COMPLETED;
		if (playerListener != null) {
			playerListener.onPlayDone(this);
			currentState = STATE_IDLE;
		}
	}
    
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.verbose(TAG, "onBufferingUpdate : " + percent);
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.verbose(TAG, "onInfo " + what + " " + extra);
		
		switch (what) {
			default:
				break;
		}
		
		return false;
	}
	
	/**
	 * The first prepare after load starts playback only with autostart. Later prepares come from a
	 * rebuilt surface and always start, so playback continues. The listener learns which case
	 * applies before the flag is cleared.
	 */
	public void onPrepared(MediaPlayer mp) {
    	Logger.verbose(TAG, "onPrepared");
    	currentState = STATE_PREPARED;
    	if (seekWhenPrepared > 0) {
    		seekTo(seekWhenPrepared);
    		seekWhenPrepared = 0;
    	} 
    	if (isAutostart || !isInitialPrepare) {
    		start();
    	}
    	if (playerListener != null) {
    		playerListener.onPlayReady(this, isInitialPrepare);
    	}
    	isInitialPrepare = false;
    }
    
	/**
	 * Player errors change neither the state nor the listener here.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
	
	private void onSetDataSourceError(Exception e) {
		currentState = STATE_ERROR;
        if (playerListener != null) {
        	playerListener.onPlayError(this, e);
        }
	}
	
	/**
	 * Acts from PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED, and does nothing in IDLE,
	 * PREPARING or ERROR. onPlayStart gets true only for the first start after load.
	 */
	public void start() {
		if (isInPlaybackState()) {
			gainAudioFocus();
       		mediaPlayer.start();
            currentState = STATE_PLAYING;
            tryClearBlackBackground();
            if (playerListener != null) {
            	playerListener.onPlayStart(this, isInitialStart);
            }
            if (isInitialStart) {
            	isInitialStart = false;
            }
        }
	}
	
	/**
	 * Focus changes are received but not acted on.
	 */
	private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
	        @Override
	        public void onAudioFocusChange(int focusChange) {
	        }
	    };

	private boolean gainAudioFocus()
	{
	    AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
	    // The boolean result is not checked by start or resume, so playback starts whatever it
	    // returns.
	    int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

	    return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
	}	

	private void abandonAudioFocus() {
	    AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
	    audioManager.abandonAudioFocus(audioFocusListener);
	}
	
	/**
	 * Keeps the surface black until more than 500 ms have played, then makes it transparent. Until
	 * then it polls every 50 ms through a new Handler, and it stops polling once the surface is
	 * destroyed.
	 */
	final void tryClearBlackBackground() {
		if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 500 && surfaceView != null) {
			surfaceView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			if (!isSurfaceDestroyed) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tryClearBlackBackground();
					}
				}, 50);
			}
		}
	}


	/**
	 * Pause without callback.
	 */
	public void pause() {
		// Only a player that is actually playing is paused, so a second pause or a pause before
		// prepare does nothing; audio focus is given up at the same time.
		if (isInPlaybackState()) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
	            currentState = STATE_PAUSED;
	            abandonAudioFocus();
	        }
    	}
	}
	
	/**
	 * Acts only from PAUSED. Unlike start(), it does not notify the listener.
	 */
	public void resume() {
		if (isInPausedState()) {
			if (!mediaPlayer.isPlaying()) {
				gainAudioFocus();
				mediaPlayer.start();
	            currentState = STATE_PLAYING;
	        }
    	}
	}

	/**
	 * PLAYBACK_COMPLETED survives the release, and every other state becomes IDLE.
	 */
	private void stopPlayback() {
        if (mediaPlayer != null) {
        	mediaPlayer.stop();
            mediaPlayer.release();
            abandonAudioFocus();
            mediaPlayer = null;
            if (currentState != STATE_PLAYBACK_COMPLETED) {
            	currentState = STATE_IDLE;
            }
        }
    }
	
    public void release() {
        stopPlayback();
    }
	
	/** Returns the duration of the file in milliseconds, or -1 if not in a playback state. */
	public int getDuration() {
		if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
	}
	
    /**
     * Returns the playback position in milliseconds from the start of the file,
     * or 0 if not in a playback state.
     */
	public int getCurrentPosition() {
		if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
	}

	/**
     * @return true if the playback is currently ongoing.
     */
	public boolean isPlaying() {
	    return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	/**
     * Seeks to specified time position, or keeps it until the player is prepared.
     * @param msec the offset in milliseconds from the start to seek to
     */
	public void seekTo(int msec) {
		// Before prepare, the position is kept in seekWhenPrepared and overwrites any earlier
		// pending seek; onPrepared applies it only when positive.
		if (isInPlaybackState()) {
       	 	if (mediaPlayer != null) {
       	 		mediaPlayer.seekTo(msec);
       	 	}
        } else {
        	seekWhenPrepared = msec;
        }
	}
	
	private boolean isInPlaybackState() {
        return (mediaPlayer != null &&
        		currentState != STATE_ERROR &&
        		currentState != STATE_IDLE &&
        		currentState != STATE_PREPARING);
    }

	private boolean isInPausedState() {
		return mediaPlayer != null && currentState == STATE_PAUSED;
	}
	
	public void setPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}

	public void setAutostart(boolean autostart) {
		isAutostart = autostart;
	}


	public void setUseScreenReceiver(boolean isUseScreenReceiver) {
		this.isUseScreenReceiver = isUseScreenReceiver;
	}

	/**
	 * A tap anywhere on the view is forwarded as onPlayClick.
	 */
	@Override
	public void onClick(View v) {
		if (playerListener != null) {
			playerListener.onPlayClick(this);
		}
	}

	public boolean isPaused() {
		return isInPausedState();
	}

	/**
	 * onPlayReady and onPlayStart carry the first-load flags. onPlayError is only raised for
	 * exceptions during startVideo setup.
	 */
	public interface PlayerListener {
		public void onPlayReady(PlayerView playerView, boolean isInitialPrepare);
		public void onPlayStart(PlayerView playerView, boolean isInitialStart);
		public void onPlayDone(PlayerView playerView);
		public void onPlayClick(PlayerView playerView);
		public void onPlayError(PlayerView playerView, Exception e);
	}

}
