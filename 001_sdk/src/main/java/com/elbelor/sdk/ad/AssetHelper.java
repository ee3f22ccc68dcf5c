/*
 * Maps assets to files under an app-wide asset directory and drives their caching.
 * getAssetDirectory picks external storage or the app cache, getAssetFile and getLocalFile build a
 * scope-specific path beneath it, and requireInside rejects any path that resolves outside it.
 * cacheAssetWithCallback either reports an asset as already cached or starts an HttpClient
 * download. cacheAssetAfter wraps the caller's listener in a LocalAssetCacheListener, which
 * rewrites the asset's src to point at its local file. clearCache removes the process and
 * impression scopes.
 */
package com.elbelor.sdk.ad;

import android.content.Context;
import android.os.Environment;

import com.elbelor.sdk.util.CommonUtils;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.network.AssetCacheListener;
import com.elbelor.sdk.network.HttpClient;
import com.elbelor.sdk.network.ResponseAssetCacheListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class AssetHelper {
	
	private static final String TAG = "AssetHelper";
	
	/**
	 * Used under both storage roots, so the external tree and the cache-dir tree have the same
	 * layout.
	 */
	public static final String DIRECTORY_NAME = ".ElbeLor";
	
	private Context context;
	
	public AssetHelper(Context ctx) {
		context = ctx;
	}
	
	/**
	 * Uses external storage only when it is mounted and writable and both storage permissions are
	 * granted; otherwise uses the app cache dir. Either way the result ends in .ElbeLor/assets
	 * and is never null.
	 */
	public static File getAssetDirectory(Context ctx) {
		String state = Environment.getExternalStorageState();
		File path = null;
		File env = Environment.getExternalStorageDirectory();
		if (Environment.MEDIA_MOUNTED.equals(state)
				&& CommonUtils.hasPermission(ctx, "android.permission.WRITE_EXTERNAL_STORAGE")
				&& CommonUtils.hasPermission(ctx, "android.permission.READ_EXTERNAL_STORAGE")
				&& env != null
				&& env.canWrite()) {
			path = new File(Environment.getExternalStorageDirectory(), DIRECTORY_NAME);
		} else {
			path = new File(ctx.getCacheDir(), DIRECTORY_NAME);
		}
		
		return new File(path, "assets");
	}
	
	/**
	 * Returns the scope directory for an asset, relative to the asset root: permanent gives
	 * permanent/id/version, process gives process/id, and impression gives
	 * impression/impressionId/index/id. For example, an impression asset with impression id abc,
	 * index 2 and id logo maps to assets/impression/abc/2/logo. Any other scope, including null,
	 * throws.
	 */
	public File getAssetFile(Asset asset) throws ImpressionCacheException {
		File assetDir = getAssetDirectory(this.context);
		
		if (assetDir == null) {
			throw new ImpressionCacheException("Needs WRITE_EXTERNAL_STORAGE permission", null);
		}

        String resultPath = null;
		if ("permanent".equals(asset.getScope())) {
			resultPath =  String.format("%s/%s/%s", asset.getScope(), asset.getId(), asset.getVersion());
		} else if ("process".equals(asset.getScope())) {
			resultPath = String.format("%s/%s", asset.getScope(), asset.getId());
		} else if ("impression".equals(asset.getScope())) {
			resultPath = String.format("%s/%s/%s/%s", asset.getScope(), asset.getImpressionId(), Integer.valueOf(asset.getIndex()), asset.getId());
		} else {
			throw new ImpressionCacheException("Unknown Scope '" + asset.getScope() + "'", null);
		}

		return requireInside(assetDir, new File(assetDir, resultPath));
	}
	
	/**
	 * Both paths are resolved canonically, so .. segments and symlinks are applied before the
	 * prefix test. The separator is appended so that a sibling such as assets2 does not pass as
	 * inside assets, and so that base itself is rejected too.
	 */
	private static File requireInside(File base, File f) throws ImpressionCacheException {
		try {
			String basePath = base.getCanonicalPath() + File.separator;
			if (!f.getCanonicalPath().startsWith(basePath)) {
				throw new ImpressionCacheException("Invalid asset path '" + f.getPath() + "'", null);
			}
		} catch (IOException e) {
			throw new ImpressionCacheException("Invalid asset path '" + f.getPath() + "'", e);
		}
		return f;
	}
	
	public File getLocalFile(Asset asset) throws ImpressionCacheException, URISyntaxException {
		URI uri = new URI(asset.getSrc());
        Logger.verbose(TAG, asset.getSrc());

		if (uri.getScheme().equals("file")) {
			return new File(uri.getPath());
		} else {
			return requireInside(getAssetDirectory(this.context), new File(getAssetFile(asset), new File(uri.getPath()).getName()));
		}
	}
	
	/**
	 * Permanent assets survive; only the process and impression trees are deleted.
	 */
	public void clearCache() throws ImpressionCacheException {
		File assets = getAssetDirectory(this.context);
		
		if (assets == null) {
			throw new ImpressionCacheException("Needs WRITE_EXTERNAL_STORAGE permission", null);
		}
		
		File processAsset = new File(assets, "process");
		CommonUtils.deleteRecursively(processAsset);

		/* SHOW File deleted */
		Logger.verbose(TAG, "delete " + processAsset + " exists:" + processAsset.exists());

		File impressionAssets = new File(assets, "impression");
		CommonUtils.deleteRecursively(impressionAssets);

		/* SHOW File deleted */
		Logger.verbose(TAG, "delete " + impressionAssets + " exists:" + impressionAssets.exists());
	}
	
	public void cacheAsset(Asset asset) {
		if(asset == null) {
			Logger.info(TAG, "asset is null");
			return;
		}
		cacheAssetAfter(asset, (AssetCacheListener) null);
	}
	
	public void cacheAssetAfter(Asset asset, AssetCacheListener listener) {
		if(asset == null) {
			Logger.info(TAG, "asset is null");
			return;
		}
		Logger.verbose(TAG, "cacheAssetAfter " + this + "," + listener);

		// The wrapper turns a successful download into a src that points at the local file, then
		// notifies listener, which may be null.
		cacheAssetWithCallback(asset, new LocalAssetCacheListener(this, context, asset, listener));
	}
	
	public void cacheAssetWithCallback(Asset asset, ResponseAssetCacheListener callback) {
		if (asset == null) {
			Logger.info(TAG, "asset is null");
			return;
		}
		
		// URISyntaxException and ImpressionCacheException are logged and reported to the
		// callback through onAssetFailed.
		try {
			// Base64 assets are never written to disk: data already in memory counts as cached,
			// and otherwise the src is fetched.
			if (asset.isBase64()) {
				if (asset.getBase64Data() != null) {
					Logger.verbose(TAG, "Already cached base64 - " + asset.getId() + " :  " + this);
					callback.onAssetCached(asset);
				} else {
					Logger.verbose(TAG, "Start to cache base64 - " + asset.getId() + " : " + asset.getSrc() + " Try to download " + this);
					HttpClient.get(asset.getSrc(), null, null, callback);
				}
			} else {
				File f = getLocalFile(asset);
				
				// An existing file is reported as cached at once and no request is made; a missing
				// file is downloaded, with callback as the response handler.
				if (f.exists()) {
					Logger.verbose(TAG, "Already cached - " + asset.getId() + " : " + asset.getSrc() + " " + f.getName() + " " + this); 
					if (callback != null) {
						callback.onAssetCached(asset);
					}
				} else {
					Logger.verbose(TAG, "Start to cache - " + asset.getId() + " : " + asset.getSrc() + " Try to download " + this);
					HttpClient.get(asset.getSrc(), null, null, callback);
				}
			}
			
		} catch(URISyntaxException e) {
			Logger.verbose(TAG, "Asset Src is invalid.");
			if (callback != null) {
				callback.onAssetFailed(asset);
			}
		} catch(ImpressionCacheException e) {
			Logger.verbose(TAG, "Asset Src is not writable.");
			if (callback != null) {
				callback.onAssetFailed(asset);
			}
		}
	}

}
