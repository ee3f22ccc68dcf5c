/*
 * Pairs the client that sent a request with its response, null when none was produced.
 */
package com.elbelor.sdk.network;

public class HttpExchange {
	public RequestSource client;
	public HttpResponse response;
}
