/*
 * Callbacks reporting either a prepared AdContainer or no ad found.
 */
package com.elbelor.sdk;

public interface AdListener {

    public void adPrepared(AdContainer container);

    public void adNotFound();

}
