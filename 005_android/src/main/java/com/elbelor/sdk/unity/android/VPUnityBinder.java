/*
 * Connects a Unity game to the ad, offerwall, point and push features of the SDK through the
 * single instance in gInstance. Most public methods post their SDK call to the UI thread and
 * return at once, so results come back later as JSON events built by makeEventString,
 * makeRewardString or sendBannerCallback. Several flows take two steps: the SDK hands over a
 * handler or a back press, the binder stores it in a field, and a later call from Unity
 * (continueOpeningVideo, continueClosingVideo, continueOnBackPressed, continueOpeningInterstitial)
 * resumes it. Banner ads are kept per key in bannerContainers, which requestBannerAd fills and
 * attachBannerView and detachBannerView read and update. Start and stop events can come from
 * either the Android side or the Unity side, and the lifecycle field decides which side reaches
 * the SDK.
 */
package com.elbelor.sdk.unity.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdListener;
import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.VPVideoActivity.BeforeClosingHandler;
import com.elbelor.sdk.VPVideoActivity.BeforeOpeningHandler;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ElbeLor.BeforeOnReadyHandler;
import com.elbelor.sdk.ElbeLor.EndingInterstitialHandler;
import com.elbelor.sdk.ElbeLor.OfferwallInitListener;
import com.elbelor.sdk.ElbeLor.ElbeLorListener;
import com.elbelor.sdk.VideoActivityClosingHandler;
import com.elbelor.sdk.VideoActivityOpeningHandler;
import com.elbelor.sdk.VideoAdListener;
import com.elbelor.sdk.VideoPlayerLayout;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.offerwall.GetPointListener;
import com.elbelor.sdk.offerwall.OnOfferwallClosedListener;
import com.elbelor.sdk.offerwall.UsePointListener;
import com.elbelor.sdk.push.PushManager;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.ui.view.QueryMap;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the ElbeLor SDK and Unity. Calls from Unity are mostly moved onto the UI thread. SDK
 * callbacks are sent back as JSON to ElbeLorManager.HandleNativeEvent, with the event name in
 * "handlerKey".
 */
