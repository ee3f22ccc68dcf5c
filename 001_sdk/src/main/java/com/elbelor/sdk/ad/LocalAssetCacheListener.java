/*
 * Wraps an optional AssetCacheListener so that a successful cache first points the asset's src at
 * its local file; failures are passed straight through.
 */
package com.elbelor.sdk.ad;

import android.content.Context;

import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.network.AssetCacheListener;
import com.elbelor.sdk.network.ResponseAssetCacheListener;

import java.io.File;
import java.net.URISyntaxException;

public class LocalAssetCacheListener
extends ResponseAssetCacheListener
{
	final AssetCacheListener listener;
	final AssetHelper helper;
	
	LocalAssetCacheListener(AssetHelper helper, Context context, Asset asset, AssetCacheListener listener) {
		super(context, asset);
		this.helper = helper;
		this.listener = listener;
	}
	
	@Override
	public void onAssetCached(Asset asset) {
		// Base64 assets with their data loaded keep their src. All others have src replaced by the
		// file: URI of their local copy, which later getLocalFile calls read directly.
		if (asset.isBase64() && asset.getBase64Data() != null) {
			Logger.verbose("AssetHelper", "cacheAssetAfter scope:" + asset.getScope() + " base64 from " + asset.getSrc());
		} else {
			try {
				File f = helper.getLocalFile(asset);
				asset.setSrc(f.toURI().toString());
				
				Logger.verbose("AssetHelper", "cacheAssetAfter scope:" + asset.getScope() + " localpath : " + f.toURI().toString());
			} catch (URISyntaxException e) {
				Logger.verbose("AssetHelper", "Asset Local Path is invalid.");
				onAssetFailed(asset);
				return;
			} catch (ImpressionCacheException e) {
				Logger.verbose("AssetHelper", "Asset Local Path is not writable.");
				onAssetFailed(asset);
				return;
			}
		}
		
		if (listener != null) {
			listener.onAssetCached(asset);
		}
	}
	
	@Override
	public void onAssetFailed(Asset asset) {
		if (listener != null) {
			listener.onAssetFailed(asset);
		}
	}
}
