/*
 * Saves one Asset's response into the local asset cache and reports the result through the
 * AssetCacheListener callbacks that subclasses implement. The status callbacks are final: 2xx and
 * 3xx go to cacheResponse, while no response, 4xx, 5xx and any other status go to handleFailure,
 * which only calls onAssetFailed. cacheResponse resolves the target file through AssetHelper, then
 * either stores the body on the asset as a base64 data URI or writes it to that file.
 */
package com.elbelor.sdk.network;

import android.content.Context;
import android.util.Base64;

import com.elbelor.sdk.ad.Asset;
import com.elbelor.sdk.ad.AssetHelper;
import com.elbelor.sdk.ad.ImpressionCacheException;
import com.elbelor.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

public abstract class ResponseAssetCacheListener
	extends StatusResponseListener implements AssetCacheListener {

	private static final String LOG_TAG = "ResponseCacheListener";
	
	public AssetHelper getCache() {
		return cache;
	}

	protected Context context;
	protected AssetHelper cache;
	protected Asset asset;

	/**
	 * A new AssetHelper is built for each listener from the given context.
	 */
	public ResponseAssetCacheListener(Context context, Asset asset) {
		this.context = context;
		this.cache = new AssetHelper(context);
		this.asset = asset;
		
		Logger.verbose(LOG_TAG, "ResponseAssetCacheListener " + this);
	}

	@Override
	public final void onIncomplete(RequestSource client) {
		handleFailure(client, null);
	}

	@Override
	public final void on2xx(RequestSource client, HttpResponse response) {
		cacheResponse(client, response);
	}

	@Override
	public final void on3xx(RequestSource client, HttpResponse response) {
		cacheResponse(client, response);
	}

	@Override
	public final void on4xx(RequestSource client, HttpResponse response) {
		handleFailure(client, response);
	}

	@Override
	public final void on5xx(RequestSource client, HttpResponse response) {
		handleFailure(client, response);
	}

	@Override
	public final void onOtherStatus(RequestSource client, HttpResponse response) {
		handleFailure(client, response);
	}

	/**
	 * A local path that cannot be resolved or written fails before anything is stored; otherwise
	 * the method ends in onAssetCached or onAssetFailed unless an unchecked exception escapes.
	 */
	public void cacheResponse(RequestSource client, HttpResponse response) {
		File path = null;
		try {
			path = cache.getLocalFile(asset);
		} catch (URISyntaxException e) {
			Logger.verbose(LOG_TAG, "Asset Local Path is invalid.");
			this.onAssetFailed(asset);
			return;
		} catch (ImpressionCacheException e) {
			Logger.verbose(LOG_TAG, "Asset Local Path is not writable.");
			this.onAssetFailed(asset);
			return;
		}
		
		if ("permanent".equals(asset.getPermanentInfo())) {
			// permanent assets get no special handling here
		}
		
		Logger.verbose(LOG_TAG, "mkdirs " + path.getParentFile());
		// A directory that cannot be created shows up later as an IOException from
		// FileOutputStream, reported through onAssetFailed.
		path.getParentFile().mkdirs();

		try {
			byte[] data = response.getBody();
			
			if (asset.isBase64()) {
				Logger.verbose(LOG_TAG, "Write asset content to BASE64");
				// The prefix always names image/png and keeps the space after the comma; nothing
				// is written to disk in this branch.
				asset.setLocal("data:image/png;base64, " + Base64.encodeToString(data, Base64.NO_WRAP));
			} else {
				Logger.verbose(LOG_TAG, "Write asset content to " + path.toURI().toString());
				FileOutputStream fout = new FileOutputStream(path);
				try {
					fout.write(data);
				} finally {
					fout.close();
				}
			}

			// Reached only after the data URI is set or the whole body is written and the file
			// closed.
			this.onAssetCached(asset);
		} catch (IOException e) {
			Logger.verbose(LOG_TAG, "Asset Local Path cannot be written.");
			this.onAssetFailed(asset);
		}
	}

	public void handleFailure(RequestSource client, HttpResponse response) {
		this.onAssetFailed(asset);
	}

}
