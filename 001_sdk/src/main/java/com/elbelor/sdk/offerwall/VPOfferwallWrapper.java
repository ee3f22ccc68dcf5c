/*
 * Wraps the InnovalueSDK singleton for the offerwall. The constructor sets screen and visibility
 * config and builds one shared InnovalueListener that every SDK request reports to. open, usePoint
 * and getPoint go through doAfterInit, which queues them in pendingTasks until init's onReceive
 * sets initialized and runs the queue in order. Point results reach whichever UsePointListener or
 * GetPointListener was stored most recently. The event methods reset the user name using the pid
 * already held in config, track an ElbeLor event, then call the SDK.
 */
package com.elbelor.sdk.offerwall;

import android.content.Context;
import android.content.res.Configuration;

import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueCloseListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueInitListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;

import java.util.ArrayList;

/**
 * Wraps the InnovalueSDK singleton. open, usePoint and getPoint are held back until init succeeds. The
 * event methods at the bottom run at once.
 */
public class VPOfferwallWrapper {

	private static final String TAG = VPOfferwallWrapper.class.getSimpleName();

    public static final String CUSTOM_EVENT_OPEN_OFFERWALL = "open_offerwall";
    public static final String CUSTOM_EVENT_APP_EXECUTE = "app_execute";
    public static final String CUSTOM_EVENT_MISSION_COMPLETE = "mission_complete";
    public static final String CUSTOM_EVENT_JOIN_COMPLETE = "join_complete";

    private final InnovalueSDK instance;

    private boolean initialized;

    /**
     * FIFO of work that arrived before init succeeded. onReceive drains it, and onError leaves it
     * untouched, so queued tasks wait for a later successful init.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    private InnovalueListener innovalueListener;
    /**
     * Each usePoint or getPoint run overwrites its field. If two getPoint calls overlap, both
     * results are forwarded to the second caller's listener.
     */
    private UsePointListener usePointListener;
    private GetPointListener getPointListener;

    public VPOfferwallWrapper(Context context) {
        instance = InnovalueSDK.getInstance();

        setDefaultConfig(context);
        initListener();
    }

    private void initListener() {
        innovalueListener = new InnovalueListener() {
            @Override
            public void onExecuted() {
            }

            @Override
            public void onErrorExecute(String s) {
            }

            @Override
            public void onJoined() {
            }

            @Override
            public void onErrorJoin(String s) {
            }

            @Override
            public void onMissionCompleted() {
            }

            @Override
            public void onErrorMission(String s) {
            }

            @Override
            public void onCheckedPointReceive(String message, String amount) {
                if (getPointListener != null) {
                    // An amount that does not parse, such as null or "12.5", leaves 0. The
                    // listener is still called, with 0 and the message.
                    int pointInInteger = 0;
                    try {
                        pointInInteger = Integer.parseInt(amount);
                    } catch (Exception e) {
                    }
                    getPointListener.got(pointInInteger, message);
                }
            }

            @Override
            public void onFailedCheckForPoint(String errorCode) {
                if (getPointListener != null) {
                    getPointListener.failedToGet(errorCode);
                }
            }

            @Override
            public void onPointByResult(String message, String amount) {
                if (usePointListener != null) {
                    int pointInInteger = 0;
                    try {
                        pointInInteger = Integer.parseInt(amount);
                    } catch (Exception e) {
                    }
                    usePointListener.used(pointInInteger, message);
                }
            }

            @Override
            public void onFailedByPointBuy(String errorCode) {
                if (usePointListener != null) {
                    usePointListener.failedToUse(errorCode);
                }
            }
        };
    }

    private void setDefaultConfig(Context context) {
        // Orientation is read once, from this context, at construction. Rotating the device later
        // does not change the stored config.
        final boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        instance.getConf().setScreenOrientation(isLandscape ? "landscape" : "portrait");
        instance.getConf().setVisibleLeftButton(true);
        instance.getConf().setVisibleRightButton(true);
        instance.getConf().setVisibleTileImage(true);
        instance.getConf().setVisiblePointList(true);
        instance.getConf().setVisibleTitle(true);
        instance.getConf().setVisibleElbeLorTitle(true);
    }

