/*
 * Plugs the AdColony SDK into the interstitial fallback chain for opening and caching; its plain
 * ad request always answers no ad. A placement string of the form appId/zone1,zone2 sets up the
 * SDK, and once zones are known every later request uses one of them. Per placement,
 * interstitialAdMap tracks a loading, filled or no-fill state that openInterstitial and
 * cacheInterstitial read to decide whether to show, report an error, or pass on to the next
 * PassbackItem. Rewards arrive through one global AdColony listener that forwards to a per-zone
 * listener and then drops it. The open and cache entry points re-post themselves to the main
 * thread before touching this state.
 */
package com.elbelor.sdk.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.Error.ErrorCode;
import com.elbelor.sdk.DeviceIdManager;
import com.elbelor.sdk.VPReward;
import com.elbelor.sdk.ElbeLor;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.system.AppInfo;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class AdColonyAdapter extends AdAdapter {
    private static final String TAG = "AdColonyAdapter";

    /**
     * Keyed by the original placement. A null interstitial with status Open or Cache means a
     * request is still loading; NoFill means AdColony had nothing; a non-null interstitial is
     * ready until it expires.
     */
    private Map<String, AdInfo> interstitialAdMap = new HashMap<>();
    /**
     * Zone IDs parsed by configure; once non-empty it is not cleared in this class, so configure
     * does its setup only once per adapter instance.
     */
    private Set<String> checkingZones = new HashSet<>();
    /**
     * Zone ID to the reward listener for the ad shown in that zone; the global listener set in
     * configure removes each entry after one reward.
     */
    private Map<String, AdColonyRewardListener> rewardListenerMap = new HashMap<>();

    private enum AdStatus {
        Open,
        NoFill,
        Cache,
    }

    /**
     * State changes below replace the whole AdInfo in the map rather than editing its fields.
     */
    private static class AdInfo {
        @Nullable
        AdColonyInterstitial interstitial;
        AdStatus status;
        PassbackItem passbackItem;

        AdInfo(@Nullable AdColonyInterstitial interstitial, AdStatus status, PassbackItem passbackItem) {
            this.interstitial = interstitial;
            this.status = status;
            this.passbackItem = passbackItem;
        }
    }

    private void configure(Context context, PassbackItem currentItem) {
        // Once zones are known, placement strings of later items are ignored, even if they name
        // another app or other zones.
        if (!checkingZones.isEmpty())
            return;

        String placement = currentItem.getPlacement();
        String[] appIdAndZoneIds = placement.split("/");

        // A placement without exactly one slash leaves checkingZones empty, which callers treat as
        // a reason to move on; e.g. "app1/z1,z2" gives appId "app1" and zones z1 and z2, while
        // "app1" or "a/b/c" do nothing.
        if (appIdAndZoneIds.length != 2)
            return;

        String appId = appIdAndZoneIds[0];
        String[] zoneIds = appIdAndZoneIds[1].split(",");

        checkingZones.clear();
        checkingZones.addAll(Arrays.asList(zoneIds));

        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        appOptions.setAppVersion(AppInfo.getVersionName());
        String advertisingId = DeviceIdManager.getInstance().getAdvertisingId();
        // The user ID is set only when an advertising ID exists, and its value comes from
        // getDeviceIdFromAid rather than the advertising ID itself.
        if (StringUtils.isNotEmpty(advertisingId)) {
            appOptions.setUserID(DeviceIdManager.getInstance().getDeviceIdFromAid());
        }

        // The SDK is configured only with an Activity; a non-Activity context still records the
        // zones, so later calls skip this setup.
        if (context instanceof Activity) {
            AdColony.configure((Activity)context, appOptions, appId, zoneIds);
        }

        // One global listener dispatches by zone ID and then removes that zone's listener, so each
        // registered listener handles at most one reward.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                String zoneId = adColonyReward.getZoneID();
                AdColonyRewardListener listener = rewardListenerMap.get(zoneId);
                if (listener != null) {
                    listener.onReward(adColonyReward);
                }
                rewardListenerMap.remove(zoneId);
            }
        });
    }

    private String getAnyAvailableZone() {
        // HashSet iteration order is unspecified, so with several zones the one chosen does not
        // follow their order in the placement string; null only when no zones are known.
        return checkingZones.isEmpty() ? null : checkingZones.iterator().next();
    }

    private void putRewardListener(String zoneId, final PassbackItem currentItem) {
        rewardListenerMap.put(zoneId, new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                ElbeLor vp = ElbeLor.getInstance();
                ElbeLor.ElbeLorListener listener = vp.getListener();
                if (listener != null && adColonyReward.success()) {
                    String name;
                    int amount;

                    // The item's own reward wins only when its name is non-empty and its amount
                    // positive; otherwise AdColony's reward name and amount are used.
                    if (StringUtils.isNotEmpty(currentItem.getRewardName()) && currentItem.getRewardAmount() > 0) {
                        name = currentItem.getRewardName();
                        amount = currentItem.getRewardAmount();
                    } else {
                        name = adColonyReward.getRewardName();
                        amount = adColonyReward.getRewardAmount();
                    }

                    // Nothing is reported if the chosen pair still lacks a name or a positive
                    // amount, or if the reward was unsuccessful or no listener is set.
                    if (StringUtils.isNotEmpty(name) && amount > 0) {
                        VPReward reward = new VPReward(VPReward.RewardType.Video, name, amount, null);
                        ArrayList<VPReward> rewards = new ArrayList<>();
                        rewards.add(reward);
                        listener.onRequestedReward(vp, currentItem.getOriginalPlacement(), rewards);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return "adcolony";
    }

    @Override
    @WorkerThread
    public void requestAd(@NonNull AdRequestOptions request, PassbackItem passbackItem, @NonNull AdFlowListener callback) {
        // AdColony is not used for this request flow; the callback is told at once that there is
        // no ad.
        callback.noAd();
    }

    @Override
    public void openInterstitial(@NonNull final Activity activity,
                                 @NonNull final PassbackItem currentItem,
                                 @NonNull final PassbackController passbackController) {
        // Re-posts the same call to the main thread and returns, so everything below, including
        // the map access, runs on the main thread.
        if (!CommonUtils.isMainThread()) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    openInterstitial(activity, currentItem, passbackController);
                }
            });
            return;
        }
        ElbeLor vp = ElbeLor.getInstance();
        ElbeLor.ElbeLorListener listener = vp.getListener();
        final String placement = currentItem.getOriginalPlacement();

        AdInfo adInfo = interstitialAdMap.get(placement);
        if (adInfo != null) {
            // Ready and unexpired: shows it unless AdManager reports the open as cancelled for
            // this placement.
            if (adInfo.interstitial != null && !adInfo.interstitial.isExpired()) {
                if (AdManager.getInstance().isInterstitialCancelled(activity, placement)) {
                    AdManager.getInstance().executeCallbackFailedToOpenInterstitial(activity, placement,
                            ErrorCode.VPErrorTypeCanceledByHandler);
                } else {
                    AdManager.getInstance().notifyReadyToOpen(placement);
                    adInfo.interstitial.show();
                }
            } else {
                // No fill or an expired ad sends the open down the chain; a request still loading
                // is answered with RequestedTooSoon, sent straight to the listener rather than
                // through AdManager.
                if (adInfo.status == AdStatus.NoFill || (adInfo.interstitial != null && adInfo.interstitial.isExpired())) {
                    AdAdapter.openInterstitialNext(activity, placement, passbackController);
                } else {
                    try {
                        if (listener != null) {
                            listener.onFailedToOpenInterstitial(vp, placement,
                                    ErrorCode.VPErrorTypeRequestedTooSoon.getErrorMessage());
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        } else {
            // The pending entry is stored before configuring, so a repeat call while the request
            // loads reaches the RequestedTooSoon branch above.
            interstitialAdMap.put(placement, new AdInfo(null, AdStatus.Open, currentItem));
            configure(activity, currentItem);
            if (!checkingZones.isEmpty()) {
                String zoneId = getAnyAvailableZone();
                if (StringUtils.isNullOrEmpty(zoneId)) {
                    interstitialAdMap.remove(placement);
                    // zone 이 없으면 다음 adapter 로 넘어감.
                    AdAdapter.openInterstitialNext(activity, placement, passbackController);
                    return;
                }

                VPLog.d(TAG, "AdColony will request interstitial. (" + zoneId + ")");
                // The reward listener is set before the request, and again in onOpened, because
                // the global listener removes it after each reward.
                putRewardListener(zoneId, currentItem);
                requestNewInterstitial(zoneId, currentItem);
            } else {
                interstitialAdMap.remove(placement);
            }
            // The chain continues even after a request has started, so this open is served by the
            // next item while AdColony loads in the background for a later open.
            AdAdapter.openInterstitialNext(activity, placement, passbackController);
        }
    }

    private void requestNewInterstitial(final String zoneId, final PassbackItem currentItem) {
        ElbeLor vp = ElbeLor.getInstance();
        ElbeLor.ElbeLorListener listener = vp.getListener();
        // listener is captured now, so onClosed below checks the listener that existed when the
        // request was made.
        final String placement = currentItem.getOriginalPlacement();

        AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                VPLog.d(TAG, "AdColony request is filled");
                // A filled ad keeps status Open; the next openInterstitial for this placement
                // shows it.
                interstitialAdMap.put(placement, new AdInfo(adColonyInterstitial, AdStatus.Open, currentItem));
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                VPLog.d(TAG, "AdColony request is not filled");
                interstitialAdMap.put(placement, new AdInfo(null, AdStatus.NoFill, currentItem));
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                putRewardListener(zoneId, currentItem);
                AdManager.getInstance().executeCallbackOpenedInterstitial(placement);
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                if (listener != null) {
                    try {
                        AdManager.getInstance().executeCallbackClosedInterstitial(placement, getName());
                    } catch (Exception ignore) {
                    }
                }

                // After a close or an expiry the entry goes back to loading and a new request is
                // made for the same zone, keeping one ad preloaded for the placement.
                interstitialAdMap.put(placement, new AdInfo(null, AdStatus.Open, currentItem));
                requestNewInterstitial(zoneId, currentItem);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                interstitialAdMap.put(placement, new AdInfo(null, AdStatus.Open, currentItem));
                requestNewInterstitial(zoneId, currentItem);
            }
        });
    }

    @Override
    public void cacheInterstitial(@NonNull final Context context,
                                  @NonNull final PassbackItem currentItem,
                                  @NonNull final PassbackController passbackController) {
        // Same main-thread re-post as in openInterstitial.
        if (!CommonUtils.isMainThread()) {
            CommonUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cacheInterstitial(context, currentItem, passbackController);
                }
            });
            return;
        }

        ElbeLor vp = ElbeLor.getInstance();
        ElbeLor.ElbeLorListener listener = vp.getListener();
        final String placement = currentItem.getOriginalPlacement();

        AdInfo adInfo = interstitialAdMap.get(placement);
        if (adInfo != null) {
            // An unexpired ad is already held, so caching again fails with
            // CachedInterstitialExists.
            if (adInfo.interstitial != null && !adInfo.interstitial.isExpired()) {
                AdManager.getInstance().executeCallbackFailedToCacheInterstitial(placement,
                        ErrorCode.VPErrorTypeCachedInterstitialExists);
            } else {
                // NoFill or an expired ad passes to the next item; a request still loading fails
                // with RequestedTooSoon.
                if (adInfo.status == AdStatus.NoFill || (adInfo.interstitial != null && adInfo.interstitial.isExpired())) {
                    AdAdapter.cacheInterstitialNext(context, placement, passbackController);
                } else {
                    AdManager.getInstance().executeCallbackFailedToCacheInterstitial(placement,
                            ErrorCode.VPErrorTypeRequestedTooSoon);
                }
            }
        } else {
            // Status Cache marks this entry as made by the cache path; the map is shared with
            // openInterstitial, so each path sees the other's entries.
            interstitialAdMap.put(placement, new AdInfo(null, AdStatus.Cache, currentItem));
            configure(context, currentItem);
            if (!checkingZones.isEmpty()) {
                String zoneId = getAnyAvailableZone();
                if (StringUtils.isNullOrEmpty(zoneId)) {
                    interstitialAdMap.remove(placement);
                    // zone 이 없으면 다음 adapter 로 넘어감.
                    AdAdapter.cacheInterstitialNext(context, placement, passbackController);
                    return;
                }

                VPLog.d(TAG, "AdColony will request interstitial. (" + zoneId + ")");

                putRewardListener(zoneId, currentItem);
                AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                        VPLog.d(TAG, "AdColony request is filled");
                        // The fill time is stamped on the item, and the adapter is recorded in
                        // AdAdapterSelector so the cached ad can be found by placement later.
                        currentItem.setCacheTimestamp(System.currentTimeMillis());
                        interstitialAdMap.put(placement, new AdInfo(adColonyInterstitial, AdStatus.Cache, currentItem));
                        AdAdapterSelector.getInstance().pushCachedInterstitialAdapter(placement, AdColonyAdapter.this);
                        AdManager.getInstance().executeCallbackToCachedInterstitial(placement);
                    }

                    @Override
                    public void onRequestNotFilled(AdColonyZone zone) {
                        VPLog.d(TAG, "AdColony request is not filled");
                        interstitialAdMap.put(placement, new AdInfo(null, AdStatus.NoFill, currentItem));
                        // Unlike the open path, the cache chain moves on only after AdColony
                        // reports no fill.
                        AdAdapter.cacheInterstitialNext(context, placement, passbackController);
                    }

                    @Override
                    public void onOpened(AdColonyInterstitial ad) {
                        putRewardListener(zoneId, currentItem);
                        AdManager.getInstance().executeCallbackOpenedInterstitial(placement);
                    }

                    @Override
                    public void onClosed(AdColonyInterstitial ad) {
                        if (listener != null) {
                            try {
                                AdManager.getInstance().executeCallbackClosedInterstitial(placement, getName());
                            } catch (Exception ignore) {
                            }
                        }

                        // After a cached ad closes or expires, the entry is removed rather than
                        // re-requested, so the next cache call starts a fresh request.
                        interstitialAdMap.remove(placement);
                    }

                    @Override
                    public void onExpiring(AdColonyInterstitial ad) {
                        interstitialAdMap.remove(placement);
                    }
                });
            } else {
                // No zones could be parsed from the placement, so caching passes to the next item.
                interstitialAdMap.remove(placement);
                AdAdapter.cacheInterstitialNext(context, placement, passbackController);
            }
        }
    }

    @Override
    public boolean hasCachedInterstitial(String placement, String token) {
        // The token is not used; an entry counts only with a non-null, unexpired interstitial
        // whose PassbackItem still reports a valid cache.
        if (StringUtils.isNotEmpty(placement) && interstitialAdMap.containsKey(placement)) {
            AdInfo adInfo = interstitialAdMap.get(placement);
            return adInfo.interstitial != null && !adInfo.interstitial.isExpired() && adInfo.passbackItem.isValidCache();
        }
        return false;
    }

    @Override
    public boolean cacheBackupAds(Context context, String placement, @NonNull PassbackController passbackController) {
        // Backup ads are not cached by this adapter; cacheInterstitialNext uses the default
        // adapter for that.
        return false;
    }

    @Override
    public PassbackItem getCachedPassbackItem(String placement, String token) {
        // Returns the item for any entry, including one still loading or marked NoFill; the token
        // is not used.
        AdInfo adInfo = interstitialAdMap.get(placement);
        if (adInfo != null) {
            return adInfo.passbackItem;
        }
        return null;
    }

    @Override
    public void removeCachedInterstitial(String placement, String token) {
        // Drops the entry only; zones, SDK setup and reward listeners stay, and the next open or
        // cache call starts a new request.
        interstitialAdMap.remove(placement);
    }
}
