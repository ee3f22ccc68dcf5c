/*
 * Keeps one process-wide selector that hands out an AdNetwork adapter and replaces it whenever the
 * session id from SessionManager changes. init() must run before getInstance() returns anything.
 * selectAdapter() then compares the current session id with the one stored at the last switch and
 * builds a fresh AdManagerNetwork on a mismatch.
 */
package com.elbelor.sdk.ad.adapters;

import com.elbelor.sdk.SessionManager;
import com.elbelor.sdk.util.StringUtils;

public class AdNetworkSelector {

    private static AdNetworkSelector instance;

    private AdNetwork adapter;
    private String lastKey;

    /**
     * Returns null until init() has been called.
     */
    public static AdNetworkSelector getInstance() {
        return instance;
    }

    private AdNetworkSelector() {
    }

    /**
     * Each call replaces the singleton, dropping any adapter and session key held by the previous
     * one.
     */
    public static void init() {
        instance = new AdNetworkSelector();
    }

    public void refresh() {
    }

    public AdNetwork selectAdapter() {
        String sessionId = SessionManager.getInstance().getSessionId();
        boolean isAdapterNull = adapter == null;
        // isDifferent treats two nulls as equal, so a null session id keeps the adapter once one
        // exists; e.g. ids "s1" then "s2" trigger a new adapter, "s1" twice does not.
        boolean isNewSession = isAdapterNull || StringUtils.isDifferent(sessionId, lastKey);
        if (isAdapterNull || isNewSession) {
            AdNetwork nextAdapter = createAdapter();
            switchTo(sessionId, nextAdapter);
        }
        return adapter;
    }

    /**
     * Stores key and adapter together so the next selectAdapter compares against the session the
     * current adapter was made for.
     */
    private void switchTo(String key, AdNetwork nextAdapter) {
        lastKey = key;
        adapter = nextAdapter;
    }

    private AdNetwork createAdapter() {
        return new AdManagerNetwork();
    }

}
