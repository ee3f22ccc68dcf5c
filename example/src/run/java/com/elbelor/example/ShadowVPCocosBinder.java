/*
 * Replaces the native callback methods of VPCocosBinder under Robolectric, so each callback
 * appends one space-separated line to the static calls list instead of reaching C++. It takes
 * effect only in tests that list it in @Config(shadows = ...), as CocosExampleRun does. The order
 * of the list is the order in which the callbacks ran. Nothing in this class clears the list.
 */
package com.elbelor.example;

import com.elbelor.sdk.cocos.android.VPCocosBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Cocos game's C++ side of VPCocosBinder's native callbacks, under Robolectric: each call is
 * kept as one line, e.g. "onCachedInterstitial stage_clear".
 */
@Implements(VPCocosBinder.class)
public class ShadowVPCocosBinder {
    /**
     * Synchronized so that callbacks adding from any thread and the test reading the list don't
     * interleave on the underlying ArrayList.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Joins the arguments with one space between them. append(Object) turns a null into "null" and
     * an int into its digits, so ("onCachedInterstitial", "stage_clear") gives
     * "onCachedInterstitial stage_clear".
     */
    private static void call(Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            line.append(line.length() == 0 ? "" : " ").append(arg);
        }
        calls.add(line.toString());
    }

    @Implementation
    protected static void onReadyToOpenInterstitial(String placement) { call("onReadyToOpenInterstitial", placement); }

    @Implementation
    protected static void onFailedToOpenInterstitial(String placement, String error) { call("onFailedToOpenInterstitial", placement, error); }

    @Implementation
    protected static void onCachedInterstitial(String placement) { call("onCachedInterstitial", placement); }

    @Implementation
    protected static void onFailedToCacheInterstitial(String placement, String error) { call("onFailedToCacheInterstitial", placement, error); }

    @Implementation
    protected static void onRequestedReward(String placement, String jsonArrayString) { call("onRequestedReward", placement, jsonArrayString); }

    /**
     * The purchase fields are kept in parameter order; quantity prints as a plain number.
     */
    @Implementation
    protected static void onRequestedPurchase(String placement, String name, String productId, int quantity, String campaignId, String contentId) {
        call("onRequestedPurchase", placement, name, productId, quantity, campaignId, contentId);
    }

    @Implementation
    protected static void onRequestedOpen(String placement, String url) { call("onRequestedOpen", placement, url); }

    @Implementation
    protected static void onClosedInterstitial(String placement) { call("onClosedInterstitial", placement); }

    /**
     * The two ending-interstitial callbacks carry no placement, so their lines hold only the
     * method name.
     */
    @Implementation
    protected static void onEndingInterstitialNotFound() { call("onEndingInterstitialNotFound"); }

    @Implementation
    protected static void onAppClosingAfterEndingInterstitial() { call("onAppClosingAfterEndingInterstitial"); }
}
