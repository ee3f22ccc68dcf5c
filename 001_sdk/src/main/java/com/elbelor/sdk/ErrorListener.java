/*
 * Callback that receives each throwable after its error report has been posted successfully.
 */
package com.elbelor.sdk;

public interface ErrorListener {
    void onError(Throwable throwable);
}
