/*
 * No-op ResponseListener base, so subclasses override only the callbacks they need.
 */
package com.elbelor.sdk.network;

public abstract class BaseResponseListener implements ResponseListener {

	@Override
	public void onIncomplete(RequestSource client) {

	}
	
	@Override
	public void onComplete(RequestSource client, HttpResponse response) {

	}

}
