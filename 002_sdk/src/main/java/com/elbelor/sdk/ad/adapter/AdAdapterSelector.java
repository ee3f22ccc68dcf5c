/*
 * Keeps the process-wide registry of ad adapters and related per-placement state. initInstance
 * must run before getInstance returns anything but null. It registers the default adapter, then
 * each third-party network adapter whose library classes load and whose required activities are
 * declared in the app manifest. Besides lookups by adapter name, it records which adapter holds a
 * cached interstitial for each placement and which placements were flagged for cancellation.
 */
package com.elbelor.sdk.ad.adapter;

import android.content.Context;
import android.os.Build;

import com.adcolony.sdk.AdColonyAdViewActivity;
import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdAdapterSelector {

    /**
     * Null until initInstance runs; getInstance does not create it.
     */
    private static AdAdapterSelector instance;

    private final Map<String, AdAdapter> adapterMap = new HashMap<>();
    /**
     * Placement to the adapter holding its cached interstitial; filled by adapters after a
     * successful cache and drained by popCachedInterstitialAdapter.
     */
    private final Map<String, AdAdapter> cachedAdapter = new HashMap<>();
    private AdAdapter latestAdapter;
    private String latestSessionKey;

    /**
     * Placements flagged for cancellation; every access below locks on this set, so the three
     * methods can be called from different threads.
     */
    private final Set<String> cancelPlacements = new HashSet<>();

    public static AdAdapterSelector getInstance() {
        return instance;
    }

    private AdAdapterSelector() {}

    public static void initInstance(Context context) {
        
        // A second call is ignored, so the set of registered adapters is fixed by the first
        // context passed.
        if (instance != null) {
            return;
        }

        instance = new AdAdapterSelector();

        // The default adapter is registered first and unconditionally, so getAdAdapter finds it
        // under its name whatever networks are present.
        AdAdapter basicAdAdapter = instance.getDefaultAdAdapter();
        instance.adapterMap.put(basicAdAdapter.getName(), basicAdAdapter);

        // Class.forName throws when the network library is not bundled; catching both Exception
        // and Error keeps that, or a failed class load, from stopping registration of the other
        // networks.
        try {
            final Class<?> admob = Class.forName("com.google.android.gms.ads.AdActivity");
            if (admob != null) {
                // A bundled library is still skipped, with a log line, when its activity is not
                // declared in the manifest; the adapter is registered only when it is.
                if (!SdkUtils.containsActivity(context, admob)) {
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
            // This network is registered only from API level HONEYCOMB up.
            if (facebook != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                if (!SdkUtils.containsActivity(context, facebook)) {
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
            // AdColony needs API level ICE_CREAM_SANDWICH or higher and both of its activities
            // declared; each missing activity is logged separately.
            if (adcolony != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                if (!SdkUtils.containsActivity(context, adcolony)) {
                    VPLog.cp("AdAdapterSelector", "There is not 'com.adcolony.sdk.AdColonyInterstitialActivity' info in AndroidManifest.xml.");
                } else if (!SdkUtils.containsActivity(context, AdColonyAdViewActivity.class)) {
                    VPLog.cp("AdAdapterSelector", "There is not 'com.adcolony.sdk.AdColonyAdViewActivity' info in AndroidManifest.xml.");
                } else {
                    AdAdapter adColonyAdapter = new AdColonyAdapter();
                    instance.adapterMap.put(adColonyAdapter.getName(), adColonyAdapter);
                }

            }
        } catch (Exception | Error e) {
        }

        try {
            final Class<?> appnexus = Class.forName("com.appnexus.opensdk.AdActivity");
            if (appnexus != null) {
                if (!SdkUtils.containsActivity(context, appnexus)) {
                    VPLog.cp("AdAdapterSelector", "There is not 'com.appnexus.opensdk.AdActivity' info in AndroidManifest.xml.");
                } else {
                    AdAdapter appNexusAdapter = new AppNexusAdapter();
                    instance.adapterMap.put(appNexusAdapter.getName(), appNexusAdapter);
                }
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * One ElbeLorAdAdapter per session key. A new session key replaces it, and within a
     * session the same instance is returned. The instance stored in adapterMap by initInstance is
     * not refreshed, so getAdAdapter can return an older object than this.
     */
    public AdAdapter getDefaultAdAdapter() {
        String latestSessionKey = SessionManager.getInstance().getSessionKey();
        // The first call builds an adapter because latestAdapter starts null; e.g. keys "s1" then
        // "s1" return the same object, and a later "s2" builds a new one.
        if (latestAdapter == null || StringUtils.isDifferent(latestSessionKey, this.latestSessionKey)) {
            AdAdapter adAdapter = createDefaultAdAdapter();
            this.latestSessionKey = latestSessionKey;
            latestAdapter = adAdapter;
        }
        return latestAdapter;
    }

    public AdAdapter getAdAdapter(String name) {
        // Returns null for a name never registered, e.g. a network whose library or manifest
        // entries were missing when initInstance ran.
        return adapterMap.get(name);
    }

    /**
     * Package-private, so only adapters in this package record a cached interstitial; a later push
     * for the same placement replaces the earlier adapter.
     */
    void pushCachedInterstitialAdapter(String placement, AdAdapter adAdapter) {
        cachedAdapter.put(placement, adAdapter);
    }

    public AdAdapter getCachedInterstitialAdapter(String placement) {
        return cachedAdapter.get(placement);
    }

    /**
     * Removes the entry as it returns it, so a second pop for the same placement gives null.
     */
    public AdAdapter popCachedInterstitialAdapter(String placement) {
        return cachedAdapter.remove(placement);
    }

    private AdAdapter createDefaultAdAdapter() {
        return new ElbeLorAdAdapter();
    }

    public void putPlacementToCancel(String placement) {
        synchronized (cancelPlacements) {
            cancelPlacements.add(placement);
        }
    }

    public boolean isPlacementRegisteredToCancel(String placement) {
        synchronized (cancelPlacements) {
            return cancelPlacements.contains(placement);
        }
    }

    public void removePlacementToCancel(String placement) {
        synchronized (cancelPlacements) {
            cancelPlacements.remove(placement);
        }
    }
}
