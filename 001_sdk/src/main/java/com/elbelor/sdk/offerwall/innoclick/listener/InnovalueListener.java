package com.elbelor.sdk.offerwall.innoclick.listener;

/**
 * Points and amounts arrive as strings, so callers must parse them before doing arithmetic.
 */
public interface InnovalueListener {

	/**
	 * you can get user's current point
	 */
	public void onCheckedPointReceive(String message, String currentPoint);

	/**
	 * When user failed to get user's current point, this will be called.
	 * 
	 * @param errMessage
	 */
	public void onFailedCheckForPoint(String errMessage);

	/**
	 * When user succeed to spend points, this will be called.
	 * 
	 * @param message
	 * @param remainingPoints
	 */
	public void onPointByResult(String message, String remainingPoints);

	/**
	 * When user failed to spend points, this will be called.
	 * 
	 * @param errMessage
	 */
	public void onFailedByPointBuy(String errMessage);
	/**
	 * Tracking results of execute (install), joinComplete and missionComplete; the error
	 * callbacks carry the server or network message.
	 */
	public void onExecuted();
	public void onErrorExecute(String errMessage);
	public void onJoined();
	public void onErrorJoin(String errMessage);
	public void onMissionCompleted();
	public void onErrorMission(String errMessage);
}
