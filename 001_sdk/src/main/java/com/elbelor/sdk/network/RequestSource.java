/*
 * Gives listeners the request behind a callback through getRequest.
 */
package com.elbelor.sdk.network;

public interface RequestSource {
	HttpRequest getRequest();
}
