/*
 * Results of a request: onIncomplete when no response was produced, onComplete with any response,
 * whatever its status.
 */
package com.elbelor.sdk.network;

public interface ResponseListener {
	void onIncomplete(RequestSource client);
	void onComplete(RequestSource client, HttpResponse response);
}
