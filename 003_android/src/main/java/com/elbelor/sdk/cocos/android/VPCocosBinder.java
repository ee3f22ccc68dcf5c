/*
 * Connects a Cocos2d-x game to the ElbeLor SDK. Static methods called from the game post SDK work
 * onto the activity's UI thread, and a listener installed during initialize passes SDK callbacks
 * on to native methods. The lifecycle relays also cover a screen turning off without onStop:
 * onPause then stops the SDK itself after one second, and onResume starts it again. The activity
 * is always read from Cocos2dxActivity.getContext(), and posted work is dropped while that is
 * null. A back press installs an ending-interstitial handler whose return values come from boolean
 * manifest meta-data.
 */
package com.elbelor.sdk.cocos.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.elbelor.sdk.VPPurchase;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.util.VPLog;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VPCocosBinder {

	private static final String TAG = VPCocosBinder.class.getSimpleName();

	// Screen-off handling: onStop may not follow onPause
	private static boolean isScreenOff = false;
	/**
	 * The stop states for one pause cycle. onPause resets the state to NOT_CALLED, then either the
	 * real onStop or the delayed screen-off task sets it, and onResume clears it again.
	 */
	private static final int NOT_CALLED = 0;
	private static final int CALLED_NATURALLY_AFTER_ON_PAUSE = 1;
	private static final int CALLED_BY_ON_PAUSE = 2;
	private static int onStopStatus = NOT_CALLED;

	/**
	 * These are implemented in the game's native library. The listener in setListeners calls them
	 * on whatever thread the SDK uses for its callbacks, while the two ending-interstitial
	 * callbacks below are routed through runOnGLThread.
	 */
	private static native void onReadyToOpenInterstitial(String placement);

	private static native void onFailedToOpenInterstitial(String placement, String error);

	private static native void onCachedInterstitial(String placement);

	private static native void onFailedToCacheInterstitial(String placement, String error);

	private static native void onRequestedReward(String placement, String jsonArrayString);

	private static native void onRequestedPurchase(String placement, String name, String productId, int quantity, String campaignId, String contentId);

	private static native void onRequestedOpen(String placement, String url);

	private static native void onClosedInterstitial(String placement);

	// NOTE Android Only
	private static native void onEndingInterstitialNotFound();

	// NOTE Android Only
	private static native void onAppClosingAfterEndingInterstitial();

	/**
	 * This does nothing, so the passed activity is ignored, and every helper reads the current
	 * activity through getActivity instead.
	 */
	@Deprecated
	public static void setActivity(Activity activity) {
	}

	/**
	 * Returns the Cocos2d-x context cast to Activity, or null. Callers re-read it on each use, so
	 * they always follow whatever context Cocos2dxActivity currently holds.
	 */
	public static Activity getActivity() {
		Context context = Cocos2dxActivity.getContext();

		if (context == null) {
			// getContext() 가 null 일 수 있으므로 예외처리
			return null;
		}

		return (Activity)context;
	}

	public static void onStart(Activity activity) {
		ElbeLor.getInstance().onStart(activity);
		setActivity(activity);
	}

	/**
	 * The SDK is restarted here only when the delayed task in onPause issued the stop. For
	 * example, the screen turns off, onPause sets isScreenOff, one second later the task stops the
	 * SDK and records CALLED_BY_ON_PAUSE, and when the screen turns back on this branch calls
	 * onStart. If the system's own onStop ran instead, the state is
	 * CALLED_NATURALLY_AFTER_ON_PAUSE and this branch is skipped.
	 */
	public static void onResume(Activity activity) {
		setActivity(activity);

		if (isScreenOff && onStopStatus == CALLED_BY_ON_PAUSE) {
			onStart(activity);
		}
		isScreenOff = false;
		onStopStatus = NOT_CALLED;
	}

	public static void onPause(Activity activity) {
		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// This is reset before the delayed task is posted, so both the task and onStop treat this
		// pause as a fresh cycle.
		onStopStatus = NOT_CALLED;

		// isInteractive exists from API 20 onward, and older devices fall back to isScreenOn.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			isScreenOff = ! powerManager.isInteractive();
		} else {
			isScreenOff = ! powerManager.isScreenOn();
		}

		if (isScreenOff) {
			// new Handler() binds to the calling thread's Looper, so onPause must be called on a
			// thread that has one. During the one-second delay a real onStop can arrive and set
			// the state, or onResume can clear isScreenOff, and either of these makes the task
			// skip its stop.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isScreenOff && onStopStatus == NOT_CALLED) {
						ElbeLor.getInstance().onStop(getActivity());
						onStopStatus = CALLED_BY_ON_PAUSE;
					}
				}
			}, 1000);
		}
	}

	/**
	 * Skipped when the delayed screen-off task already stopped the SDK, so the SDK receives at
	 * most one stop per pause cycle.
	 */
	public static void onStop(Activity activity) {
		if (onStopStatus == NOT_CALLED) {
			ElbeLor.getInstance().onStop(activity);
			onStopStatus = CALLED_NATURALLY_AFTER_ON_PAUSE;
		}
	}

	public static void cacheEndingInterstitial() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().cacheEndingInterstitial(getActivity());
			}
		});
	}

	// NOTE Android Only
	private static final String CONFIG_KEY_MANUAL_CLOSE_AFTER_ENDING_INTERSTITIAL_NOT_FOUND = "com.elbelor.sdk.ad.manual_close_after_ending_interstitial_not_found";
	private static final String CONFIG_KEY_MANUAL_CLOSE_AFTER_SEEING_ENDING_INTERSTITIAL = "com.elbelor.sdk.ad.manual_close_after_seeing_ending_interstitial";

	/**
	 * Reads a boolean from the application's manifest meta-data. It returns defaultValue if the
	 * package lookup fails, there is no meta-data bundle, or the key is absent. Bundle.getBoolean
	 * also returns the default when the stored value isn't a boolean.
	 */
	private static boolean getMetaValueFromAndroidManifest(Activity activity, String key, boolean defaultValue) {
		final ApplicationInfo applicationInfo;

		try {
			applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException ex) {
			return defaultValue;
		}

		if (applicationInfo == null) {
			return defaultValue;
		}

		final Bundle bundle = applicationInfo.metaData;

		if (bundle == null || bundle.containsKey(key) == false) {
			return defaultValue;
		}

		return bundle.getBoolean(key, defaultValue);
	}

	public static void onBackPressed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new handler replaces the previous one on every back press, and only then is
				// the press passed to the SDK.
				ElbeLor.getInstance().setEndingInterstitialHandler(new ElbeLor.EndingInterstitialHandler() {
					@Override
					public boolean adNotFound() {
						VPLog.v(TAG, "OnEndingInterstitialNotFound");

						// The native callback runs on the game's thread, while the return value
						// below is computed at once on this thread.
						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								onEndingInterstitialNotFound();
							}
						});

						// The flag handed back to the SDK is the manifest value for
						// manual_close_after_ending_interstitial_not_found, or false when that key
						// is not set.
						return VPCocosBinder.getMetaValueFromAndroidManifest(getActivity(), CONFIG_KEY_MANUAL_CLOSE_AFTER_ENDING_INTERSTITIAL_NOT_FOUND, false);
					}

					@Override
					public boolean appClose() {
						VPLog.v(TAG, "OnAppClosingAfterEndingInterstitial");

						runOnGLThread(new Runnable() {
							@Override
							public void run() {
								onAppClosingAfterEndingInterstitial();
							}
						});

						// Same pattern as adNotFound, using the
						// manual_close_after_seeing_ending_interstitial meta-data key.
						return VPCocosBinder.getMetaValueFromAndroidManifest(getActivity(), CONFIG_KEY_MANUAL_CLOSE_AFTER_SEEING_ENDING_INTERSTITIAL, false);
					}

					@Override
					public void onOpened() {}

					@Override
					public void onBackPressed() {}

					@Override
					public void onClosed() {}
				});

				ElbeLor.getInstance().onBackPressed(getActivity());
			}
		});
	}

	/**
	 * A Cocos2dxActivity queues the action on its GL thread, where the native callbacks run, and
	 * any other Activity falls back to its UI thread. With no activity the action is discarded.
	 */
	private static void runOnGLThread(Runnable action) {
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof Cocos2dxActivity) {
			((Cocos2dxActivity)getActivity()).runOnGLThread(action);
		} else {
			getActivity().runOnUiThread(action);
		}
	}

	/**
	 * Activity.runOnUiThread runs the action immediately when the caller is already on the UI
	 * thread and posts it otherwise. With no activity the action is silently dropped.
	 */
	private static void runOnUiThread(Runnable action) {
		if (getActivity() == null) {
			return;
		}

		getActivity().runOnUiThread(action);
	}

	private static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void initialize(final String clientId, final String secretKey, String sdkType, String sdkVersion) {
		// These are set synchronously, before init is posted. For example, an sdkType of
		// "Cocos2d-x" becomes "Android Cocos2d-x".
		ElbeLor.SDK_TYPE = "Android " + sdkType;
		ElbeLor.SDK_VERSION = sdkVersion;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.init(getActivity(), clientId, secretKey);
				// The listener is installed in the same runnable, right after init, so native
				// callbacks are wired up as soon as the SDK is created.
				setListeners();
			}
		});
	}

	protected static void setListeners() {
		ElbeLor.getInstance().setListener(new ElbeLor.ElbeLorListener() {
			@Override
			public void onRequestedReward(ElbeLor vp, String placement, ArrayList<VPReward> array) {
				// Each reward becomes an object with "name" and "quantity". A reward whose put
				// throws is left out while the rest are kept, and an empty list is sent to native
				// code as "[]".
				JSONArray rewards = new JSONArray();

				for (VPReward reward : array) {
					try {
						JSONObject rewardJson = new JSONObject();
						rewardJson.put("name", reward.getName());
						rewardJson.put("quantity", reward.getQuantity());

						rewards.put(rewardJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				VPCocosBinder.onRequestedReward(placement, rewards.toString());
			}

			@Override
			public void onRequestedPurchase(ElbeLor vp, String placement, VPPurchase purchase) {
				VPCocosBinder.onRequestedPurchase(placement, purchase.getName(), purchase.getProductId(), purchase.getQuantity(), purchase.getCampaignId(), purchase.getContentId());
			}

			@Override
			public void onRequestedOpen(ElbeLor vp, String placement, String url) {
				VPCocosBinder.onRequestedOpen(placement, url);
			}

			@Override
			public void onReadyToOpenInterstitial(ElbeLor vp, String placement) {
				VPCocosBinder.onReadyToOpenInterstitial(placement);
			}

			@Override
			public void onFailedToOpenInterstitial(ElbeLor vp, String placement, String error) {
				VPCocosBinder.onFailedToOpenInterstitial(placement, error);
			}

			@Override
			public void onFailedToCacheInterstitial(ElbeLor vp, String placement, String error) {
				VPCocosBinder.onFailedToCacheInterstitial(placement, error);
			}

			// No native counterpart is declared for this event, so it is not forwarded.
			@Override
			public void onCompleteConversion(ElbeLor vp, String placement) {
			}

			@Override
			public void onClosedInterstitial(ElbeLor vp, String placement) {
				VPCocosBinder.onClosedInterstitial(placement);
			}

			@Override
			public void onCachedInterstitial(ElbeLor vp, String placement) {
				VPCocosBinder.onCachedInterstitial(placement);
			}
		});
	}

	/**
	 * Unlike most calls here, this runs directly on the calling thread.
	 */
	public static void setTest(boolean test) {
		ElbeLor.setTest(test);
	}

	/**
	 * Also synchronous, so the answer reflects the cache state at the moment of the call from the
	 * game thread.
	 */
	public static boolean hasCachedInterstitial(String placement) {
		return ElbeLor.getInstance().hasCachedInterstitial(placement);
	}

	/**
	 * Caching and opening are posted to the UI thread. Results arrive later through the listener,
	 * for example onCachedInterstitial or onFailedToOpenInterstitial.
	 */
	public static void cacheInterstitial(final String placement) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().cacheInterstitial(getActivity(), placement);
			}
		});
	}

	public static void openInterstitial(final String placement) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().openInterstitial(getActivity(), placement);
			}
		});

	}

	/**
	 * Each tracking overload forwards its arguments unchanged on the UI thread, and nothing is
	 * sent if no activity exists yet.
	 */
	public static void trackEvent(final String eventName) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().trackEvent(eventName);
			}
		});
	}

	public static void trackEvent(final String eventName, final double eventValue) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().trackEvent(eventName, eventValue);
			}
		});
	}

	public static void trackEvent(final String category, final String action, final String label, final double value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().trackEvent(category, action, label, value);
			}
		});
	}

	public static void trackPurchaseEvent(final String eventName, final double revenueAmount, final String currencyCode, final String orderId, final String itemId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().trackPurchaseEvent(eventName, revenueAmount, currencyCode, orderId, itemId);
			}
		});
	}

	public static void trackPurchaseEvent(final String eventName, final double revenueAmount, final String currency, final String orderId, final String productId, final String campaignId, final String contentId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().trackPurchaseEvent(eventName, revenueAmount, currency, orderId, productId, campaignId, contentId);
			}
		});
	}

	public static void trackPurchaseEvent(final String category, final String action, final String label, final double value, final String currency, final String orderId, final String productId, final String campaignId, final String contentId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.getInstance().trackPurchaseEvent(category, action, label, value, currency, orderId, productId, campaignId, contentId);
			}
		});
	}

	/**
	 * Method - set User Info
	 */
	public static void setUserId(final String userId) {
		// The user-info setters are static on ElbeLor but are still queued on the UI thread, so
		// their order relative to init and tracking calls follows the UI-thread queue.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.setUserId(userId);
			}
		});
	}

	public static void setUserServerId(final String userServerId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.setUserServerId(userServerId);
			}
		});
	}

	public static void setUserBirth(final String userBirth) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.setUserBirth(userBirth);
			}
		});
	}

	public static void setUserGender(final String userGender) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.setUserGender(userGender);
			}
		});
	}

	/**
	 * Level and friend count arrive as doubles and are passed through without conversion.
	 */
	public static void setUserLevel(final double userLevel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.setUserLevel(userLevel);
			}
		});
	}

	public static void setUserFriends(final double userFriends) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.setUserFriends(userFriends);
			}
		});
	}

	public static void setUserAccountType(final String accountType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ElbeLor.setUserAccountType(accountType);
			}
		});
	}
}
