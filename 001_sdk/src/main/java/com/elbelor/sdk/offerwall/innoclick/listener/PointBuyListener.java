package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Callbacks for spending points; only onError carries data, a numeric code and message.
 */
public interface PointBuyListener {
	/**
	 * when spending point as starting, this callback function will be called
	 */
	public void onStart();

	/**
	 * when spending point succceed, this function will be called
	 */
	public void onReceive();

	/**
	 * when spending finisH, this function will be called
	 */
	public void onFinish();

	/**
	 * when spending failed, this function will be called passing error code
	 * 
	 * @param resCode
	 * @param resMsg
	 */
	public void onError(int resCode, String resMsg);
}