public class VPUnityBinder
implements ElbeLorListener,
           VideoAdListener,
		   VideoActivityOpeningHandler,
		   VideoActivityClosingHandler {

    private static final String TAG = "VPUnityBinder";
    
    /**
     * Created eagerly when the class loads; the constructor is private, so this is the only
     * instance and Unity reaches every method through this field.
     */
    public static VPUnityBinder gInstance = new VPUnityBinder();
    /**
     * Starts as the SDK's existing singleton and is replaced by the result of ElbeLor.init once
     * init's posted runnable has run; calls made before that use the constructor's value.
     */
    private ElbeLor vp;
	private VPUnityBinder() {
        VPLog.d(TAG, "new VPUnityBinder()");
        this.vp = ElbeLor.getInstance();
	}

    public static boolean isTest() {
        return ElbeLor.isTest();
    }

    public static void setTest(boolean test) {
        ElbeLor.setTest(test);
    }

    // param holds alternating key/value pairs; only Integer, Double and String values are written
    private String makeEventString(String handlerKey, Object... param) throws JSONException {
	    // Values of any other type, and null values, fail both instanceof tests and are left out,
	    // so callers turn booleans into 1/0 and nulls into "" themselves; with fewer than two
	    // params only handlerKey is written. Example: ("OnGetPoint", "point", 5, "msg", "ok")
	    // gives {"handlerKey":"OnGetPoint","point":5,"msg":"ok"}.
	    JSONObject jsonObj = new JSONObject();
        jsonObj.put("handlerKey", handlerKey);
	    
	    if (param.length >= 2) {
		    for (int i = 0; i < param.length; i += 2) {
			    String key = (String)param[i];
			    Object val = param[i+1];
		        if (val instanceof Integer) {
				    jsonObj.put(key, ((Integer) val).intValue());
			    }
		        if (val instanceof Double){
				    jsonObj.put(key, ((Double) val).doubleValue());
			    } else if (val instanceof String) {
			    	jsonObj.put(key, (String) val);
			    }
		    }
	    }
	    
	    return jsonObj.toString();

    }

    /**
     * Builds its own JSON instead of using makeEventString, because that helper cannot write
     * arrays; each reward becomes an object inside "rewards", and a null campaign id is written as
     * "" so that every reward object carries the key.
     */
    private String makeRewardString(String handlerKey, String placement, ArrayList<VPReward> rewards) throws JSONException {
	    JSONObject jsonObj = new JSONObject();
        jsonObj.put("handlerKey", handlerKey);
	    JSONArray jsonArray = new JSONArray();

        for(VPReward reward : rewards) {
            JSONObject obj = new JSONObject();
            obj.put("type", reward.getType().toString());
            obj.put("name", reward.getName());
            obj.put("quantity", reward.getQuantity());
            String campaignId = reward.getCampaignId();
            obj.put("campaignId", campaignId != null ? campaignId : "");
            jsonArray.put(obj);
        }
	    
	    jsonObj.put("rewards", jsonArray);
	    jsonObj.put("placement", placement);
        return jsonObj.toString();

    }
    
    /**
     * The first call from either side fixes the mode: unityOnStart/unityOnStop pick
     * LIFECYCLE_UNITY, onStart/onStop pick LIFECYCLE_ANDROID. From then on only that side forwards
     * start and stop to the SDK, so the SDK does not receive each event twice.
     */
    private final int LIFECYCLE_UNKNOWN = -1;
    private final int LIFECYCLE_ANDROID = 0;
    private final int LIFECYCLE_UNITY = 1;

    /**
     * Read without the lock that setLifecycle takes; it only ever moves away from
     * LIFECYCLE_UNKNOWN, and no code here sets it back.
     */
    private int lifecycle = LIFECYCLE_UNKNOWN;
    private synchronized void setLifecycle(int lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Example: if unityOnStart runs first, lifecycle becomes LIFECYCLE_UNITY and the start reaches
     * vp.onStart; a later onStart from the activity finds LIFECYCLE_UNITY and does nothing. Unlike
     * onStart, this method does not catch exceptions.
     */
    public void unityOnStart() {
        if(lifecycle == LIFECYCLE_UNKNOWN) {
            setLifecycle(LIFECYCLE_UNITY);
        }
        if(lifecycle == LIFECYCLE_UNITY) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vp.onStart(UnityPlayer.currentActivity);
                }
            });
        }
    }

    public void unityOnStop() {
        if(lifecycle == LIFECYCLE_UNKNOWN) {
            setLifecycle(LIFECYCLE_UNITY);
        }
        if(lifecycle == LIFECYCLE_UNITY) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vp.onStop(UnityPlayer.currentActivity);
                }
            });
        }
    }

    /**
     * Android-side counterpart of unityOnStart; any exception, such as one from a missing current
     * activity, goes to ErrorReporter instead of reaching the caller.
     */
    public void onStart() {
        try {
            if(lifecycle == LIFECYCLE_UNKNOWN) {
                setLifecycle(LIFECYCLE_ANDROID);
            }
            if(lifecycle == LIFECYCLE_ANDROID) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vp.onStart(UnityPlayer.currentActivity);
                    }
                });
            }
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    public void onNewIntent(final Intent intent) {
    }

    public void onStop() {
        try {
            if(lifecycle == LIFECYCLE_UNKNOWN) {
                setLifecycle(LIFECYCLE_ANDROID);
            }
            if(lifecycle == LIFECYCLE_ANDROID) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vp.onStop(UnityPlayer.currentActivity);
                    }
                });
            }
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Deprecated
	public void onStart(Activity activity) {
        onStart();
	}

    @Deprecated
	public void onStop(Activity activity) {
        onStop();
	}

    @Deprecated
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

    /**
     * The SDK init and listener registration run later on the UI thread, so SDK callbacks reach
     * this binder only after that runnable has run. This object is registered as the listener, the
     * video listener and both video activity handlers, and beforeOnReadyHandler holds
     * interstitials back until Unity continues them.
     */
    protected void init(final String appId, final String appSecret) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				vp = ElbeLor.init(UnityPlayer.currentActivity, appId, appSecret);
		        vp.setListener(VPUnityBinder.this);
		        vp.setVideoAdListener(VPUnityBinder.this);
		        vp.setVideoActivityOpeningHandler(VPUnityBinder.this);
		        vp.setVideoActivityClosingHandler(VPUnityBinder.this);
		        vp.setBeforeOnReadyHandler(beforeOnReadyHandler);
			}
		});
	}

    public void init(final String appId, final String appSecret, String sdkType, String sdkVersion) {
        // The SDK type and version are static fields set on the calling thread before init is
        // posted, so they are in place when ElbeLor.init runs; an sdkType of "X" is stored as
        // "Android X".
        ElbeLor.SDK_TYPE = "Android " + sdkType;
        ElbeLor.SDK_VERSION = sdkVersion;
        this.init(appId, appSecret);
    }

	/**
	 * Loads the push class by name and calls its init(Context, String) with a null receiver, so
	 * that method must be static; if the class or method cannot be found, the exception is only
	 * printed and nothing is sent to Unity.
	 */
	public void initBaiduPush(final String apiKey) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Class<?> clazz =
							Class.forName("com.elbelor.sdk.push.VPBaiduPush");
					Method mtd = clazz.getDeclaredMethod("init", Context.class, String.class);
					mtd.invoke(null, UnityPlayer.currentActivity, apiKey);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

    public void initGCM(final String senderId) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Push events go to the GCMReceiver object, not ElbeLorManager.
                    PushManager.setListener(new PushManager.OnHandleListener() {
                        public void OnRegistered() {
                            UnityPlayer.UnitySendMessage("GCMReceiver", "OnRegistered", "");
                        }
                        public void OnUnregistered() {
                            UnityPlayer.UnitySendMessage("GCMReceiver", "OnUnregistered", "");
                        }
                        public void OnDeletedMessages() {
                            UnityPlayer.UnitySendMessage("GCMReceiver", "OnDeleteMessages", "0");
                        }
                        public void OnSendError() {
                            UnityPlayer.UnitySendMessage("GCMReceiver", "OnError", "0");
                        }
                        public void OnMessage(String message) {
                            UnityPlayer.UnitySendMessage("GCMReceiver", "OnMessage", message);
                        }
                    });
                    // The listener is set before registration starts, so it is already in place
                    // when registration callbacks arrive.
                    ElbeLor.initGCM(UnityPlayer.currentActivity.getApplicationContext(), senderId);

                }
                catch(Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

	public void showNotification(int id, String title, String message, boolean isPopup) {
        // Runs on the calling thread, unlike most methods here.
        ElbeLor.showNotification(UnityPlayer.currentActivity, id, title, message, isPopup);
	}

    /**
     * Ends the SDK session at once on the UI thread; the binder's own state, such as stored
     * handlers and banners, stays as it is.
     */
    public void destroy() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vp.stopSessionNow();
            }
        });
    }

	/**
	 * Static, so a push receiver can call it without the Unity instance; it returns the SDK's
	 * answer unchanged.
	 */
	public static boolean treatPushMessage(Context context, Bundle bundle) {
		return ElbeLor.treatPushMessage(context, bundle);
	}

	public void registerPushToken(final String pushToken) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				vp.registerPushToken(pushToken);
			}
		});
	}


	public void unregisterPushToken() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				vp.unregisterPushToken();
			}
		});
	}


	/**
	 * The outcome comes back through the listener methods below, such as onReadyToOpenInterstitial
	 * or onFailedToOpenInterstitial.
	 */
	public void openInterstitial(final String placement) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				vp.openInterstitial(UnityPlayer.currentActivity, placement);
			}
		});
	}
	
	/**
	 * Second half of the interstitial handshake: Unity calls this, and the UI-thread runnable asks
	 * beforeOnReadyHandler to continue invoking. An exception there is logged and is not reported
	 * to Unity.
	 */
	public void continueOpeningInterstitial() {
	    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            try {
	                beforeOnReadyHandler.continueInvokingInterstitial();
	            } catch (Exception e) {
	                Log.e(TAG, e.getLocalizedMessage(), e);
	            }
	        }
	    });
	}

	public void cacheInterstitial(final String placement) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				vp.cacheInterstitial(UnityPlayer.currentActivity, placement);
			}
		});
	}


    /**
     * Answered synchronously on the calling thread from vp, so it reflects only caches that have
     * finished by the time of the call.
     */
    public boolean hasCachedInterstitial(String placement) {
        return vp.hasCachedInterstitial(placement);
    }


	public void setUserInfo(String param) {
        VPLog.v(TAG, "setUserInfo("+param+")");
		// The param string is parsed by QueryMap into user fields.
		ElbeLor.setUserInfo(new QueryMap(null, param));
	}

    public void setUserLevel(double level) {
        ElbeLor.setUserLevel(level);
    }

    public void setUserFriends(double friends) {
        ElbeLor.setUserFriends(friends);
    }

    public void setUserId(String userId) {
        ElbeLor.setUserId(userId);
    }

    public void setUserServerId(String userServerId) {
        ElbeLor.setUserServerId(userServerId);
    }
	
	public void setUserGender(String userGender) {
	    ElbeLor.setUserGender(userGender);
	}
	
	public void setUserBirth(String userBirth) {
	    ElbeLor.setUserBirth(userBirth);
	}
	
	public void setUserAccountType(String userAccountType) {
	    ElbeLor.setUserAccountType(userAccountType);
	}

	/**
	 * Event tracking calls go straight to vp on the calling thread, not through the UI thread.
	 */
	public void trackEvent(String event) {
		vp.trackEvent(event);
	}
	    
    public void trackEventDouble(String event, double durationInSecond) {
        vp.trackEvent(event, durationInSecond);
    }

    @Deprecated
	public void trackEventDict(String eventName, String eventInfo) {
        VPLog.v(TAG, "trackEventDict("+eventName+","+eventInfo+")");
		// eventInfo is parsed by QueryMap into event fields.
		vp.trackEvent(eventName, new QueryMap(null, eventInfo));
	}

    public void trackEventDouble(String category, String name, String eventInfo, double durationInSecond) {
        vp.trackEvent(category, name, eventInfo, durationInSecond);
    }


    public void setNotificationLights(final int argb, final int onMs, final int offMs) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				ElbeLor.setNotificationLights(UnityPlayer.currentActivity, argb, onMs, offMs);
			}
		});
	}

	public void setNotificationVibrate(final long[] pattern) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				ElbeLor.setNotificationVibrate(UnityPlayer.currentActivity, pattern);
			}
		});
	}

	/**
	 * Forwarded to vp on the calling thread with all nine values unchanged.
	 */
	public void trackPurchaseEvent(String category, String action, String label, double revenueAmount, final String currency, String transactionId, String productId, String campaign_id, String content_id) {
		vp.trackPurchaseEvent(category, action, label, revenueAmount, currency, transactionId, productId, campaign_id, content_id);
	}

    /**
     * Sent as a flat event: quantity is written only if getQuantity yields an Integer or Double,
     * and any field that is null is left out of the JSON.
     */
    public void onRequestedPurchase(ElbeLor vp, String placement,final VPPurchase data) {
		sendUnityMessage("OnRequestPurchase",
						 "placement", placement,
						 "name", data.getName(),
						 "productId", data.getProductId(),
						 "quantity", data.getQuantity(),
						 "campaignId", data.getCampaignId(),
						 "contentId", data.getContentId());
    }

    /**
     * Rewards need makeRewardString because they form an array; a JSON error is only logged, and
     * no event reaches Unity.
     */
    public void onRequestedReward(ElbeLor vp, String placement,ArrayList<VPReward> rewards) {
        try
        {
        	String jsondata = makeRewardString("OnRequestRewards", placement, rewards);
            UnityPlayer.UnitySendMessage("ElbeLorManager", "HandleNativeEvent", jsondata);
            VPLog.d(TAG, "onRequestedReward " + jsondata);
        } catch (JSONException e) {
		    VPLog.v(TAG, "onRequestedReward");
        }
    }

    public void onCachedInterstitial(ElbeLor vp, String placement) {
        sendUnityMessage("OnCacheInterstitial", "placement", placement);
    }
	
    public void onFailedToCacheInterstitial(ElbeLor vp, String placement, String errorMessage) {
        sendUnityMessage("OnFailToCacheInterstitial", "placement", placement, "error", errorMessage);
    }

    public void onFailedToOpenInterstitial(ElbeLor vp, String placement, String errorMessage) {
        sendUnityMessage("OnFailToOpenInterstitial", "placement", placement, "error", errorMessage);
    }
    
    public void onClosedInterstitial(ElbeLor vp, String placement) {
        sendUnityMessage("OnCloseInterstitial", "placement", placement);
    }
    
    /**
     * A null url is replaced by "" so that the "url" key still appears, since makeEventString
     * drops null values.
     */
    public void onRequestedOpen(ElbeLor vp, String placement, String url) {
        if (url == null) {
            url = "";
        }
        sendUnityMessage("OnRequestOpenUrl", "placement", placement, "url", url);
    }
    
    /**
     * For this callback Unity receives the event name OnOpenInterstitial, which differs from the
     * method name.
     */
    public void onReadyToOpenInterstitial(ElbeLor vp, String placement) {
        sendUnityMessage("OnOpenInterstitial", "placement", placement);
    }

    public void onCompleteConversion(ElbeLor vp, String placement) {
        sendUnityMessage("OnCompleteConversion", "placement", placement);
    }

	public void setPushEnable(boolean enable) {
		ElbeLor.setPushEnable(UnityPlayer.currentActivity, enable);
	}

	/**
	 * Read from the current activity on the calling thread.
	 */
	public boolean isPushEnabled() {
		return ElbeLor.isPushEnabled(UnityPlayer.currentActivity);
	}
    
	/**
	 * Unity learns the result through OnOfferwallInited or OnFailedToInitOfferwall, and neither
	 * event carries extra fields.
	 */
	public void initOfferwall(final String userId) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				vp.initOfferwall(UnityPlayer.currentActivity, userId, new OfferwallInitListener() {
                    @Override
                    public void inited() {
                        sendUnityMessage("OnOfferwallInited");
                    }

                    @Override
                    public void failedToInit() {
                        sendUnityMessage("OnFailedToInitOfferwall");
                    }
                });
			}
		});
	}
    

	public void openOfferwall() {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
        	@Override
			public void run() {
				vp.openOfferwall(UnityPlayer.currentActivity, new OnOfferwallClosedListener() {
                    @Override
                    public void closed(boolean pointUpdated) {
                        // The boolean becomes 1 or 0 because makeEventString writes only Integer,
                        // Double and String values.
                        sendUnityMessage("OnOfferwallClosed", "val", pointUpdated ? 1 : 0);
                    }
                });
			}
		});
	}
	
	/**
	 * Every event bound for the manager object passes through here; if building the JSON fails,
	 * the event is dropped and only logged.
	 */
	private void sendUnityMessage(String callback, Object... data) {
        try {
            String jsondata = makeEventString(callback, data);
            UnityPlayer.UnitySendMessage("ElbeLorManager", "HandleNativeEvent", jsondata);
            VPLog.d(TAG, callback + " " + jsondata);
        } catch (JSONException e) {
            VPLog.v(TAG, callback + " " + e.getLocalizedMessage());
        }
	}

	/**
	 * Inside used(), the point parameter is the value the SDK reports and shadows the requested
	 * point, so Unity receives the SDK's number.
	 */
	public void usePoint(final int point) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vp.usePoint(UnityPlayer.currentActivity, point, new UsePointListener() {
                    @Override
                    public void used(int point, String msg) {
                        sendUnityMessage("OnUsePoint", "point", point, "msg", msg);
                    }
                    @Override
                    public void failedToUse(String msg) {
                        sendUnityMessage("OnFailedToUsePoint", "msg", msg);
                    }
                });
			}
		});
	}

	/**
	 * Results arrive as OnGetPoint with point and msg, or as OnFailedToGetPoint with msg only.
	 */
	public void getPoint() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vp.getPoint(UnityPlayer.currentActivity, new GetPointListener() {
                    @Override
                    public void got(int point, String msg) {
                        sendUnityMessage("OnGetPoint", "point", point, "msg", msg);
                    }
                    @Override
                    public void failedToGet(String msg) {
                        sendUnityMessage("OnFailedToGetPoint", "msg", msg);
                    }
                });
			}
		});

	}
	
	public void appExecute() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vp.appExecute(UnityPlayer.currentActivity);
			}
		});
	}


	public void joinComplete() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vp.joinComplete(UnityPlayer.currentActivity);
			}
		});
	}


	public void missionComplete() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vp.missionComplete(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * Sets the SDK log level on the calling thread.
	 */
	public void setLogLevel(int level) {
        VPLog.setLevel(level);
	}
	
	public void cacheEndingInterstitial() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vp.cacheEndingInterstitial(UnityPlayer.currentActivity);
			}
		});
	}
	
	@Deprecated
	public boolean useEndingInterstitial(Activity activity) {
		// Reads a boolean from the app's manifest meta-data and yields false when the key is
		// absent.
		return getMetaValueFromAndroidManifest(activity, CONFIG_KEY_USE_ENDING_INTERSTITIAL, false);
	}
	
	/**
	 * Example: a manifest that sets only the older use_ending_interstitial key to true makes this
	 * return true, because that value is the default when override_on_back_pressed is absent; an
	 * explicit override key takes precedence over it.
	 */
	public boolean isOverridingOnBackPressed(Activity activity) {
		return getMetaValueFromAndroidManifest(activity, CONFIG_KEY_OVERRIDE_ON_BACK_PRESSED, useEndingInterstitial(activity));
	}
	
	@Deprecated
	public static final String CONFIG_KEY_USE_ENDING_INTERSTITIAL = "com.elbelor.sdk.ad.use_ending_interstitial";
	public static final String CONFIG_KEY_OVERRIDE_ON_BACK_PRESSED = "com.elbelor.sdk.ad.override_on_back_pressed";
	
	/**
	 * Falls back to defaultValue when the package lookup fails, when there is no meta-data bundle,
	 * or when the key is absent; a key whose value is not a boolean also yields defaultValue
	 * through Bundle.getBoolean.
	 */
	private boolean getMetaValueFromAndroidManifest(Activity activity, String key, boolean defaultValue) {
		ApplicationInfo info = null;
		try {
			info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			return defaultValue;
		}
		if (info == null) {
			return defaultValue;
		}
		
		Bundle metaData = info.metaData;
		if (metaData == null || !metaData.containsKey(key)) {
			return defaultValue;
		} else {
			return metaData.getBoolean(key, defaultValue);
		}
	}

	/**
	 * Manifest keys read by the ending interstitial handler below; each defaults to false when
	 * absent.
	 */
	private static final String CONFIG_KEY_MANUAL_CLOSE_AFTER_ENDING_INTERSTITIAL_NOT_FOUND = "com.elbelor.sdk.ad.manual_close_after_ending_interstitial_not_found";
	private static final String CONFIG_KEY_MANUAL_CLOSE_AFTER_SEEING_ENDING_INTERSTITIAL = "com.elbelor.sdk.ad.manual_close_after_seeing_ending_interstitial";
	
	/**
	 * Does nothing unless onBackPressed has stored an activity since the last call; the field is
	 * cleared afterwards, so a second call without a new back press does nothing.
	 */
	public void continueOnBackPressed() {
		
		if (activityBackPressed != null) {
			// The handler is installed just before the back press is forwarded, so its appClose
			// and adNotFound callbacks report to Unity for this press.
			vp.setEndingInterstitialHandler(new EndingInterstitialHandler() {
				@Override
				public void onOpened() {

				}
				
				@Override
				public boolean appClose() {

					VPLog.v(TAG, "OnAppClosingAfterEndingInterstitial");
					sendUnityMessage("OnAppClosingAfterEndingInterstitial");

					// The manifest value is returned to the SDK; with no key set it is false.
					return getMetaValueFromAndroidManifest(UnityPlayer.currentActivity, CONFIG_KEY_MANUAL_CLOSE_AFTER_SEEING_ENDING_INTERSTITIAL, false );
				}
				
				@Override
				public void onClosed() {

				}
				
				@Override
				public boolean adNotFound() {
					
					VPLog.v(TAG, "OnEndingInterstitialNotFound");
					sendUnityMessage("OnEndingInterstitialNotFound");
					return getMetaValueFromAndroidManifest(UnityPlayer.currentActivity, CONFIG_KEY_MANUAL_CLOSE_AFTER_ENDING_INTERSTITIAL_NOT_FOUND, false);
				}

				@Override
				public void onBackPressed() {
				}
			});
			// Uses the stored activity, which may no longer be the current one if Unity waited
			// before calling.
			ElbeLor.getInstance().onBackPressed(activityBackPressed);
			
			activityBackPressed = null;
		}
	}
	
	
	/**
	 * Continues at once through the handler's own continueOpeningInterstitial, so Unity hears
	 * OnOpenInterstitial; the interstitial shows only when Unity calls continueOpeningInterstitial.
	 */
	private BeforeOnReadyHandler beforeOnReadyHandler = new BeforeOnReadyHandler() {
		
	    // An exception while continuing is logged and is not reported to Unity.
	    @Override
	    public void beforeOnReady(Activity activity, String placement) {
	        try {
	            continueOpeningInterstitial();
	        } catch (Exception e) {
	            Log.e(TAG, e.getLocalizedMessage(), e);
	        }
	    }

	    @Override
	    public boolean allowInvokingAfterOpening() {
	        // Returning false holds the invoke step after continueOpeningInterstitial, so the
	        // interstitial shows only when Unity calls continueOpeningInterstitial.
	        return false;
	    }
	};
	
	/**
	 * Set by onBackPressed and consumed by continueOnBackPressed; the back press is not passed to
	 * the SDK until Unity asks for it.
	 */
	private Activity activityBackPressed = null;
    /**
     * Only records the activity and tells Unity; another press before continueOnBackPressed
     * replaces the stored activity.
     */
    public void onBackPressed(Activity activity) {
		
    	VPLog.v(TAG, "onBackPressed : " + activity.toString());
    	activityBackPressed = activity;
    	sendUnityMessage("OnBackPressed");
	}

	@Override
	public void onCanceled(String placementAlias, Activity activity,
			int cancelDetail) {
		VPLog.v(TAG, "onCanceled(" + cancelDetail + ")");
		// cancelDetail goes to Unity unchanged as the integer "reason".
		sendUnityMessage("OnVideoCanceled", "placement", placementAlias, "reason", cancelDetail);
	}
	
	@Override
	public void onCompletedWatching(String placementAlias, String contentSeq) {
		VPLog.v(TAG, "onCompletedWatching(" + placementAlias + ")");
		sendUnityMessage("OnVideoCompletedWatching", "placement", placementAlias, "contentSeq", contentSeq);
	}

	

	/**
	 * Set by handleOpening and cleared once continueOpeningVideo or cancelOpeningVideo has run;
	 * null means no opening is pending.
	 */
	private BeforeOpeningHandler videoOpeningHandler = null;
    @Override
	public void onAborted(String placementAlias, int lastPlayedWatching, int playTime) {
		VPLog.v(TAG, "onAborted(" + lastPlayedWatching + ", " +  playTime + ")");
		// Sends the last played position and the play time as the SDK gives them, under "position"
		// and "duration".
		sendUnityMessage("OnVideoAborted", "placement", placementAlias, "position", lastPlayedWatching, "duration", playTime);
	}

	/**
	 * Stores the handler and continues at once, so a video opens without waiting for Unity.
	 */
	@Override
	public void handleOpening(String placementAlias,
			BeforeOpeningHandler beforeOpeningHandler) {
		VPLog.v(TAG, "handleOpening(" + placementAlias + ")");
		videoOpeningHandler = beforeOpeningHandler;
		continueOpeningVideo();
		
	}
	
	/**
	 * Posted to the main looper; the handler is read when the runnable runs and is then cleared,
	 * so a second call finds null and does nothing.
	 */
	public void continueOpeningVideo() {
		
	    new Handler(Looper.getMainLooper()).post(new Runnable() { 
	        @Override 
	        public void run() { 
	        	if (videoOpeningHandler != null) {
	        		videoOpeningHandler.continueOpeningVideo();
				}
				videoOpeningHandler = null;
	        } 
	    });
	}

	
	/**
	 * Follows the same pattern as continueOpeningVideo but tells the pending handler to cancel.
	 */
	public void cancelOpeningVideo(){
		
	    new Handler(Looper.getMainLooper()).post(new Runnable() { 
	        @Override 
	        public void run() { 
	        	if (videoOpeningHandler != null) {
	        		videoOpeningHandler.cancelOpeningVideo();
				}
				videoOpeningHandler = null;
	        } 
	    });
	}

	


	/**
	 * Set by handleClosing and cleared once continueClosingVideo's runnable runs.
	 */
	private BeforeClosingHandler videoClosingHandler = null;
    @Override
	public void handleClosing(String placementAlias,
			String contentSeq, int lastPlayedWatching, boolean isPlaybackFinished,
			BeforeClosingHandler beforeClosingHandler) {
		VPLog.v(TAG, "handleClosing(" + placementAlias + ")");
		// When playback has finished, the close continues on its own; otherwise the handler waits
		// in videoClosingHandler until Unity calls continueClosingVideo.
		videoClosingHandler = beforeClosingHandler;
		if (isPlaybackFinished) {
			continueClosingVideo();
		}
	}
	
	public void continueClosingVideo() {
		
	    new Handler(Looper.getMainLooper()).post(new Runnable() { 
	        @Override 
	        public void run() { 
	        	if (videoClosingHandler != null) {
					videoClosingHandler.continueClosing();
				}
				videoClosingHandler = null;
	        } 
	    });
	}


    /**
     * Uses the application context, and skips the toast when that context is null.
     */
    public void showToast(final String text) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = UnityPlayer.currentActivity.getApplicationContext();
                if (context != null) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void clearAllNotifications() {
        // Cancels every notification this app has posted, not only those from ElbeLor.
        NotificationManager nm = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * Passed to the push manager on the calling thread.
     */
    public void setNotificationsEnabled(boolean enabled) {
        PushManager.setShowingNotificationEnabled(enabled);
    }

    public void trackAttributedFacebookDeepLink(String url) {
        // A null or empty url is skipped; any other string is parsed to a Uri and handed to vp.
        if (StringUtils.isNotEmpty(url)) {
            vp.trackAttributedFacebookDeepLink(Uri.parse(url));
        }
    }

    /**
     * Maps a banner key to its loaded ad container and the view currently attached for it. The
     * container comes from requestBannerAd and the view from attachBannerView, and the view is
     * null until one is attached. Compound read-then-write updates also lock the map, as
     * adPrepared does.
     */
    private Map<String, Pair<AdContainer, VPAdView>> bannerContainers = Collections.synchronizedMap(new HashMap<String, Pair<AdContainer, VPAdView>>());


    /**
     * Codes: 99 when the request threw, 1 when no ad was found, and 0 on success, with "items"
     * listing each ad's index. Example: a container with three ads sends items [0,1,2], which are
     * the itemId values attachBannerView accepts. Exceptions while sending are swallowed.
     */
    private void sendBannerCallback(final String key, final AdContainer adContainer, final boolean hasError) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("handlerKey", "OnBannerResponse");
                    jsonObj.put("key", key);
                    if (hasError) {
                        jsonObj.put("code", 99);
                    } else if (adContainer == null) {
                        jsonObj.put("code", 1);
                    } else {
                        jsonObj.put("code", 0);

                        JSONArray jsonArray = new JSONArray();
                        for (int i=0;i<adContainer.getAdList().size();i++) {
                            jsonArray.put(i);
                        }

                        jsonObj.put("items", jsonArray);
                    }

                    UnityPlayer.UnitySendMessage("ElbeLorManager", "HandleNativeEvent", jsonObj.toString());
                } catch (Exception e) {
                    // do nothing
                }

            }
        });
    }

    // the low 4 bits of the video player layout hold the title layout
    public void setVideoPlayerTitleLayout(int layout) {
        // Read-modify-write: bits outside the title mask keep their value, and bits of layout
        // outside the mask are dropped. Example with a mask of 0x0F: a current value of 0x35 and a
        // layout of 2 give 0x32.
        int val = ElbeLor.getInstance().getVideoPlayerLayout();
        val = ((val & ~VideoPlayerLayout.TITLE_LAYOUT_MASK) | (layout & VideoPlayerLayout.TITLE_LAYOUT_MASK));

        ElbeLor.getInstance().setVideoPlayerLayout(val);
    }

    // bits 4-7 of the video player layout hold the progress layout
    public void setVideoPlayerProgressLayout(int layout) {
        // Same read-modify-write with the progress mask; layout must already sit in the mask's bit
        // positions. Example with a mask of 0xF0: a current value of 0x35 and a layout of 0x20
        // give 0x25, while a layout of 2 would be masked to nothing.
        int val = ElbeLor.getInstance().getVideoPlayerLayout();
        val = ((val & ~VideoPlayerLayout.PROGRESS_LAYOUT_MASK) | (layout & VideoPlayerLayout.PROGRESS_LAYOUT_MASK));

        ElbeLor.getInstance().setVideoPlayerLayout(val);
    }


    /**
     * Depth-first search of the view tree; returns the first UnityPlayer found, or null.
     */
    private UnityPlayer findUnityPlayerView(View view) {
        if(view instanceof UnityPlayer) {
            return (UnityPlayer)view;
        } else if(view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view;
            for(int i=0; i<group.getChildCount(); ++i) {
                UnityPlayer found = findUnityPlayerView(group.getChildAt(i));
                if(found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * info must be JSON with integer placementWidth and placementHeight; a parse error, or a throw
     * while building or sending the request, produces a code 99 callback for key. Otherwise the
     * outcome arrives later through adPrepared or adNotFound.
     */
    public void requestBannerAd(final String placement, String info, final String key) {
        try {
            JSONObject jsonObj = new JSONObject(info);
            int width = jsonObj.getInt("placementWidth");
            int height = jsonObj.getInt("placementHeight");

            AdDimension dim = AdDimension.custom(width, height);

            AdRequestOptions options = new AdRequestOptions.Builder(UnityPlayer.currentActivity,placement, dim, new AdListener() {
                @Override
                public void adPrepared(AdContainer ad) {
                    Log.d(TAG, "adPrepared");
                    // Replaces any earlier entry for this key. An already attached view is kept so it
                    // can still be detached.
                    synchronized (bannerContainers) {
                        Pair<AdContainer, VPAdView> old = bannerContainers.get(key);
                        bannerContainers.put(key, new Pair<AdContainer, VPAdView>(ad, old != null ? old.second : null));
                    }
                    sendBannerCallback(key, ad, false);

                }

                @Override
                public void adNotFound() {
                    Log.d(TAG, "adNotFound");
                    // Reported with code 1; any earlier container under this key stays in the map.
                    sendBannerCallback(key, null, false);
                }
            }).build();

            ElbeLor.getInstance().requestAd(options);

        } catch(Exception e) {
            Log.e(TAG, "request ERROR : " + e.getLocalizedMessage());
            sendBannerCallback(key, null, true);
        }
    }

    /**
     * info carries containerId (the key given to requestBannerAd) and itemId (an index from the
     * items list); posInfo carries align and padding. A failed check returns without any callback,
     * and JSON errors are only logged.
     */
    public void attachBannerView(String info, String posInfo) {
        try {
            final JSONObject jsonObj = new JSONObject(info);
            final JSONObject posObj = new JSONObject(posInfo);
            final String key = jsonObj.getString("containerId");
            final int itemId = jsonObj.getInt("itemId");

            Pair<AdContainer, VPAdView> p = bannerContainers.get(key);
            final AdContainer adContainer;
            if (p == null || p.first == null) {
                Log.e(TAG, "Error while BannerView.Attach(). SDK cannot find the banner information of the given ad item.");
                return;
            } else {
                adContainer = p.first;
            }

            // Example: with three ads, itemId 0 to 2 pass, while 3 or -1 return.
            if (itemId >= adContainer.getAdList().size() || itemId < 0) {
                return;
            }

            final Ad ad = adContainer.getAdList().get(itemId);

            final int align = posObj.getInt("align");
            if (align < 0 || align > 6) {
                return;
            }
            final JSONObject paddingObj = posObj.getJSONObject("padding");

            final int leftPadding = paddingObj.getInt("left");
            final int topPadding = paddingObj.getInt("top");
            final int rightPadding = paddingObj.getInt("right");
            final int bottomPadding = paddingObj.getInt("bottom");



            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                @SuppressLint("RtlHardcoded")
                public void run() {
                    VPAdView vpAdView = new VPAdView(UnityPlayer.currentActivity);
                    vpAdView.load(ad);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The padding values become the layout margins, in pixels.
                    params.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);
                    // Align values: 0 top centre, 1 bottom centre, 2 top left, 3 top right, 4
                    // bottom left, 5 bottom right, 6 centre; values outside 0 to 6 were rejected
                    // earlier, so the default branch is reached only with 0.
                    switch (align) {
                        case 1: {
                            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        } break;
                        case 2: {
                            params.gravity = Gravity.TOP | Gravity.LEFT;
                        } break;
                        case 3: {
                            params.gravity = Gravity.TOP | Gravity.RIGHT;
                        } break;
                        case 4: {
                            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        } break;
                        case 5: {
                            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        } break;
                        case 6: {
                            params.gravity = Gravity.CENTER;
                        } break;
                        case 0:
                        default: {
                            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        } break;
                    }

                    // The banner is added on top of the activity's content frame.
                    FrameLayout v = (FrameLayout)UnityPlayer.currentActivity.findViewById(android.R.id.content);
                    findUnityPlayerView(v);
                    v.addView(vpAdView, params);

                    // Only one view stays attached per key: the entry now records the new view,
                    // and a different earlier view is removed and destroyed. Example: attaching
                    // item 0 and then item 1 under the same key leaves only item 1 on screen.
                    Pair<AdContainer, VPAdView> old = bannerContainers.put(key, new Pair<AdContainer, VPAdView>(adContainer, vpAdView));
                    if (old != null && old.second != null && old.second != vpAdView) {
                        removeAndDestroy(old.second);
                    }
                }
            });

        } catch(Exception e) {
            Log.w(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * The parent is null when the view was never added, and then only destroy runs.
     */
    private static void removeAndDestroy(VPAdView adView) {
        ViewGroup v = (ViewGroup) adView.getParent();
        if (v != null) {
            v.removeView(adView);
        }
        adView.destroy();
    }

    /**
     * If a view is attached, it is removed and destroyed on the main thread, and the key's entry
     * is dropped whatever willDestroy says. If no view is attached, the entry is dropped only when
     * willDestroy is true, so the loaded container can still be attached later.
     */
    public void detachBannerView(String info, boolean willDestroy) {
        try {
            final JSONObject jsonObj = new JSONObject(info);
            final String key = jsonObj.getString("containerId");
            // getInt throws when itemId is missing, which sends the call to the catch block before
            // anything is removed.
            jsonObj.getInt("itemId");

            Pair<AdContainer, VPAdView> p = bannerContainers.get(key);
            if (p == null || p.first == null) {
                return;
            }

            if (p.second != null) {
                final VPAdView adView = p.second;
                CommonUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        removeAndDestroy(adView);
                    }
                });

            } else if (!willDestroy) {
                return;
            }
            // After this, attachBannerView for the same key logs an error until requestBannerAd
            // loads that key again.
            bannerContainers.remove(key);

        } catch(Exception e) {
            Log.w(TAG, e.getLocalizedMessage());
        }

    }


}
