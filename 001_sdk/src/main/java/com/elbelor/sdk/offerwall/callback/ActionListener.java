/*
 * Declares a listener with no-argument callbacks for a click and a close.
 */
package com.elbelor.sdk.offerwall.callback;

public interface ActionListener {
    public void onClick();
    public void onClose();
}
