/*
 * Describes one ad-source attempt: the adapter to use, the provider placement to request, the
 * caller's original placement, the size, and per-request options. placement can be changed for a
 * passback while originalPlacement keeps the caller's name for callbacks. A suggested width or
 * height overrides the dimension's size, and a cache time-to-live with a timestamp decides whether
 * a cached ad is still usable.
 */
package com.elbelor.sdk.ad.adapter;

import com.elbelor.sdk.AdDimension;
import com.elbelor.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class PassbackItem {
	public static final String EXTRA_KEY_CONTENT_SEQ = "contentSeq";

	private AdAdapter adAdapter;
	private String placement;
	private String originalPlacement;
	private AdDimension adDimension;

	private String clickAsk;
	private int suggestedWidth;
	private int suggestedHeight;
	private String rewardName;
	private int rewardAmount;

	private Map<String, String> extras;

	private boolean testing;
	private boolean childrenDirected;

	private long cacheTimeToLive = 0L;
	private long cacheTimestamp = 0L;

	public PassbackItem() {
	}

	/**
	 * Throws when AdAdapterSelector has no adapter for the provider; both placement fields start
	 * equal.
	 */
	public PassbackItem(String provider, String placement, AdDimension adDimension) throws Exception {
		setAdAdapter(AdAdapterSelector.getInstance().getAdAdapter(provider));
		if (getAdAdapter() == null) {
			throw new Exception("Provider '" + provider + "' is not supported.");
		}
		setPlacement(placement);
		setOriginalPlacement(placement);
		setAdDimension(adDimension);
	}

	public PassbackItem(AdAdapter adAdapter, String placement, AdDimension adDimension) {
		setAdAdapter(adAdapter);
		setPlacement(placement);
		setOriginalPlacement(placement);
		setAdDimension(adDimension);
	}

	public AdAdapter getAdAdapter() {
		return adAdapter;
	}

	public void setAdAdapter(AdAdapter adAdapter) {
		this.adAdapter = adAdapter;
	}

	public String getPlacement() {
		return placement;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	String getOriginalPlacement() {
		return originalPlacement;
	}

	public void setOriginalPlacement(String originalPlacement) {
		this.originalPlacement = originalPlacement;
	}

	public AdDimension getAdDimension() {
		return adDimension;
	}

	public void setAdDimension(AdDimension adDimension) {
		this.adDimension = adDimension;
	}

	public boolean isValid() {
		return adAdapter != null && StringUtils.isNotEmpty(placement) && adDimension != null;
	}

	public boolean isTesting() {
		return testing;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	boolean isChildrenDirected() {
		return childrenDirected;
	}

	public void setChildrenDirected(boolean childrenDirected) {
		this.childrenDirected = childrenDirected;
	}

	public String getClickAsk() {
		return clickAsk;
	}

	public void setClickAsk(String clickAsk) {
		this.clickAsk = clickAsk;
	}

	public void setSuggestedWidth(int width) {
		this.suggestedWidth = width;
	}

	public void setSuggestedHeight(int height) {
		this.suggestedHeight = height;
	}

	/**
	 * A non-zero suggestion wins: suggested 320 gives 320, suggested 0 with a dimension width of
	 * 300 gives 300, and no dimension gives 0.
	 */
	int getEffectiveWidth() {
		if (suggestedWidth != 0) {
			return suggestedWidth;
		}
		if (adDimension == null) {
			return 0;
		}
		return adDimension.getPlacementWidth();
	}

	int getEffectiveHeight() {
		if (suggestedHeight != 0) {
			return suggestedHeight;
		}
		if (adDimension == null) {
			return 0;
		}
		return adDimension.getPlacementHeight();
	}

	public void setReward(String name, int amount) {
		this.rewardName = name;
		this.rewardAmount = amount;
	}

	String getRewardName() {
		return rewardName;
	}

	int getRewardAmount() {
		return rewardAmount;
	}

	public void putExtra(String key, String value) {
		// Null or empty keys and null values are ignored; the map is created on the first put, so
		// getExtras returns null until then.
		if (StringUtils.isNullOrEmpty(key) || value == null) {
			return;
		}
		if (this.extras == null) {
			this.extras = new HashMap<>();
		}
		this.extras.put(key, value);
	}

	public Map<String, String> getExtras() {
		return extras;
	}

	String getExtra(String key) {
		if (StringUtils.isNullOrEmpty(key)) {
			return null;
		}
		if (this.extras == null) {
			return null;
		}
		return this.extras.get(key);
	}

	public void setCacheTimeToLive(long time) {
		this.cacheTimeToLive = time;
	}

	public void setCacheTimestamp(long ts) {
		this.cacheTimestamp = ts;
	}

	public boolean isValidCache() {
		// A time-to-live of 0 or less never expires. With a time-to-live of 60000 and a timestamp
		// of 1000, the cache is valid only while now is before 61000. If the timestamp was never
		// set it stays at 0, so the cache counts as valid only while now is before the
		// time-to-live itself.
		if (cacheTimeToLive <= 0) {
			return true;
		} else {
			long now = System.currentTimeMillis();
			return cacheTimeToLive > 0 && cacheTimestamp + cacheTimeToLive > now;
		}
	}
}
