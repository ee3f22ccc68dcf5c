/*
 * Connects the Facebook Audience Network SDK to the mediation flow for interstitials, which are
 * either opened directly or cached, and for 320x50 or medium-rectangle banners. Interstitial calls
 * always run on the main looper, reposting themselves when needed. Each live InterstitialAd is
 * stored in a map keyed by the requested placement, and is removed and destroyed when dismissed or
 * on error. On network errors, control passes to the next passback step through
 * openInterstitialNext or cacheInterstitialNext. Banner requests allow one held banner per
 * Context, and the returned Ad's representer adds the network view to a container and frees that
 * Context slot on destroy.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.VPAdView;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.AdViewRepresenter;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* package */ class FacebookAudienceNetworkAdapter extends AdAdapter {
    /**
     * Keeps the passback item alongside its network ad so cache checks and getCachedPassbackItem
     * can reach the item's state.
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
     * Keyed by the original requested placement, not the network placement id, so each requested
     * placement has at most one live network interstitial.
     */
    private Map<String, AdInfo> interstitialAdMap = new HashMap<>();
    /**
     * Contexts that currently hold a banner, held weakly so this list does not keep them alive;
     * lookups compare by identity.
     */
    private List<WeakReference<Context>> bannerContextList = new ArrayList<>();

    /**
     * Removing before destroying keeps a destroyed ad out of the map; an unknown placement is a
     * no-op.
     */
    private void cleanUp(String requestedPlacement) {
        AdInfo adInfo = interstitialAdMap.remove(requestedPlacement);
        if (adInfo != null) {
            adInfo.interstitialAd.destroy();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public void openInterstitial(final Activity activity, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
        // Threads without a looper get null here, so they take the repost branch as well.
        Looper looper = Looper.myLooper();
        if(looper != null && looper.equals(Looper.getMainLooper())) {
            // main-threaded
            final String requestedPlacement = currentItem.getOriginalPlacement();


            // An existing entry comes from an earlier open or cache on this placement. If it has
            // loaded it is shown now; if it is still loading, the caller gets RequestedTooSoon
            // instead of a second load.
            if (StringUtils.isNotEmpty(requestedPlacement)
                    && interstitialAdMap.containsKey(requestedPlacement)) {
                AdInfo adInfo = interstitialAdMap.get(requestedPlacement);
                if(adInfo != null) {
                    if (adInfo.interstitialAd.isAdLoaded()) {
                        AdManager.getInstance().
                                notifyReadyToOpen(requestedPlacement);
                        adInfo.interstitialAd.show();
                    } else {
                        AdManager.getInstance().
                                executeCallbackFailedToOpenInterstitial(activity,
                                        requestedPlacement,
                                        ErrorCode.VPErrorTypeRequestedTooSoon);
                    }
                    return;
                }
            }

            // The network ad uses the item's placement id, while the map and every callback use
            // the requested placement.
            String placement = currentItem.getPlacement();
            final InterstitialAd interstitialAd = new InterstitialAd(activity, placement);
            // Registered before loadAd so a later open for the same placement finds it pending
            // instead of starting another load.
            interstitialAdMap.put(requestedPlacement, new AdInfo(interstitialAd, currentItem));

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    AdManager.getInstance().
                            executeCallbackOpenedInterstitial(requestedPlacement);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AdManager.getInstance().
                            executeCallbackClosedInterstitial(requestedPlacement,
                                    getName());
                    // Cleanup waits for dismissal because the ad must stay alive while it is on
                    // screen.
                    cleanUp(requestedPlacement);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // The next passback item is started first; only then is this failed ad dropped
                    // and destroyed.
                    openInterstitialNext(activity, requestedPlacement, passbackController);
                    cleanUp(requestedPlacement);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // check canceled
                    if(AdManager.getInstance().
                            isInterstitialCancelled(activity, requestedPlacement)) {
                        AdManager.getInstance().
                                executeCallbackFailedToOpenInterstitial(activity,
                                        requestedPlacement,
                                        ErrorCode.VPErrorTypeCanceledByHandler);
                    } else {
                        AdManager.getInstance().
                                notifyReadyToOpen(requestedPlacement);
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        } else {
            // Reposts the identical call onto the main looper, so map access and SDK calls happen
            // on one thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    openInterstitial(activity, currentItem, passbackController);

                }
            });
        }
    }

    @Override
    public void cacheInterstitial(final Context context, final PassbackItem currentItem, @NonNull final PassbackController passbackController) {
        Looper looper = Looper.myLooper();
        if(looper != null && looper.equals(Looper.getMainLooper())) {
            final String placement = currentItem.getPlacement();
            final String requestedPlacement = currentItem.getOriginalPlacement();

            // Unlike openInterstitial, any existing entry, loaded or still loading, makes caching
            // fail with CachedInterstitialExists.
            if (StringUtils.isNotEmpty(requestedPlacement)
                    && interstitialAdMap.containsKey(requestedPlacement)) {
                AdManager.getInstance().
                        executeCallbackFailedToCacheInterstitial(requestedPlacement,
                                ErrorCode.VPErrorTypeCachedInterstitialExists);
                return;
            }

            final InterstitialAd interstitialAd = new InterstitialAd(context, placement);
            interstitialAdMap.put(requestedPlacement, new AdInfo(interstitialAd, currentItem));

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    AdManager.getInstance().
                            executeCallbackOpenedInterstitial(requestedPlacement);
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AdManager.getInstance().
                            executeCallbackClosedInterstitial(requestedPlacement,
                                    getName());
                    cleanUp(requestedPlacement);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A cache failure moves on to the next passback item, then drops this entry.
                    cacheInterstitialNext(context, requestedPlacement, passbackController);
                    cleanUp(requestedPlacement);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Records the load time on the same item whose isValidCache is consulted by
                    // hasCachedInterstitial.
                    currentItem.setCacheTimestamp(System.currentTimeMillis());

                    // Registers this adapter as holding a ready interstitial before the cached
                    // callback reaches the caller.
                    AdAdapterSelector.getInstance().
                            pushCachedInterstitialAdapter(requestedPlacement,
                                    FacebookAudienceNetworkAdapter.this);

                    AdManager.getInstance().
                            executeCallbackToCachedInterstitial(requestedPlacement);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cacheInterstitial(context, currentItem, passbackController);
                }
            });
        }
    }

    @Override
    public boolean hasCachedInterstitial(String requestedPlacement, String previousContentSeq) {

        // True only when the network ad has finished loading and the stored item also passes
        // isValidCache; previousContentSeq is not consulted.
        if (StringUtils.isNotEmpty(requestedPlacement)
                && interstitialAdMap.containsKey(requestedPlacement)) {
            AdInfo adInfo = interstitialAdMap.get(requestedPlacement);
            if (adInfo.interstitialAd.isAdLoaded() && adInfo.passbackItem.isValidCache()) {
                return true;
            }
        }
        return false;
    }

    @WorkerThread
    @Override
    public boolean cacheBackupAds(Context context, String requestedPlacement, @NonNull PassbackController passbackController) {
        // This adapter never caches backup ads.
        return false;
    }

    @Override
    public PassbackItem getCachedPassbackItem(String requestedPlacement, String previousContentSeq) {
        // Returns the stored item even while its ad is still loading.
        AdInfo adInfo = interstitialAdMap.get(requestedPlacement);
        if(adInfo != null) {
            return adInfo.passbackItem;
        }
        return null;
    }

    @Override
    public void removeCachedInterstitial(String requestedPlacement, String previousContentSeq) {
        // Drops the map entry and destroys the network ad.
        cleanUp(requestedPlacement);
    }

    private void addHeldBannerContext(Context context) {
        bannerContextList.add(new WeakReference(context));
    }

    private boolean existsHeldBannerContext(Context context) {
        for(WeakReference<Context> r : bannerContextList) {
            // Identity comparison: only the same Context instance counts as held.
            if(r.get() == context) {
                return true;
            }
        }
        return false;
    }

    private void removeHeldBannerContext(Context context) {
        for(WeakReference<Context> r : bannerContextList) {
            if(r.get() == context) {
                // Breaking right after the removal stops the for-each before it continues over a
                // changed list, which would throw ConcurrentModificationException.
                bannerContextList.remove(r);
                break;
            }
        }
    }

    @WorkerThread
    @Override
    public void requestAd(@NonNull final AdRequestOptions options, final PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
        // The AdView and its listener are created on the main thread, whatever thread calls this.
        CommonUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                requestAdUiThread(options, currentItem, adFlowListener);
            }
        });
    }

    @UiThread
    private void requestAdUiThread(@NonNull final AdRequestOptions options, final PassbackItem currentItem, @NonNull final AdFlowListener adFlowListener) {
        // A Context that already holds a banner gets noAd without any network request.
        if(existsHeldBannerContext(options.getContext())) {
            adFlowListener.fromUiThread().noAd();
            return;
        }
        // The slot is taken before the size check, so every later failure path must release it
        // again.
        addHeldBannerContext(options.getContext());

        final AdSize size;
        // Only two dimensions are supported; any other AdDimension releases the slot just taken
        // and reports noAd.
        if(options.getDimension().equals(AdDimension._320x50)) {
            size = AdSize.BANNER_HEIGHT_50;
        } else if(options.getDimension().equals(AdDimension.MEDIUM_RECTANGLE)) {
            size = AdSize.RECTANGLE_HEIGHT_250;
        } else {
            removeHeldBannerContext(options.getContext());
            adFlowListener.fromUiThread().noAd();
            return;
        }
		// Wrapper returned to the flow, built from the requested placement and dimension.
		final com.elbelor.sdk.ad.Ad facebookAd = new com.elbelor.sdk.ad.Ad(options.getPlacement(), options.getDimension());

		String placement = currentItem.getPlacement();
		final AdView adView = new AdView(options.getContext(), placement, size);

        adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
                // Releasing on error lets the same Context request a banner again.
                removeHeldBannerContext(options.getContext());
				adFlowListener.fromUiThread().noAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				ArrayList<com.elbelor.sdk.ad.Ad> adList = new ArrayList<com.elbelor.sdk.ad.Ad>();
				adList.add(facebookAd);
				// After a successful fill the Context slot stays held until the representer's
				// destroy runs.
				adFlowListener.fromUiThread().filled(adList);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});

        AdViewRepresenter representer = new AdViewRepresenter() {
            // Held weakly so the representer does not keep the view alive; every use reads the
            // reference again and checks it for null.
            private WeakReference<AdView> viewRef = new WeakReference<>(adView);
            private VPAdView.Listener listener;

            @Override
            public void addViewToParent(VPAdView container, VPAdView.Listener adViewListener) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                if (viewRef.get() != null) {
                    container.addView(viewRef.get(), layoutParams);
                }


                // The listener is stored and told onLoaded even when the view has been collected
                // and nothing was added.
                listener = adViewListener;
                if(listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void resume() {

            }

            @Override
            public void pause() {

            }

            @Override
            public void destroy() {
                if (viewRef.get() != null) {
                    // The slot is released through the view's context; if the view has already
                    // been collected, this step and the destroy are skipped.
                    removeHeldBannerContext(viewRef.get().getContext());
                    viewRef.get().destroy();
                }

                if(listener != null) {
                    // onClosed fires whether or not the view still existed.
                    listener.onClosed();
                }
            }

            @Override
            public int getWidth() {
                // Size comes from the AdSize chosen at request time, not from the laid-out view.
                return size.getWidth();
            }

            @Override
            public int getHeight() {
                return size.getHeight();
            }

            @Override
            public VPAdView.Listener getAdViewListener() {
                return listener;
            }
        };
        // Attached before loading so the Ad passed to filled already carries its representer.
        facebookAd.setAdViewRepresenter(representer);

		// Results arrive only through the listener above; this method returns without a result.
		adView.loadAd();


    }
}
