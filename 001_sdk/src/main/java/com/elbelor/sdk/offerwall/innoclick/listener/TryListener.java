/*
 * TryLoader calls onReceive with the parsed response and the item's list position, or onError with
 * a message.
 */
package com.elbelor.sdk.offerwall.innoclick.listener;

import com.elbelor.sdk.offerwall.innoclick.data.InnovalueTryResponse;

public interface TryListener {

	public void onReceive(InnovalueTryResponse adTryResult, int position);
	public void onError(String errMessage);
}
