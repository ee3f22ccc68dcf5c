/*
 * Holds one placement's ad list and hands the ads out in list order. Each popAd call returns the
 * ad at a cursor and then moves the cursor forward, so callers walk the list once from the start.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.ad.Ad;

import java.util.ArrayList;

public class AdContainer {
	private final String placement;
	private final ArrayList adList;
	private int currentIndex;
	
	public AdContainer(String placement, ArrayList adList) {
		this.placement = placement;
		this.adList = adList;
		currentIndex = 0;
	}
	
	public String getPlacement() {
		return placement;
	}
	
	/**
	 * Returns null once the cursor passes the last ad. For example, with two ads the third call
	 * gets null, and the cursor still advances.
	 */
	public Ad popAd() {
		Ad retVal = getAd(currentIndex, false);
		currentIndex++;
		return retVal;
	}
	
	public int size() {
		return adList == null ? 0 : adList.size();
	}
	
	private Ad getAd(int index, boolean cyclic) {
		if(index >= adList.size()) {
			if(cyclic)
				return (Ad)adList.get(index % adList.size());
			else
				return null;
		} else {
			return (Ad)adList.get(index);
		}
	}
	
	public ArrayList<Ad> getAdList() {
		return adList;
	}
}
