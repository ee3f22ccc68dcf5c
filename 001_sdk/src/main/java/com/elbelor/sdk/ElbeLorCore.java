/*
 * Runs the SDK's core work: init reads manifest meta-data into an SdkConfig and sets up the shared
 * singletons on the caller's thread, then a background thread stores the credentials, records an
 * install or update and listens for the install referrer. Most tracking, ad and push calls are
 * wrapped in a SafeRunnable and handed to a TaskExecutor, which the constructor pauses and init's
 * background thread resumes when it finishes. Starting and stopping a session drives a repeating
 * ping timer. Interstitial calls go through AdAdapterSelector, and each placement's last close
 * time throttles requests to reopen it.
 */
package com.elbelor.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AssetHelper;
import com.elbelor.sdk.ad.ImpressionCacheException;
import com.elbelor.sdk.ad.adapter.AdAdapter;
import com.elbelor.sdk.ad.adapter.AdAdapterSelector;
import com.elbelor.sdk.ad.adapter.PassbackController;
import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.events.CampaignEvent;
import com.elbelor.sdk.events.GenericEvent;
import com.elbelor.sdk.events.InstallEvent;
import com.elbelor.sdk.events.InstallReferrerEvent;
import com.elbelor.sdk.events.PingEvent;
import com.elbelor.sdk.events.RevenueEvent;
import com.elbelor.sdk.events.UpdateEvent;
import com.elbelor.sdk.network.AsyncHttpClient;
import com.elbelor.sdk.network.HttpRequest;
import com.elbelor.sdk.push.PushHelper;
import com.elbelor.sdk.push.PushOpenSender;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.system.DeviceInfo;
import com.elbelor.sdk.system.DeviceNetwork;
import com.elbelor.sdk.system.SdkPreferences;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.DipUtils;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class ElbeLorCore {
	private static final String TAG = "ElbeLorCore";
	
	/**
	 * Manifest meta-data keys read as booleans by showAdsAtSessionStart and showAdsAtSessionStop,
	 * both defaulting to true when absent.
	 */
	private static final String CONFIG_KEY_ADS_AT_SESSION_START = "com.elbelor.sdk.ad.session_start";
	private static final String CONFIG_KEY_ADS_AT_SESSION_STOP = "com.elbelor.sdk.ad.session_stop";
	
	
	/**
	 * Maps a placement to the Long time in milliseconds of its last close; setInterstitialClosed
	 * writes it, openInterstitial reads it, and every init call replaces it with an empty map.
	 */
	protected static HashMap interstitialCloseTimestamp = new HashMap();
	/**
	 * Milliseconds after a close during which openInterstitial refuses the same placement.
	 */
	protected static long interstitialMinimumInterval = 1000;

	// shared with other classes in the package
	static String clientId;
	static String secretKey;
	private static HashMap userInfo = new HashMap();
	private static boolean isTest;

	/**
	 * Null until initializeMembersAndSingletons runs; startPingTimer reads the ping period from
	 * it.
	 */
	private SdkConfig config;

	public String getInstallReferrer() {
		return SdkPreferences.getReferrer();
	}
	
	protected Context getApplicationContext() {
		return applicationContext;
	}
	
	protected static void setSecretKey(String key) {
		Logger.checkPoint(TAG, "setSecretKey");
		// Keeps whatever SdkPreferences.setSecretKey returns, which may differ from the argument;
		// init only logs a null result.
		secretKey = SdkPreferences.setSecretKey(key);
	}
	
	protected static void setClientId(String key) {
		Logger.checkPoint(TAG, "setClientId(" + key + ")");
		clientId = SdkPreferences.setClientId(key);
	}
	
	protected static String getSecretKey() {
		return secretKey;
	}
	
	protected static String getClientId() {
		return clientId;
	}
	
	protected static HashMap getUserInfo() {
		return userInfo;
	}
	
	/**
	 * A null argument is swapped for an empty map, and these are the only writes besides the
	 * initializer, so getUserInfo never returns null.
	 */
	protected static void setUserInfo(HashMap userInfo) {
		if (userInfo == null) {
			userInfo = new HashMap();
		}
		
		ElbeLorCore.userInfo = userInfo;
	}
	
	protected SdkConfig getConfig() {
		return config;
	}

	/**
	 * The scheduler starts paused and is resumed only in the finally block of init's background
	 * thread.
	 */
	protected ElbeLorCore() {
		taskScheduler = new TaskExecutor();
		taskScheduler.pause();
	}

	/***
	 * Task Scheduling
	 ***/
	public void addTask(SafeRunnable runnable) {
		// Queued tasks depend on that resume, so a call made before init, or while init's thread
		// is still running, is not run at once.
		taskScheduler.execute(runnable);
	}

	private boolean initialized = false;
	Context applicationContext;

	public void init(final Activity activity, final String clientId, final String secretKey) {
		// This reset runs before the initialized guard, so even a repeat call clears every
		// placement's throttle history.
		interstitialCloseTimestamp = new HashMap();
		
		// Later calls return here, so credentials passed to a second init are ignored.
		if (initialized) {
			return;
		}

		initialized = true;
		// Runs on the caller's thread before the background thread starts, so config and the
		// singletons exist before any queued task can run.
		initializeMembersAndSingletons(activity);

		Thread initThread = new Thread(new SafeRunnable() {
			@Override
			public void runInternal() {
				try {
				Logger.checkPoint(TAG, "init");
				
				// clientId, secretkey
				setClientId(clientId);
				setSecretKey(secretKey);
				
				// A missing credential is only logged and init continues; the tasks that need
				// credentials check for empty values themselves.
				if (ElbeLorCore.clientId == null
						|| ElbeLorCore.secretKey == null) {
					
					Logger.checkPoint(
							TAG,
							"INVALID CLIENT_ID(" + ElbeLorCore.clientId
									+ "), SECRETKEY("
									+ (ElbeLorCore.secretKey == null ? "null" : "****")
									+ ")");
				}

				DeviceIdManager.getInstance().init(applicationContext);
				SdkPreferences.clearBlockSettings(activity);

				try {
					new AssetHelper(activity).clearCache();
				} catch (ImpressionCacheException e) {
					Logger.verbose(TAG, "Cache is not supported");
				}
				
				/* TAKE CARE OF INSTALL */
				Logger.verbose(TAG, "try to treat installed");
				// On the first run, isFirstSessionEver becomes true, which later sets {type} to
				// "install" in deep-link tracking; the install task is queued and runs only after
				// the resume in finally.
				if (!SdkPreferences.isInstalled()) {
					isFirstSessionEver = true;
					trackInstall();

				} else {
					Logger.verbose(TAG, "already install saved");

					/* TAKE CARE OF UPDATE */
					Logger.verbose(TAG, "try to update check");
					trackUpdate();
				}
				
				// Until the referrer is marked sent, a non-exported receiver waits for the
				// referrer broadcast and checks the sent flag again on each delivery.
				if (!SdkPreferences.isReferrerSent()) {
					Logger.checkPoint(TAG, "LISTENING ACTION_RECEIVED_INSTALL_REFERRER");
					IntentFilter installReferrerIntentFilter = new IntentFilter(VPInstallReceiver.ACTION_RECEIVED_INSTALL_REFERRER);
					
					registerNotExported(getApplicationContext(), new BroadcastReceiver() {
						@Override
						public void onReceive(Context context, Intent intent) {
							if (!SdkPreferences.isReferrerSent()) {
								Logger.checkPoint(TAG, "RECV ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getReferrer());
								trackInstallReferrer();
							} else {
								Logger.checkPoint(TAG, "ALREADY SENT ACTION_RECEIVED_INSTALL_REFERRER : " + SdkPreferences.getReferrer());
							}
						}
					}, installReferrerIntentFilter);
					
					// Covers a referrer that was stored before the receiver was registered, so it
					// does not wait for another broadcast.
					if (SdkPreferences.getReferrer() != null) {
						Logger.checkPoint(TAG, "RECV ACTION_RECEIVED_INSTALL_REFERRER BEFORE : " + SdkPreferences.getReferrer());
						trackInstallReferrer();
					}
				}
				
				Logger.verbose(TAG, "core is initialized from init()");
				} finally {
					// Resuming in finally means an exception anywhere above still releases the
					// queued tasks; otherwise they would never run.
					taskScheduler.resume();
				}
			}
		});

		initThread.start();
	}
	
	/**
	 * Returns defVal when the package lookup fails, when there is no meta-data bundle or when the
	 * key is absent; Bundle.getBoolean also gives defVal when the stored value is not a boolean.
	 */
	private boolean getMetaValueFromAndroidManifest(Activity activity, String key, boolean defVal) {
		ApplicationInfo appInfo = null;
		
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			return defVal;
		}
		
		if (appInfo == null) {
			return defVal;
		} else {
			Bundle bundle = appInfo.metaData;
			
			if (bundle != null && bundle.containsKey(key)) {
				return bundle.getBoolean(key, defVal);
			} else {
				return defVal;
			}
		}
	}
	
	/**
	 * Meta-data named "com.elbelor.sdk." + a config key (e.g. com.elbelor.sdk.ApiEventUrl)
	 * replaces that config value; the others keep their defaults.
	 */
	private void readConfigFromAndroidManifest(Activity activity) throws NameNotFoundException {
		Bundle bundle = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// Iterates a copy of the key set while values are replaced, and stores each value through
		// String.valueOf, so a boolean true becomes the string "true".
		for (Object key : config.keySet().toArray()) {
			if (bundle != null && bundle.containsKey("com.elbelor.sdk." + key)) {
				config.put(key, String.valueOf(bundle.get("com.elbelor.sdk." + key)));
			}
		}
	}

	public boolean showAdsAtSessionStart(Activity activity) {
		return getMetaValueFromAndroidManifest(activity, CONFIG_KEY_ADS_AT_SESSION_START, true);
	}
	
	public boolean showAdsAtSessionStop(Activity activity) {
		return getMetaValueFromAndroidManifest(activity, CONFIG_KEY_ADS_AT_SESSION_STOP, true);
	}
	
	private void initializeMembersAndSingletons(Activity activity) {
		try {
			applicationContext = activity.getApplicationContext();
			config = new SdkConfig();
			// Throws if the package lookup fails; the catch below then skips every later step,
			// including Tracker and the other singletons.
			readConfigFromAndroidManifest(activity);

			/* INITIALIZE SINGLETON ASAP */
			Tracker.getInstance().init(applicationContext, this);
			
			ErrorReporter.setServerUrl(config.getErrorReportUrl());
			SdkPreferences.setContext(applicationContext);
			DeviceNetwork.initUserAgent(activity);
			DeviceNetwork.setContext(applicationContext);
			AppInfo.setContext(applicationContext);
			SystemInfo.initInstance(applicationContext);
			DeviceInfo.init(applicationContext);
			AdAdapterSelector.initInstance(applicationContext);
			DipUtils.init(activity);
			ApiManager.init(config);
			AdManager.initInstance();
			SessionManager.init(config);
			IdentifierManager.getInstance().init(applicationContext);
			
		} catch (Exception e) {
			// Any exception is reported and the remaining initialization steps are skipped,
			// leaving the later singletons as they were.
			ErrorReporter.report(e);
		}
	}

	/***
   * Event Tracking
	 ***/

  protected void trackPing(final String cause) {
    addTask(new SafeRunnable() {
        @Override
        public void runInternal() {
          // The cause string is passed through to the PingEvent; the timer uses "by scheduler".
          new PingEvent(cause).track();
        }
    });
  }

	public void trackEvent(final String category, final String eventName,
			final String label, final String value) {

		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				new GenericEvent(eventName)
						.setCategory(category).setLabel(label)
						.setValue(value).track();
			}
		});
	}

	@Deprecated
	public void trackEvent(final String eventName, final Map values) {
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				// The map reaches the event when the task runs, not when the call is made, so
				// later changes by the caller can show up in it.
				new GenericEvent(eventName).setValuesMap(values).track();
			}
		});
	}

	public void trackPurchaseEvent(final String category, final String action,
			final String label, final double revenueAmount,
			final String currency, final String orderId,
			final String productId, final String campaignId,
			final String contentId) {

		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				new RevenueEvent(action, revenueAmount, currency, productId,
						orderId).setCampaignId(campaignId)
						.setContentId(contentId).setCategory(category)
						.setLabel(label).track();
			}
		});
	}

	protected void trackInstallReferrer() {
		Logger.debug(TAG, "before addTask : trackInstallReferrer");
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				Logger.debug(TAG, "inside addTask : trackInstallReferrer");
				// The referrer is read when the task runs, not when it is queued, so the latest
				// stored value is sent.
				String referrer = SdkPreferences.getReferrer();
				 
				new InstallReferrerEvent(referrer).track();
			}
		});
	}
	
	protected void trackInstall() {
		Logger.debug(TAG, "before addTask : trackInstall");
		
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				Logger.debug(TAG, "inside addTask : trackInstall");
				
				new InstallEvent().track();
			}
		});
	}

	final boolean hasVersionChanged() {
		boolean isNewVersion;

		try {
			// If the stored version is null, equals returns false and the method reports a change;
			// if getVersionName throws, including on a null version name, the catch reports no
			// change.
			isNewVersion = !AppInfo.getVersionName().equals(
					SdkPreferences.getVersion());

		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(e);
			isNewVersion = false;
		}

		return isNewVersion;
	}

	protected void trackUpdate() {
		Logger.debug(TAG, "before addTask : trackUpdate");
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				Logger.debug(TAG, "inside addTask : trackUpdate");
				// The version comparison runs inside the task, after the paused scheduler resumes.
				if (hasVersionChanged()) {
					Logger.debug(TAG, "inside addTask(2) : trackUpdate");
					new UpdateEvent(AppInfo.getVersionName()).track();
				}
			}
		});
	}
	
	/**
	 * Set only by init when no install is saved, and read when the {type} placeholder is filled.
	 */
	private boolean isFirstSessionEver = false;

	/**
	 * The URI must carry vp_tracking_url. The {ifa} and {type} placeholders are filled in before
	 * the tracking URL is called.
	 */
	void trackAttributedFacebookDeepLink(Uri uri) {
		String trackingUrl = uri.getQueryParameter("vp_tracking_url");
		Logger.debug(TAG, "trackAttributedFacebookDeepLink - TrackingUrl : " + trackingUrl);
		if (StringUtils.isNotEmpty(trackingUrl)) {
			// For example, a tracking URL of "t?id={ifa}&k={type}" becomes "t?id=" plus the
			// advertising ID plus "&k=install" on the first run, or "&k=launch" after that.
			trackingUrl = trackingUrl.replace("{ifa}", DeviceIdManager.getInstance().getAdvertisingId());
			trackingUrl = trackingUrl.replace("{type}", isFirstSessionEver ? "install" : "launch");
			Logger.checkPoint(TAG, "trackAttributedFacebookDeepLink - TrackingUrl evaluated : " + trackingUrl);
			AsyncHttpClient.execute2(new HttpRequest("GET", trackingUrl, null, null), null);
		} else {
			Logger.checkPoint(TAG, "trackAttributedFacebookDeepLink - Invalid TrackingUrl : " + uri.toString());
		}
	}

	public void trackCampaign(final String campaign) {
	  addTask(new SafeRunnable() {
	      @Override
	      public void runInternal() {
	        new CampaignEvent(campaign).track();
	      }
	  });
	}

	/***
	 * Session Life cycle
	 ***/

	protected synchronized void startSession() {
		// The session start, its log lines and the ping timer all run inside one queued task, in
		// that order.
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				SessionManager.getInstance().startSession();

				Logger.checkPoint(TAG, "clientId : "
						+ ElbeLor.getClientId());
				Logger.checkPoint(TAG,
						"deviceId : "
								+ DeviceIdManager.getInstance()
										.getDeviceIdFromAid());
				Logger.checkPoint(TAG, "sessionKey : "
						+ SessionManager.getInstance().getSessionId());

				startPingTimer();
			}
		});
	}

	private Timer pingTimer;

	final void startPingTimer() {
		// A delay of 0 sends the first ping at once, then one every getPingInterval milliseconds;
		// with 60000 the pings go out at 0, 60 and 120 seconds.
		pingTimer = new Timer();
		pingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				trackPing("by scheduler");
			}
		}, 0, config.getPingInterval());
	}

	protected synchronized void stopSession() {
		addTask(new SafeRunnable() {

			@Override
			public void runInternal() {
				// Stopping only acts on a started session, so a stop without a start leaves the
				// timer and SessionManager untouched.
				if (SessionManager.getInstance().isStarted()) {
					stopPingTimer();
					SessionManager.getInstance().endSession();
				}
			}
		});
	}

	final void stopPingTimer() {
		// The null check and the reset to null make a second stop do nothing; cancel ends future
		// runs and purge drops the cancelled task from the timer's queue.
		if (pingTimer != null) {
			pingTimer.cancel();
			pingTimer.purge();
			pingTimer = null;
		}
	}

	/***
	 * Interstitial
	 ***/
	public void openInterstitial(final Activity activity, final String placement) {
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				long currentTime = System.currentTimeMillis();

				// Worked example: a close at 10000 ms with a 1000 ms interval gives a limit of
				// 11000, so a request at 10500 is refused and a request at 11000 goes ahead,
				// because 11000 > 11000 is false.
				if (interstitialCloseTimestamp.containsKey(placement) == true
						&& (((Long) interstitialCloseTimestamp.get(placement))
								.longValue() + interstitialMinimumInterval) > currentTime) {
					
					Logger.checkPoint(TAG, "openInterstitial(" + placement
							+ ") is canceled because it's requested again in "
							+ interstitialMinimumInterval + " millis.");

					ElbeLor.ElbeLorListener listener = ElbeLor.getInstance()
							.getListener();
					if (listener != null) {
						listener.onFailedToOpenInterstitial(
								ElbeLor.getInstance(),
								placement,
								Error.ErrorCode.VPErrorTypeRequestedTooSoon
										.getErrorMessage());
					}

				} else {
					Logger.checkPoint(TAG, "openInterstitial(" + placement
							+ ")");

          // Credentials are checked only after the throttle check, so a throttled request reports
          // RequestedTooSoon even without credentials.
          if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
            Logger.warn(TAG, "Please set up your ClientID");
            return;
          }
            
          // An interstitial an ad network cached through a passback is shown by that network.
          AdAdapter cached = AdAdapterSelector.getInstance().popCachedInterstitialAdapter(placement);
          PassbackItem cachedItem = cached == null ? null : cached.getCachedPassbackItem(placement, null);
          if (cachedItem != null) {
            cached.openInterstitial(activity, cachedItem, new PassbackController());
            return;
          }
          // Used when no network-cached passback item exists for this placement.
          AdAdapterSelector.getInstance().getAdAdapter()
              .openInterstitial(activity, placement);
        }
      }
    });
  }

	public boolean hasCachedInterstitial(String placementId) {
	  Logger.info(TAG, "hasCachedInterstitial " + placementId);
		// Checks an adapter cached through a passback first, then the current adapter, without
		// using up either cache.
		AdAdapter cached = AdAdapterSelector.getInstance().getCachedInterstitialAdapter(placementId);
		return (cached != null && cached.hasCachedInterstitial(placementId, null))
				|| AdAdapterSelector.getInstance().getAdAdapter().hasCachedInterstitial(placementId);
	}

	public void cacheInterstitial(final Activity activity,
			final String placement) {
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				Logger.checkPoint(TAG, "cacheInterstitial(" + placement
						+ ")");

        // Checked when the task runs, so credentials set by init before then still count.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
          Logger.warn(TAG, "Please set up your ClientID");
          return;
        }
          
        AdAdapterSelector.getInstance().getAdAdapter()
            .cacheInterstitial(activity, placement);
			}
		});
	}

	public void cacheInterstitial(Activity activity) {
		// Uses the placement name "default".
		cacheInterstitial(activity, "default");
	}

	public void registerPushToken(final String registrationId) {
		addTask(new SafeRunnable() {

			@Override
			public void runInternal() {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
          Logger.warn(TAG, "Please set up your ClientID");
          return;
        }
        
				Logger.checkPoint(TAG, "registerPushToken");
				// Sends the stored clientId, not the secret key, along with the registration ID.
				ApiManager.getInstance().registerPushToken(clientId, registrationId);
			}
		});
	}

	public void unregisterPushToken() {
		addTask(new SafeRunnable() {

			@Override
			public void runInternal() {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(secretKey)) {
          Logger.warn(TAG, "Please set up your ClientID");
          return;
        }
        
				Logger.checkPoint(TAG, "unregisterPushToken");
				ApiManager.getInstance().unregisterPushToken(clientId);
			}
		});
	}

	@Override
	protected void finalize() throws Throwable {
		Logger.checkPoint(TAG, "ElbeLorCore Destroyed");
		super.finalize();
	}

	public static boolean isTest() {
		return isTest;
	}

	public static void setTest(boolean test) {
		ElbeLorCore.isTest = test;
	}

	TaskExecutor taskScheduler;

	public static void setPushEnable(Context context, boolean enable) {
		Logger.checkPoint(TAG, "setPushEnable(" + enable + ")");
		SdkPreferences.setPushEnabled(context, enable);
	}

	public static boolean isPushEnabled(Context context) {
		return SdkPreferences.isPushEnabled(context);
	}

	private PushOpenSender pushOpenSender;
	
	public void handlePushOpenIfExists(final Context context) {
		addTask(new SafeRunnable() {
			@Override
			public void runInternal() {
				// Passes this core so PushHelper can call back into it after the scheduler
				// resumes.
				PushHelper.handlePushOpenIfExists(context, ElbeLorCore.this);
			}
		});
	}

	/** From Android 14 (target 34) a receiver of app broadcasts must say it is not exported. */
	private static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// The three-argument overload with RECEIVER_NOT_EXPORTED is used from API level 33
		// (TIRAMISU); earlier releases use the two-argument form.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void registerPushOpenSender(Activity activity) {
		try {
			// One receiver at a time, so the one unregistered at session end is the one registered.
			if (pushOpenSender != null) {
				return;
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(PushOpenSender.ACTION_NOTIFICATION_OPENED);
			pushOpenSender = new PushOpenSender();
			// Registered on the application context, so unregisterPushOpenSender must also use the
			// application context to find it.
			registerNotExported(activity.getApplicationContext(), pushOpenSender, intentFilter);

		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void unregisterPushOpenSender(Activity activity) {
		try {
			// Any exception from unregistering is caught and reported, and the field is then left
			// as it was.
			activity.getApplicationContext().unregisterReceiver(pushOpenSender);
			pushOpenSender = null;

		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void requestAd(final AdRequestOptions options) {
		addTask(new SafeRunnable() {
			@Override
			protected void runInternal() {
				ApiManager.getInstance().requestAds(options);
			}
		});
	}

	public static void setInterstitialClosed(String placement) {
		// Records the close time that openInterstitial compares against
		// interstitialMinimumInterval for this placement; a second close overwrites the first.
		interstitialCloseTimestamp.put(placement,
				Long.valueOf(System.currentTimeMillis()));
	}
}
