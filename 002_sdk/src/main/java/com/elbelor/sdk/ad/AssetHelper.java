/*
 * Maps each ad asset to a file under the app cache directory and starts its download there. The
 * directory is chosen from the asset scope, and every path built here must resolve strictly inside
 * the asset base before it is used. cacheAsset picks the WebP or the plain source and skips the
 * download when the file already exists. It passes a listener whose onCachedDone rewrites the
 * asset src to a file: URI, which getLocalPath then returns directly. clearAssets removes the
 * process and impression scopes but keeps permanent assets.
 */
package com.elbelor.sdk.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.WebPUtils;
import com.elbelor.sdk.util.vphttpclient.ResponseAssetCacheListener;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Helper for Asset Download.
 */
public final class AssetHelper {
    private static final String TAG = "AssetHelper";
    private static final String CACHE_BASE_DIRNAME = ".ElbeLor";

    private final Context context;

    public AssetHelper(Context context) {
        this.context = context;
    }

    private static File getAssetBasePath(Context context) {
        File cacheDir = new File(context.getCacheDir(), CACHE_BASE_DIRNAME);
        File assetBaseDir = new File(cacheDir, "assets");
        return assetBaseDir;
    }

    /**
     * Canonical paths resolve '..' segments and symlinks before the comparison. The trailing
     * separator rejects the base itself and siblings that share its prefix: with base /c/assets,
     * /c/assets/x passes but /c/assets and /c/assets2/x fail. An IOException counts as outside.
     */
    private static boolean isWithin(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Permanent assets are keyed by id and version, process assets by id, and impression assets by
     * impression id, index and id. For example, scope permanent, id a1 and version 3 give
     * assets/permanent/a1/3. Any other scope throws, as does a result that resolves outside the
     * base.
     */
    private File getLocalDirectory(Asset asset) throws Impression.ImpressionCacheException {
        File assetBasePath = getAssetBasePath(context);
        String relPath;
        if ("permanent".equals(asset.getScope())) {
            relPath = String.format("%s/%s/%s", asset.getScope(), asset.getId(), asset.getVersion());
        } else if ("process".equals(asset.getScope())) {
            relPath = String.format("%s/%s", asset.getScope(), asset.getId());
        } else if ("impression".equals(asset.getScope())) {
            relPath = String.format("%s/%s/%s/%s", asset.getScope(), asset.getImpId(), asset.getIndex(), asset.getId());
        } else {
            throw new Impression.ImpressionCacheException("Unknown Scope '" + asset.getScope() + "'", null);
        }
        File localDir = new File(assetBasePath, relPath);
        if (!isWithin(assetBasePath, localDir)) {
            throw new Impression.ImpressionCacheException("Invalid asset path '" + relPath + "'", null);
        }
        return localDir;
    }

    public File getLocalPath(Asset asset) throws URISyntaxException, Impression.ImpressionCacheException {
        URI srcuri = new URI(asset.getSrc());
        VPLog.v(TAG, asset.getSrc());
        // A file: src has already been rewritten to its cached copy by onCachedDone. Its path is
        // returned only if it lies under the asset base.
        if ("file".equals(srcuri.getScheme())) {
            File cachedFile = new File(srcuri.getPath());    // already downloaded
            if (!isWithin(getAssetBasePath(context), cachedFile)) {
                throw new Impression.ImpressionCacheException("Invalid asset path '" + srcuri.getPath() + "'", null);
            }
            return cachedFile;
        }
        File inpFile = new File(srcuri.getPath());
        File localDir = getLocalDirectory(asset);
        File localFile = new File(localDir, inpFile.getName());
        if (!isWithin(localDir, localFile)) {
            throw new Impression.ImpressionCacheException("Invalid asset file name '" + inpFile.getName() + "'", null);
        }
        return localFile;
    }

    /**
     * Permanent assets are kept. The logged exists flag shows whether each delete took effect.
     */
    public void clearAssets() throws Impression.ImpressionCacheException {
        File assetBasePath = getAssetBasePath(context);

        File deleteFile = new File(assetBasePath, "process");
        SdkUtils.deleteRecursive(deleteFile);
        VPLog.v(TAG, "delete " +deleteFile + " exists:" + deleteFile.exists());

        deleteFile = new File(assetBasePath, "impression");
        SdkUtils.deleteRecursive(deleteFile);
        VPLog.v(TAG, "delete " +deleteFile + " exists:" + deleteFile.exists());
    }

    /**
     * Nothing happens for a null asset or for one whose base64 content is already held. WebP is
     * requested only when a WebP source is set and the device supports it.
     */
    public void cacheAsset(final Asset asset) {
        if (asset == null) {
            VPLog.i(TAG, "asset is null");
            return;
        }

        if(asset.isUseBase64() && asset.getSrcBase64() != null) {
            VPLog.v(TAG, "Already cached base64 - " + asset.getId());
            return;
        }

        ResponseAssetCacheListener rcl = new ResponseAssetCacheListener(context, asset) {
            @Override
            public void onCachedDone(Asset asset, String requestUrl) {
                File localPath;
                try {
                    localPath = getLocalPath(asset);
                } catch (URISyntaxException e) {
                    VPLog.v(TAG, "Asset Local Path is invalid.");
                    onCachedFail(asset, requestUrl);
                    return;
                } catch (Impression.ImpressionCacheException e) {
                    VPLog.v(TAG, "Asset Local Path is not writable.");
                    onCachedFail(asset, requestUrl);
                    return;
                }

                // If the path lookup above fails, src stays unchanged and onCachedFail runs
                // instead.
                asset.setSrc(localPath.toURI().toString());

                VPLog.v(TAG, "cacheAssetAfter scope:" + asset.getScope() + " localpath : " + localPath.toURI().toString());
            }

            @Override
            public void onCachedFail(Asset asset, String requestUrl) {
                // WebP download failed: fall back to the original source
                if (StringUtils.isSame(asset.getSrcWebP(), requestUrl)) {
                    cacheAsset(asset, asset.getSrc(), this);
                }
            }
        };

        if (StringUtils.isNotEmpty(asset.getSrcWebP()) && WebPUtils.isWebPSupported()) {
            cacheAsset(asset, asset.getSrcWebP(), rcl);
        } else {
            cacheAsset(asset, asset.getSrc(), rcl);
        }
    }

    /**
     * An existing local file triggers onCachedDone directly on the calling thread, with no
     * request. A bad src or path is only logged, and no callback runs.
     */
    private void cacheAsset(Asset asset, String requestUrl, @NonNull ResponseAssetCacheListener rcl) {
        File localPath;
        try {
            localPath = getLocalPath(asset);
        } catch (URISyntaxException e) {
            VPLog.v(TAG, "Asset Src is invalid.");
            return;
        } catch (Impression.ImpressionCacheException e) {
            VPLog.v(TAG, "Asset Src is not writable.");
            return;
        }

        if (localPath.exists()) {
            VPLog.v(TAG, "Already cached - " + asset.getId() + " : " + asset.getSrc() + " " + localPath.getName() + " " + this);
            rcl.onCachedDone(asset, requestUrl);
        } else {
            VPLog.v(TAG, "Start to cache - " + asset.getId() + " : " + requestUrl + " Try to download " + this);
            VPHttpClient.Get(requestUrl, null, null, rcl);
        }
    }

}
