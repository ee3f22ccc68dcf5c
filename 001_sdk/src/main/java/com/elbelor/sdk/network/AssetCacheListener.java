/*
 * Callbacks reporting whether an Asset was stored locally or could not be.
 */
package com.elbelor.sdk.network;

import com.elbelor.sdk.ad.Asset;

public interface AssetCacheListener {
	void onAssetCached(Asset asset);
	void onAssetFailed(Asset asset);
}