	public void open(final Context context, final OnOfferwallClosedListener listener) {
		doAfterInit(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().trackEvent(CUSTOM_EVENT_OPEN_OFFERWALL);
				// isEarned is passed straight through to the caller. A null listener means the
				// close is ignored.
				instance.startInnovalueActivity(context, new InnovalueCloseListener() {
					@Override
					public void onClose(boolean isEarned) {
						if (listener != null) {
							listener.closed(isEarned);
						}
					}
				});
			}
		});
	}

	public void usePoint(final Context context, final int point, final UsePointListener usePointListener) {
		doAfterInit(new Runnable() {
			@Override
			public void run() {
				// The listener is stored before the request is sent, so the shared
				// innovalueListener can route the reply to it.
				VPOfferwallWrapper.this.usePointListener = usePointListener;
				instance.getBuyPoint(context, point, innovalueListener);
			}
		});
	}

	public void getPoint(final Context context, final GetPointListener getPointListener) {
		doAfterInit(new Runnable() {
			@Override
			public void run() {
				VPOfferwallWrapper.this.getPointListener = getPointListener;
				instance.getTotalPoint(context, innovalueListener);
			}
		});
	}

	/**
	 * Starts the device ID lookup; the wrapper counts as initialized only once it has the IDs.
	 */
	public void init(Context context, String appCode, String uid, final ElbeLor.OfferwallInitListener initListener) {
		instance.setUserName(context, appCode, uid, new InnovalueInitListener() {
			@Override
			public void onReceive() {
				// This is set before the queue is drained. If inited() calls open, that call runs
				// at once, ahead of the tasks that were already queued.
				initialized = true;
				if (initListener != null) {
					initListener.inited();
				}
				// remove(0) keeps arrival order. For example, if open and then getPoint were
				// queued, open's activity starts before the point query is sent.
				while (pendingTasks != null && pendingTasks.size() > 0) {
					Runnable runnable = pendingTasks.remove(0);
					runnable.run();
				}
			}

			@Override
			public void onError() {
				// initialized stays false, so later open, usePoint and getPoint calls keep queuing
				// rather than running.
				if (initListener != null) {
					initListener.failedToInit();
				}
			}
		});
	}

	private void doAfterInit(Runnable runnable) {
		if (initialized) {
			// Runs synchronously on the calling thread once init has succeeded.
			runnable.run();
		} else {
			pendingTasks.add(runnable);
		}
	}

	/**
	 * This is not gated on init and does not use pendingTasks. It sets the user ID before tracking
	 * and executing; the app code (pid) set by init stays.
	 */
	public void appExecute(Context context, String uid) {
		instance.setUserName(uid, instance.getConf().getUser().getPid());
		ElbeLor.getInstance().trackEvent(CUSTOM_EVENT_APP_EXECUTE);
		// The shared listener's onExecuted and onErrorExecute bodies are empty, so the caller
		// hears nothing about the outcome. The same holds for joinComplete and missionComplete.
		instance.execute(context, innovalueListener);
	}

	public void joinComplete(Context context, String uid) {
		// The pid comes from the config user that init's setUserName filled. Only uid is replaced
		// here.
		instance.setUserName(uid, instance.getConf().getUser().getPid());
		ElbeLor.getInstance().trackEvent(CUSTOM_EVENT_JOIN_COMPLETE);
		instance.joinComplete(context, innovalueListener);
	}

	public void missionComplete(Context context, String uid) {
		instance.setUserName(uid, instance.getConf().getUser().getPid());
		ElbeLor.getInstance().trackEvent(CUSTOM_EVENT_MISSION_COMPLETE);
		instance.missionComplete(context, innovalueListener);
	}
}
