/*
 * Declares callbacks reporting either success or a failure with an error string.
 */
package com.elbelor.sdk.offerwall.callback;

public interface ResponseListener {
    public void onSuccess();
    public void onFailure(String error);
}
