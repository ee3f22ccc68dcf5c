/*
 * Holds one session's state: started flag, hashed ID, start time and last pause time. getInstance
 * returns null until init has been called with the SdkConfig. startSession and endSession switch
 * the flag under the instance lock and track start and stop events.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.events.SessionStartEvent;
import com.elbelor.sdk.events.SessionStopEvent;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.Crypto;
import com.elbelor.sdk.util.DateUtils;
import com.elbelor.sdk.util.StringUtils;

import java.util.Random;

public class SessionManager {
    private static final String TAG = "SessionManager";
    private static SessionManager instance;

    public static void init(SdkConfig config) {
        instance = new SessionManager(config);
    }

    public static SessionManager getInstance() {
        return instance;
    }

    private final SdkConfig config;
    protected SessionManager(SdkConfig config) {
        this.config = config;
    }

    // session start / stop
    private boolean started = false;
    public boolean isStarted() { return started; }

    private long sessionStartTime = 0;
    private long pauseTime = 0;

    // session id
    private String sessionId;
    /**
     * Null until the first session starts.
     */
    public String getSessionId() {
        return sessionId;
    }


    public long getSessionStartTime() {
        return sessionStartTime;
    }

    /**
     * Whole seconds via integer division, e.g. 12,900 ms elapsed gives 12; 0 when no start time is
     * set, as after endSession.
     */
    public long getSessionLength() {
        if(getSessionStartTime() <= 0)
            return 0;

        return (System.currentTimeMillis() - getSessionStartTime()) / 1000;
    }

    public void startSession() {
        synchronized (this) {
            if(!started) {
                started = true;

                refreshSessionId();
                new SessionStartEvent().track();
            }
        }
    }

    public void endSession() {
        synchronized (this) {
            if(started) {

                new SessionStopEvent().track();

                started = false;
                pauseTime = 0;
                sessionStartTime = 0;
            }
        }
    }

    public boolean isSessionExpired() {
        // Idle time counts from the later of start and last pause; e.g. start 1,000, pause 5,000,
        // timeout 30,000 expires once the clock passes 35,000.
        long start = Math.max(sessionStartTime, pauseTime);
        long current = System.currentTimeMillis();

        return ( start + config.getSessionTimeout() < current);
    }

    public void refreshSessionId() {
        // endSession zeroes both times, so the next startSession always counts as expired and gets
        // a new ID and start time.
        if(StringUtils.isNullOrEmpty(sessionId) || isSessionExpired()) {
            // nextInt(999) yields 0 to 998, so IDs built from the same formatted time can still
            // differ.
            int rand = new Random().nextInt(999);

            StringBuffer source = new StringBuffer();
            source.append(DeviceIdManager.getInstance().getDeviceIdFromAid())
                  .append(AppInfo.getPackageName())
                  .append(DateUtils.formatNow())
                  .append(rand);

            sessionId = Crypto.encode(Crypto.encode(source.toString()));
            sessionStartTime = System.currentTimeMillis();

            AdAdapterSelector.getInstance().refresh();
        }
    }

    public void recordPauseTime() {
        pauseTime = System.currentTimeMillis();
    }
}
