/*
 * Keeps the SDK's ad adapters in one process-wide instance. initInstance(Context) checks for the
 * Google, Facebook and AdColony ad libraries and registers an adapter by name for each one it
 * finds. getAdAdapter() hands out an ElbeLorAdAdapter that is reused until the session id changes.
 * A per-placement map records which adapter holds a cached interstitial. getInstance returns null
 * until one of the initInstance overloads has run, and none of the maps is synchronized.
 */
package com.elbelor.sdk.ad.adapter;

import android.content.Context;
import android.os.Build;

import com.adcolony.sdk.AdColonyAdViewActivity;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.HashMap;
import java.util.Map;

public class AdAdapterSelector
{
    private static AdAdapterSelector instance;

    /**
     * Adapters registered at start-up, keyed by getName(); a second adapter with the same name
     * replaces the first.
     */
    private final Map<String, AdAdapter> adapterMap = new HashMap<>();
    /**
     * Maps a placement id to the adapter that cached an interstitial for it; filled by
     * pushCachedInterstitialAdapter and emptied by popCachedInterstitialAdapter.
     */
    private final Map<String, AdAdapter> cachedAdapter = new HashMap<>();
    /**
     * This field and latestSessionKey form a one-entry cache for getAdAdapter() and are always
     * updated together.
     */
    private AdAdapter latestAdapter;
    private String latestSessionKey;

    public static AdAdapterSelector getInstance() {
        return instance;
    }

    private AdAdapterSelector() {}

    /**
     * Registers no third-party adapters, so getAdAdapter(name) then returns null for every name.
     */
    public static void initInstance() {
        instance = new AdAdapterSelector();
    }

    /**
     * Replaces the instance, then registers each third-party adapter whose SDK activity class is
     * on the classpath and declared in the manifest, keyed by its getName().
     */
    public static void initInstance(Context context) {
        instance = new AdAdapterSelector();

        // Each library is checked in its own try block, so a missing one skips only its own
        // adapter. Class.forName throws when the class is absent, and the Exception | Error catch
        // silently swallows that as well as linkage errors.
        try {
            final Class<?> admob = Class.forName("com.google.android.gms.ads.AdActivity");
            if (admob != null) {
                if (!CommonUtils.containsActivity(context, admob)) {
                    VPLog.cp("AdAdapterSelector", "There is not 'com.google.android.gms.ads.AdActivity' info in AndroidManifest.xml.");
                } else {
                    AdAdapter googleAdxAdAdapter = new GoogleAdXAdapter();
                    instance.adapterMap.put(googleAdxAdAdapter.getName(), googleAdxAdAdapter);
                }
            }
        } catch (Exception | Error e) {
        }

        try {
            final Class<?> facebook = Class.forName("com.facebook.ads.InterstitialAdActivity");
            // Facebook needs API level HONEYCOMB or newer; on older devices the adapter is skipped
            // without a log line.
            if (facebook != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                if (!CommonUtils.containsActivity(context, facebook)) {
                    VPLog.cp("AdAdapterSelector", "There is not 'com.facebook.ads.InterstitialAdActivity' info in AndroidManifest.xml.");
                } else {
                    AdAdapter facebookAudienceNetworkAdapter = new FacebookAudienceNetworkAdapter();
                    instance.adapterMap.put(facebookAudienceNetworkAdapter.getName(), facebookAudienceNetworkAdapter);
                }
            }
        } catch (Exception | Error e) {
        }

        try {
            final Class<?> adcolony = Class.forName("com.adcolony.sdk.AdColonyInterstitialActivity");
            // AdColony needs ICE_CREAM_SANDWICH or newer and both of its activities in the
            // manifest; only the first missing activity is logged.
            if (adcolony != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                if (!CommonUtils.containsActivity(context, adcolony)) {
                    VPLog.cp("AdAdapterSelector", "There is not 'com.adcolony.sdk.AdColonyInterstitialActivity' info in AndroidManifest.xml.");
                } else if (!CommonUtils.containsActivity(context, AdColonyAdViewActivity.class)) {
                    VPLog.cp("AdAdapterSelector", "There is not 'com.adcolony.sdk.AdColonyAdViewActivity' info in AndroidManifest.xml.");
                } else {
                    AdAdapter adColonyAdapter = new AdColonyAdapter();
                    instance.adapterMap.put(adColonyAdapter.getName(), adColonyAdapter);
                }

            }
        } catch (Exception | Error e) {
        }
    }

    public void refresh() {}

    /**
     * Builds a new ElbeLorAdAdapter on the first call, or when SessionManager reports a different
     * session id, and stores it with that id. For example, ids "A", "A", "B" yield adapter 1,
     * adapter 1, adapter 2.
     */
    public AdAdapter getAdAdapter()
    {
        String sessionKey = SessionManager.getInstance().getSessionId();

        boolean noCachedAdapter = latestAdapter == null;
        boolean sessionHasChanged = StringUtils.isDifferent(sessionKey, latestSessionKey);

        if (noCachedAdapter || sessionHasChanged) {
            AdAdapter adAdapter = createAdAdapter();
            latestSessionKey = sessionKey;
            latestAdapter = adAdapter;
            return adAdapter;
        } else {
            return latestAdapter;
        }
    }

    public AdAdapter getAdAdapter(String name) {
        return adapterMap.get(name);
    }

    /**
     * One adapter per placement; a later push replaces the earlier one.
     */
    void pushCachedInterstitialAdapter(String placement, AdAdapter adAdapter) {
        cachedAdapter.put(placement, adAdapter);
    }

    /**
     * Reads the entry without removing it, whereas popCachedInterstitialAdapter also clears it;
     * both return null for an unknown placement.
     */
    public AdAdapter getCachedInterstitialAdapter(String placement) {
        return cachedAdapter.get(placement);
    }

    public AdAdapter popCachedInterstitialAdapter(String placement) {
        return cachedAdapter.remove(placement);
    }

    private AdAdapter createAdAdapter() {
        return new ElbeLorAdAdapter();
    }
}
