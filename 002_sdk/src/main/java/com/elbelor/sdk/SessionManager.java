/*
 * Keeps one process-wide session for the SDK. initInstance must run before getInstance returns
 * anything but null. startIfNot and stop flip the started flag under this object's lock, then hand
 * key generation and the start or stop request to a worker thread. The key is a SHA-256 digest of
 * device id, package name, time and a random long. It is replaced only when it is empty or when
 * neither the start nor the last ping falls within the configured interval, and its creation time
 * also drives getPlayDuration.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.request.SessionStartRequest;
import com.elbelor.sdk.request.SessionStopRequest;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.Encryptor;
import com.elbelor.sdk.util.DateTimeUtils;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.security.SecureRandom;

import lombok.Getter;

public final class SessionManager {
	private static final String TAG = "SessionManager";

	private static SessionManager instance;

	private final Config config;

	private volatile long startTimestamp = 0;

	@Getter
	private volatile boolean started = false;

	private volatile String sessionKey;

	private volatile long lastPing = 0;

	static void initInstance(Config config) {
		instance = new SessionManager(config);
	}

	public static SessionManager getInstance() {
		return instance;
	}

	private SessionManager(Config config) {
		this.config = config;
	}

	/**
	 * Whole seconds since the current key was made, truncated. For example, a start at 10000 ms
	 * and a call at 75500 ms gives 65. Before any key exists, or after stop's worker clears the
	 * start time, the result is 0.
	 */
	public long getPlayDuration() {
		if (startTimestamp <= 0) {
			return 0;
		}

		long sessionEndTime = System.currentTimeMillis();
		return (sessionEndTime - startTimestamp) / 1000;
	}

	public String getSessionKey() {
		// The key is produced on a worker thread, so a first call can still return null here.
		if (sessionKey == null) {
			startIfNot();
		}
		return sessionKey;
	}

	void startIfNot() {
		synchronized (this) {
			if (!started) {
				started = true;
				SdkUtils.runOnWorkerThread(new SafeRunnable() {
					@Override
					protected void runInternal() {
						// Checked again on the worker so that a stop between scheduling and
						// running skips the start request.
						if (started) {
							SessionManager.this.updateSessionKey();
							new SessionStartRequest().send();
						}
					}
				});
			}
		}
	}

	void stop() {
		synchronized (this) {
			if (started) {
				started = false;
				SdkUtils.runOnWorkerThread(new SafeRunnable() {
					@Override
					protected void runInternal() {
						// A positive start time means a key was made, so a stop with no matching
						// start is never sent. Zeroing both times makes pingExpired true
						// afterwards, so the next start creates a fresh key.
						if (startTimestamp > 0) {
							new SessionStopRequest().send();
							lastPing = 0;
							startTimestamp = 0;
						}
					}
				});
			}
		}
	}

	private boolean pingExpired() {
		// The later of start and last ping opens the window. For example, a start at 1000, a ping
		// at 5000 and an interval of 30000 expire once the time passes 35000 ms.
		final long latestSessionTimestamp = Math.max(startTimestamp, lastPing);
		final int pingInterval = config.getPingInterval();
		final long currentTimestamp = System.currentTimeMillis();

		return latestSessionTimestamp + pingInterval < currentTimestamp;
	}

	public void updateSessionKey() {
		if (StringUtils.isEmpty(sessionKey) || pingExpired()) {
			SecureRandom generator = new SecureRandom();
			long randomNum = generator.nextLong();

			StringBuilder sb = new StringBuilder();
			sb.append(IdentifierManager.getInstance().acquireDeviceId());
			sb.append(AppInfo.getApplicationPackageName());
			sb.append(DateTimeUtils.getCurrentTimestamp());
			sb.append(randomNum);

			byte[] data = Encryptor.Sha256DataFromString(sb.toString());
			sessionKey = Encryptor.Base64StringFromHexData(data);

			// A new key restarts the play-duration clock.
			startTimestamp = System.currentTimeMillis();
		}
	}

	public void updateLastPingTime() {
		lastPing = System.currentTimeMillis();
	}
}
