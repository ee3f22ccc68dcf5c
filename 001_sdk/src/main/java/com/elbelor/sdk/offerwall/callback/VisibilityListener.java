/*
 * Declares no-argument callbacks for a change to visible or to invisible.
 */
package com.elbelor.sdk.offerwall.callback;

public interface VisibilityListener {
    public void onVisible();
    public void onInvisible();
}
