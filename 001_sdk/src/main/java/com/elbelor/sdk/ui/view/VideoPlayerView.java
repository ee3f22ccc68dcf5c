/*
 * Plays one video from a path or a file descriptor on a surface centered in a black frame, sized
 * to fit the view at the video's aspect ratio. The MediaPlayer lives only as long as the surface:
 * surfaceCreated prepares it and queues the saved position, and surfaceDestroyed saves the
 * position and releases it. An int state gates every player call, so start, pause, seek and the
 * getters do nothing or return defaults until onPrepared runs. Events go to one optional
 * VideoPlayerListener, and a screen receiver registered for the surface's lifetime drives pause
 * and start.
 */
package com.elbelor.sdk.ui.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elbelor.sdk.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class VideoPlayerView extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = VideoPlayerView.class.getSimpleName();

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private VideoPlayerListener playerListener;
    private String path;
    private FileDescriptor fileDescriptor;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    
    /**
     * Set while no surface exists; it ends the background polling loop.
     */
    private boolean surfaceLost;
    /**
     * Seek queued before preparation, then applied and cleared in onPrepared; 0 means no seek is
     * queued.
     */
    private int pendingSeek;
    /**
     * Position saved in surfaceDestroyed and queued again when the next surface arrives.
     */
    private int savedPosition;
    private boolean autostart;
    private boolean firstPlay;
    /**
     * Set by setPath and cleared after onPrepared. While it is set and autostart is off,
     * onPrepared leaves starting to the listener, whereas a prepare after a surface rebuild starts
     * on its own.
     */
    private boolean playRequested;
    boolean useScreenReceiver; // checked by ScreenReceiver before pausing/resuming
    
    /**
     * State moves from IDLE to PREPARING in prepare and to PREPARED in onPrepared, then to
     * PLAYING, PAUSED or COMPLETED; failures during setup or preparation give ERROR.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5; 
    private int state = STATE_IDLE;

    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    
    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Clicks anywhere on the frame reach onClick; before Honeycomb the surface also gets the
     * push-buffer type used for video on those versions.
     */
    private void init() {
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(getContext());
        surfaceView.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(surfaceView, params);

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        setOnClickListener(this);
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * Registered in surfaceCreated and unregistered in surfaceDestroyed, so its registration
     * follows the surface's lifetime.
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);
    
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, filter);
    }
    
    private void unregisterScreenReceiver() {
        getContext().unregisterReceiver(screenReceiver);
    }
    
    /**
     * Always discards the old player first, which returns the state to IDLE unless it was
     * COMPLETED. The display comes from the current holder, which is null before surfaceCreated.
     * Preparation is asynchronous: PREPARING holds until onPrepared or onError, and any setup or
     * data-source exception goes to ERROR through handleError.
     */
    public void prepare() {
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

            applyDataSource();
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Clears progress and the first-play flag for the new source, then prepares at once;
     * surfaceCreated prepares again once a surface exists.
     */
    public void setPath(String path) {
        playRequested = true;
        firstPlay = true;
        savedPosition = 0;
        pendingSeek = 0;
        this.path = path;
        prepare();
    }
    
    public void setFileDescriptor(FileDescriptor fd) {
        this.fileDescriptor = fd;
    }

    /**
     * A set fileDescriptor always wins over path. Paths starting with "/data" are opened here and
     * passed as a descriptor, which is not kept in the field.
     */
    private void applyDataSource() throws IOException {
        if (fileDescriptor != null) {
            mediaPlayer.setDataSource(fileDescriptor);
        } else {
            if (path.startsWith("/data")) {
                FileInputStream fin = new FileInputStream(new File(path));
                FileDescriptor fd = fin.getFD();
                mediaPlayer.setDataSource(fd);
                fin.close();
            } else {
                mediaPlayer.setDataSource(path);
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.verbose(TAG, "onVideoSizeChangd : " + width + "x" + height);
        videoWidth = width;
        videoHeight = height;
        resizeVideo(width, height);
    }
    
    /**
     * Scales the video so it fills one side of the view. For a 1920x1080 video in a 1080x1920
     * view, the video ratio 1.78 beats the view ratio 0.56, so the scale is 1080/1920 = 0.5625 and
     * the surface becomes 1080x607, centered by gravity. The arguments only guard against zero;
     * the math itself uses the fields.
     */
    private void resizeVideo(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        
        viewWidth = getWidth();
        viewHeight = getHeight();
        float viewRatio = (float)viewWidth / viewHeight;
        float videoRatio = (float)videoWidth / videoHeight;

        float w, h;
        if (videoRatio > viewRatio) {
            float ratio = (float)viewWidth / videoWidth;
            w = videoWidth * ratio;
            h = videoHeight * ratio;
        } else {
            float ratio = (float)viewHeight / videoHeight;
            w = videoWidth * ratio;
            h = videoHeight * ratio;
        }

        if (surfaceView != null) {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            params.width = (int)w;
            params.height = (int)h;
            surfaceView.setLayoutParams(params);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger.verbose(TAG, "onLayout " + changed + " " + left + " " + top + " " + right + " " + bottom);
        // Refits only when this view's bounds have changed from the size used at the last fit.
        if (changed && (viewWidth != (right-left) || viewHeight != (bottom-top))) {
            resizeVideo(videoWidth, videoHeight);
        }
    }
    
    /**
     * The new player is still PREPARING, so seekTo only queues the saved position for onPrepared
     * to apply. A source set only by file descriptor, with no path, is not prepared here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.verbose(TAG, "surfaceCreated");
        surfaceLost = false;
        surfaceHolder = holder;
        if (path != null && path.length() > 0) {
            prepare();
            if (savedPosition > 0) {
                seekTo(savedPosition);
            }
        }
        registerScreenReceiver();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.verbose(TAG, "surfaceChanged : " + format + " " + width + "x" + height);
    }
    
    /**
     * The position is read before release, because getCurrentPosition returns 0 once the player is
     * gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.verbose(TAG, "surfaceDestroyed");
        if (surfaceView != null) {
            surfaceView.destroyDrawingCache();
        }
        surfaceHolder = null;
        savedPosition = getCurrentPosition();
        surfaceLost = true;
        pause();
        release();
        unregisterScreenReceiver();
    }

    /**
     * Ignored unless PLAYING. With a listener the state ends IDLE, so start does nothing until the
     * next prepare; without one it stays COMPLETED, from which start replays the video.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.verbose(TAG, "onCompletion : " + state);
        if (state != STATE_PLAYING) return;
        state = STATE_COMPLETED;
        if (playerListener != null) {
            playerListener.onCompletion(this);
            state = STATE_IDLE;
        }
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.verbose(TAG, "onBufferingUpdate : " + percent);
    }
    
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.verbose(TAG, "onInfo " + what + " " + extra);
        switch (what) {
        default:
            return false;
        }
    }

    /**
     * The queued seek runs first so that playback begins there. For example, setPath with
     * autostart off only reports onPrepared(view, true) and the listener must call start, while
     * the prepare after a surface rebuild starts by itself.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.verbose(TAG, "onPrepared");
        state = STATE_PREPARED;
        if (pendingSeek > 0) {
            seekTo(pendingSeek);
            pendingSeek = 0;
        }     
        if (autostart || !playRequested) {
            start();
        }
        if (playerListener != null) {
            playerListener.onPrepared(this, playRequested);
        }
        playRequested = false;
    }

    /**
     * Only errors raised while preparing are handled, as an IOException carrying both codes;
     * returning false for later errors makes MediaPlayer call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (state == STATE_PREPARING) {
            handleError(new IOException("MediaPlayer error " + what + " " + extra));
            return true;
        }
        return false;
    }

    private void handleError(Exception e) {
        state = STATE_ERROR;
        if (playerListener != null) {
            playerListener.onError(this, e);
        }
    }
    
    /**
     * Does nothing before preparation. From PREPARED, PAUSED or COMPLETED it starts playback and
     * the background poll, and tells the listener whether this is the first start since setPath.
     */
    public void start() {
        if (isInValidState()) {
            requestAudioFocus();
            mediaPlayer.start();
            state = STATE_PLAYING;
            updateBackground();
            if (playerListener != null) {
                playerListener.onStart(this, firstPlay);
            }
            if (firstPlay) {
                firstPlay = false;
            }
        }
    }
    
    private boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        // One focus listener is reused across starts. start ignores the result.
        if (audioFocusListener == null) {
            audioFocusListener = new AudioFocusListener(this);
        }
        int r = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return r == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    
    // Keeps the black background until playback has passed 500 ms, polling every 50 ms.
    final void updateBackground() {
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() > 500 && surfaceView != null) {
            surfaceView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Stops rescheduling once the surface is gone.
            if (surfaceLost) return;
            // A new Handler binds to the calling thread's looper, so this must run on a thread
            // that has a looper, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new FrameCheckTask(this), 50);
        }
    }
    
    /**
     * Changes the state only when the player is actually playing, so a prepared but unstarted
     * video stays PREPARED.
     */
    public void pause() {
        if (isInValidState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state = STATE_PAUSED;
            }
        }
    }
    
    /**
     * Works only from PAUSED; unlike start, it skips audio focus, the background poll and onStart.
     */
    public void resume() {
        if (isPaused()) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                state = STATE_PLAYING;
            }
        }
    }
    
    /**
     * Focus is abandoned first. stop may throw IllegalStateException in states that do not allow
     * it; the exception is logged so that release still runs.
     */
    private void releasePlayer() {
        if (audioFocusListener != null) {
            AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.verbose(TAG, "stop : " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
            // do not reset state when completed
            if (state != STATE_COMPLETED) {
                state = STATE_IDLE;
            }
        }
    }

    public void release() {
        releasePlayer();
    }

    public int getDuration() {
        return isInValidState() ? mediaPlayer.getDuration() : -1;
    }

    /**
     * Returns 0 until the player is prepared, while getDuration returns -1 in the same case.
     */
    public int getCurrentPosition() {
        return isInValidState() ? mediaPlayer.getCurrentPosition() : 0; 
    }
    
    public boolean isPlaying() {
        return isInValidState() && mediaPlayer.isPlaying();
    }
    
    /**
     * Before preparation the position is queued, replacing any earlier queued one.
     */
    public void seekTo(final int pos) {
        if (isInValidState()) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(pos);
            }
        } else {
            pendingSeek = pos;
        }
    }
    
    /**
     * True for PREPARED, PLAYING, PAUSED and COMPLETED while a player is present.
     */
    private boolean isInValidState() {
        return mediaPlayer != null &&
                state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }
    
    private boolean isPaused() {
        return mediaPlayer != null && state == STATE_PAUSED;
    }
    
    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    /**
     * Only gates the receiver's reactions; the receiver stays registered either way.
     */
    public void setUseScreenReceiver(boolean useScreenReceiver) {
        this.useScreenReceiver = useScreenReceiver;
    }

    @Override
    public void onClick(View v) {
        if (playerListener != null) {
            playerListener.onClick(this);
        }
    }

    /**
     * True only in PAUSED, not after completion or before the first start.
     */
    public boolean wasPaused() {
        return isPaused();
    }
}
