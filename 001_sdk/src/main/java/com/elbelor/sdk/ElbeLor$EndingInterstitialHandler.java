package com.elbelor.sdk;

/**
 * Used by onBackPressed. When appClose returns true, the SDK leaves finishing the activity to the
 * app.
 */
public interface ElbeLor$EndingInterstitialHandler {
	
	/**
	 * For using custom ending interstitial when you enabled ending interstitial features, 
	 * should return true.
	 */
	public boolean appClose();

	/**
	 * when 'ad_not_found' has been occurred, you can do something to make user can have
	 * a chance to see advertisement banner. For example, show banner or image.
	 * 
	 * @return true if you did it.
	 */
	public boolean adNotFound();

}
