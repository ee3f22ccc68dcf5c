/*
 * Folds the status callbacks into success and failure: 2xx and 3xx count as success, while no
 * response, 4xx, 5xx and other codes count as failure. The overrides are final, so subclasses
 * implement only onSuccess and onFailure.
 */
package com.elbelor.sdk.network;

public abstract class SuccessFailureListener extends StatusResponseListener {

	@Override
	public final void onIncomplete(RequestSource client) {
		onFailure(client, null);
	}

	@Override
	public final void on2xx(RequestSource client, HttpResponse response) {
		onSuccess(client, response);
	}

	@Override
	public final void on3xx(RequestSource client, HttpResponse response) {
		onSuccess(client, response);
	}

	@Override
	public final void on4xx(RequestSource client, HttpResponse response) {
		onFailure(client, response);
	}

	@Override
	public final void on5xx(RequestSource client, HttpResponse response) {
		onFailure(client, response);
	}

	@Override
	public final void onOtherStatus(RequestSource client, HttpResponse response) {
		onFailure(client, response);
	}

	// Abstract Methods
	public abstract void onSuccess(RequestSource client, HttpResponse response);

	/**
	 * response is null when this is reached from onIncomplete, so implementations must check it
	 * before reading the status or body.
	 */
	public abstract void onFailure(RequestSource client, HttpResponse response);

}
