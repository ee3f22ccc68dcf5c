package com.elbelor.sdk;

import java.util.ArrayList;

/**
 * Carries placement, ads and orientation code to VPInterstitialActivity.
 */
public class AdManager$OpenOption {
	ArrayList adList;
	int orientation;
	String placement;
	
	public AdManager$OpenOption(String placement, ArrayList adList, int orientation) {
		this.adList = adList;
		this.orientation = orientation;
		this.placement = placement;
	}
}
