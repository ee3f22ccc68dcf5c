package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.util.StringUtils;

public class AdAdapterSelector
{
    /**
     * Stays null until initInstance runs, so getInstance returns null before that.
     */
    private static AdAdapterSelector instance;

    private AdAdapter latestAdapter;
    private String latestSessionKey;

    public static AdAdapterSelector getInstance() {
        return instance;
    }

    private AdAdapterSelector() {}

    public static void initInstance() {
        instance = new AdAdapterSelector();
    }

    public void refresh() {}

    /**
     * Reuses the last adapter while the session key stays the same. A new session, or no adapter
     * yet, creates a fresh one.
     */
    public AdAdapter getAdAdapter()
    {
        String sessionKey = SessionManager.getInstance().getSessionKey();

        boolean noCachedAdapter = latestAdapter == null;
        boolean sessionHasChanged = StringUtils.isDifferent(sessionKey, latestSessionKey);

        if (noCachedAdapter || sessionHasChanged) {
            AdAdapter adAdapter = createAdAdapter();
            // The key and adapter are stored together, so the next call compares against the
            // session this adapter was created for.
            latestSessionKey = sessionKey;
            latestAdapter = adAdapter;
            return adAdapter;
        } else {
            return latestAdapter;
        }
    }

    private AdAdapter createAdAdapter() {
        return new ElbeLorAdAdapter();
    }
}
