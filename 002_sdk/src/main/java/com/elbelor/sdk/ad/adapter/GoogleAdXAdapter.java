/*
 * Requests interstitial and banner ads from the Google Mobile Ads library for the SDK's adapter
 * framework. Interstitials live in a map keyed by the caller's original placement, each entry
 * pairing the library ad with its PassbackItem. openInterstitial loads and then shows the ad.
 * cacheInterstitial loads the ad and registers this adapter with AdAdapterSelector so a later open
 * can find it. A failed load hands control to the next passback item through the superclass's
 * ...Next methods. Banner requests build an AdView on the main thread, allow one pending banner
 * per Context, and return it wrapped in an AdViewRepresenter through AdFlowListener.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AdViewRepresenter;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class GoogleAdXAdapter extends AdAdapter {
	/**
	 * Pairs a library interstitial with the PassbackItem it was built from, so loaded state and
	 * cache expiry can both be checked from one placement lookup.
	 */
	private static class AdInfo {
		InterstitialAd interstitialAd;
		PassbackItem passbackItem;

		AdInfo(InterstitialAd interstitialAd, PassbackItem passbackItem) {
			this.interstitialAd = interstitialAd;
			this.passbackItem = passbackItem;
		}
	}

	/**
	 * Keyed by original placement rather than ad unit id, so callbacks and lookups use the
	 * caller's name even after a passback changed the unit; entries go on close, on load failure
	 * or through removeCachedInterstitial.
	 */
	private Map<String, AdInfo> interstitialAdMap = new HashMap<>();
	/**
	 * Held weakly so a banner's Context is not kept alive by the adapter; this list acts as a
	 * guard that allows one pending banner per Context.
	 */
	private List<WeakReference<Context>> bannerContextList = new ArrayList<>();

	private void cleanUp(String placement) {
		interstitialAdMap.remove(placement);
	}

	@Override
	@NonNull
	public String getName() {
		return "adx";
	}

	@Override
	public void openInterstitial(final Activity activity, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
		// Reposts the same call on the main thread and returns, so everything below runs on the UI
		// thread where the library ad is created, loaded and shown.
		if (!CommonUtils.isMainThread()) {
			CommonUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					openInterstitial(activity, currentItem, passbackController);
				}
			});
			return;
		}

		final String placement = currentItem.getPlacement();
		final String originalPlacement = currentItem.getOriginalPlacement();

		// An existing entry is reused instead of loading again: a loaded ad is shown at once, a
		// loading one fails with RequestedTooSoon, and an entry in neither state also ends here
		// without a callback.
		if (StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
			AdInfo adInfo = interstitialAdMap.get(originalPlacement);
			if (adInfo != null) {
				if (adInfo.interstitialAd.isLoaded()) {
					AdManager.getInstance().notifyReadyToOpen(originalPlacement);
					adInfo.interstitialAd.show();
				} else if (adInfo.interstitialAd.isLoading()) {
					AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, originalPlacement, com.elbelor.sdk.Error.ErrorCode.VPErrorTypeRequestedTooSoon);
				}
				return;
			}
		}

		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		// Registered before loading, so a second open or cache call for the same placement takes
		// the early branch above while this load is in flight.
		interstitialAdMap.put(originalPlacement, new AdInfo(interstitialAd, currentItem));

		// The ad unit is the passback's current placement, while every callback reports
		// originalPlacement.
		interstitialAd.setAdUnitId(placement);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				AdManager.getInstance().executeCallbackOpenedInterstitial(originalPlacement);
			}

			@Override
			public void onAdClosed() {
				AdManager.getInstance().executeCallbackClosedInterstitial(originalPlacement, getName());
				cleanUp(originalPlacement);
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// The next passback item is tried first, and only then is this entry dropped from
				// the map.
				openInterstitialNext(activity, originalPlacement, passbackController);
				cleanUp(originalPlacement);
			}

			@Override
			public void onAdLoaded() {
				// The handler may have cancelled while the ad was loading; in that case the loaded
				// ad is not shown and a CanceledByHandler failure is reported.
				if (AdManager.getInstance().isInterstitialCancelled(activity, originalPlacement)) {
					AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, originalPlacement, com.elbelor.sdk.Error.ErrorCode.VPErrorTypeCanceledByHandler);
				} else {
					AdManager.getInstance().notifyReadyToOpen(originalPlacement);
					interstitialAd.show();
				}
			}
		});

		AdRequest.Builder builder = getDefaultAdRequestBuilder(currentItem);
		try {
			// If loadAd throws, the same fallthrough as a load failure runs; it is posted with
			// zero delay so it runs after this method has returned rather than inside it.
			interstitialAd.loadAd(builder.build());
		} catch (Exception e) {
			CommonUtils.runDelayedOnMainThread(new Runnable() {
				@Override
				public void run() {
					openInterstitialNext(activity, originalPlacement, passbackController);
					cleanUp(originalPlacement);
				}
			}, 0);
		}
	}

	@Override
	public void cacheInterstitial(final Context context, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
		if (!CommonUtils.isMainThread()) {
			CommonUtils.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					cacheInterstitial(context, currentItem, passbackController);
				}
			});
			return;
		}

		final String placement = currentItem.getPlacement();
		final String originalPlacement = currentItem.getOriginalPlacement();

		// A second cache request for the same placement fails with CachedInterstitialExists
		// instead of replacing the entry; an entry created by openInterstitial blocks it the same
		// way.
		if (StringUtils.isNotEmpty(originalPlacement) && interstitialAdMap.containsKey(originalPlacement)) {
			AdManager.getInstance().executeCallbackFailedToCacheInterstitial(originalPlacement, com.elbelor.sdk.Error.ErrorCode.VPErrorTypeCachedInterstitialExists);
			return;
		}

		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAdMap.put(originalPlacement, new AdInfo(interstitialAd, currentItem));

		interstitialAd.setAdUnitId(placement);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
				AdManager.getInstance().executeCallbackOpenedInterstitial(originalPlacement);
			}

			@Override
			public void onAdClosed() {
				AdManager.getInstance().executeCallbackClosedInterstitial(originalPlacement, getName());
				cleanUp(originalPlacement);
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				cacheInterstitialNext(context, originalPlacement, passbackController);
				cleanUp(originalPlacement);
			}

			@Override
			public void onAdLoaded() {
				// The timestamp starts the time-to-live window that isValidCache checks, and the
				// selector push lets a later open be routed to this adapter.
				currentItem.setCacheTimestamp(System.currentTimeMillis());
				AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(originalPlacement, GoogleAdXAdapter.this);
				AdManager.getInstance().executeCallbackToCachedInterstitial(originalPlacement);
			}
		});

		AdRequest.Builder builder = getDefaultAdRequestBuilder(currentItem);
		try {
			interstitialAd.loadAd(builder.build());
		} catch (Exception e) {
			CommonUtils.runDelayedOnMainThread(new Runnable() {
				@Override
				public void run() {
					cacheInterstitialNext(context, originalPlacement, passbackController);
					cleanUp(originalPlacement);
				}
			}, 0);
		}
	}

	@Override
	public boolean hasCachedInterstitial(String placement, String contentSeq) {
		// Returns true only when the ad has finished loading and its item's time-to-live has not
		// run out; contentSeq plays no part here.
		if (StringUtils.isNotEmpty(placement) && interstitialAdMap.containsKey(placement)) {
			AdInfo adInfo = interstitialAdMap.get(placement);
			return (
					adInfo.interstitialAd.isLoaded() &&
							adInfo.passbackItem.isValidCache()
			);
		}
		return false;
	}

	@Override
	@WorkerThread
	public boolean cacheBackupAds(Context context, String placement, @NonNull PassbackController passbackController) {
		// This adapter has no backup ads to cache.
		return false;
	}

	@Override
	public PassbackItem getCachedPassbackItem(String placement, String contentSeq) {
		// Returns the item even if its ad has not loaded or its cache has expired; use
		// hasCachedInterstitial to check readiness.
		AdInfo adInfo = interstitialAdMap.get(placement);
		if (adInfo != null) {
			return adInfo.passbackItem;
		}
		return null;
	}

	@Override
	public void removeCachedInterstitial(String placement, String contentSeq) {
		interstitialAdMap.remove(placement);
	}

	private void addHeldBannerContext(Context context) {
		bannerContextList.add(new WeakReference<>(context));
	}

	/**
	 * Compares by identity; a cleared reference yields null, which never matches a non-null
	 * Context.
	 */
	private boolean existsHeldBannerContext(Context context) {
		for (WeakReference<Context> reference : bannerContextList) {
			if (reference.get() == context) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns right after removing, so the loop never advances its iterator over the changed list;
	 * only the first matching entry is removed.
	 */
	private void removeHeldBannerContext(Context context) {
		for (WeakReference<Context> reference : bannerContextList) {
			if (reference.get() == context) {
				bannerContextList.remove(reference);
				return;
			}
		}
	}

	@Override
	@WorkerThread
	public void requestAd(@NonNull final AdRequestOptions options, @NonNull final PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
		// All banner work is handed to requestAdUiThread on the main thread.
		CommonUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				requestAdUiThread(options, currentItem, adFlowListener);
			}
		});
	}

	@NonNull
	private AdRequest.Builder getDefaultAdRequestBuilder(PassbackItem item) {
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		// Gender "M" or "F" (case-insensitive) maps to male or female, and any other value,
		// including a missing one, maps to unknown.
		Map<String, String> userInfo = ElbeLor.getUserInfo();
		if (userInfo != null) {
			String gender = userInfo.get("gender");
			if (StringUtils.isSameIgnoreCase(gender, "M")) {
				adRequestBuilder.setGender(AdRequest.GENDER_MALE);
			} else if (StringUtils.isSameIgnoreCase(gender, "F")) {
				adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
			} else {
				adRequestBuilder.setGender(AdRequest.GENDER_UNKNOWN);
			}

			String birthday = userInfo.get("birth"); // YYYYMMDD
			// The regex must match the whole string, so only digits are accepted; for "19900215"
			// the groups give year 1990, month 2 and day 15, and the calendar receives (1990, 1,
			// 15).
			if (StringUtils.isNotEmpty(birthday) && birthday.length() >= 6) {
				Pattern pattern = Pattern.compile("^(\\d+)(\\d{2})(\\d{2})");
				Matcher matcher = pattern.matcher(birthday);
				if (matcher.matches()) {
					int year = Integer.parseInt(matcher.group(1));
					int month = Integer.parseInt(matcher.group(2));
					int day = Integer.parseInt(matcher.group(3));
					// Calendar months are zero-based
					Date birthDate = new GregorianCalendar(year, month - 1, day).getTime();
					adRequestBuilder.setBirthday(birthDate);
				}
			}
		}

		adRequestBuilder.tagForChildDirectedTreatment(item.isChildrenDirected());

		return adRequestBuilder;
	}

	@UiThread
	private void requestAdUiThread(@NonNull final AdRequestOptions options, @NonNull final PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
		// If this Context already holds a banner, the request ends with noAd instead of building a
		// second AdView.
		if (existsHeldBannerContext(options.getContext())) {
			adFlowListener.fromUiThread().noAd();
			return;
		}
		addHeldBannerContext(options.getContext());

		AdSize adSize;
		// Standard sizes are mapped to library constants, so 320x100 becomes LARGE_BANNER, while
		// any other pair such as 468x60 becomes a custom AdSize(468, 60).
		if (currentItem.getEffectiveWidth() == 320 && currentItem.getEffectiveHeight() == 50) {
			adSize = AdSize.BANNER;
		} else if (currentItem.getEffectiveWidth() == 320 && currentItem.getEffectiveHeight() == 100) {
			adSize = AdSize.LARGE_BANNER;
		} else if (currentItem.getEffectiveWidth() == 300 && currentItem.getEffectiveHeight() == 250) {
			adSize = AdSize.MEDIUM_RECTANGLE;
		} else if (currentItem.getEffectiveWidth() == 728 && currentItem.getEffectiveHeight() == 90) {
			adSize = AdSize.LEADERBOARD;
		} else {
			adSize = new AdSize(currentItem.getEffectiveWidth(), currentItem.getEffectiveHeight());
		}

		// The Ad reports the request's placement and dimension, not the passback's.
		final Ad googleAd = new Ad(options.getPlacement(), options.getDimension());

		final AdView adView = new AdView(options.getContext());
		adView.setAdSize(adSize);
		adView.setAdUnitId(currentItem.getPlacement());

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				// Closing or failing releases the Context guard, so the next request for that
				// Context can load again.
				removeHeldBannerContext(options.getContext());
			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				removeHeldBannerContext(options.getContext());
				adFlowListener.fromUiThread().noAd();
			}

			@Override
			public void onAdLoaded() {
				// A successful load is delivered as a one-element list holding the Ad whose
				// representer wraps this view.
				ArrayList<Ad> adList = new ArrayList<>();
				adList.add(googleAd);
				adFlowListener.fromUiThread().filled(adList);
			}
		});

		AdViewRepresenter representer = new AdViewRepresenter() {
			// The view is held weakly, so width, height, pause and resume quietly fall back (0 or
			// no-op) once it has been collected.
			private WeakReference<AdView> viewRef = new WeakReference<>(adView);
			private VPAdView.Listener listener;

			@Override
			public int getWidth() {
				if (viewRef.get() != null) {
					return viewRef.get().getAdSize().getWidth();
				}
				return 0;
			}

			@Override
			public int getHeight() {
				if (viewRef.get() != null) {
					return viewRef.get().getAdSize().getHeight();
				}
				return 0;
			}

			// Releases the Context guard using the view's own Context, destroys the view, and then
			// tells the container listener it closed.
			@Override
			public void destroy() {
				if (viewRef.get() != null) {
					removeHeldBannerContext(viewRef.get().getContext());
					viewRef.get().destroy();
				}

				if (listener != null) {
					listener.onClosed();
				}
			}

			@Override
			public void pause() {
				if (viewRef.get() != null) {
					viewRef.get().pause();
				}
			}

			@Override
			public void resume() {
				if (viewRef.get() != null) {
					viewRef.get().resume();
				}
			}

			@Override
			public VPAdView.Listener getAdViewListener() {
				return listener;
			}

			// Adds the view centred at its natural size, keeps the listener for destroy, and fires
			// onLoaded straight away, because the ad has already loaded by the time it is placed.
			@Override
			public void addViewToParent(VPAdView adContainerView, VPAdView.Listener listener) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER);
				if (viewRef.get() != null) {
					adContainerView.addView(viewRef.get(), layoutParams);
				}
				this.listener = listener;
				if (listener != null) {
					listener.onLoaded();
				}
			}
		};
		googleAd.setAdViewRepresenter(representer);

		AdRequest.Builder builder = getDefaultAdRequestBuilder(currentItem);
		try {
			// A thrown loadAd is handled like onAdFailedToLoad, posted so it runs after this
			// method returns.
			adView.loadAd(builder.build());
		} catch (Exception e) {
			CommonUtils.runDelayedOnMainThread(new Runnable() {
				@Override
				public void run() {
					removeHeldBannerContext(options.getContext());
					adFlowListener.fromUiThread().noAd();
				}
			}, 0);
		}
	}
}
