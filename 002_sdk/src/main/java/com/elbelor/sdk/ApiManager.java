/*
 * Builds and sends the SDK's HTTP requests to two base URLs read from the shared Config: ad
 * validation, ad queries and push-token registration. initInstance creates the single instance
 * that getInstance returns. Every request URL is the configured base plus a fixed path. In
 * requestAd, an AdQueryModel is encoded with the current user info and sent to /mimp. The response
 * body then goes to Impression.parseImpression, and the parsed result becomes calls on an
 * AdFlowListener.
 */
package com.elbelor.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.ad.Ad;
import com.elbelor.sdk.ad.AdFlowListener;
import com.elbelor.sdk.ad.AdRequestOptions;
import com.elbelor.sdk.ad.Impression;
import com.elbelor.sdk.ad.vast.VastAd;
import com.elbelor.sdk.event.AdQueryModel;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.vphttpclient.IResponseListener;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.Response;
import com.elbelor.sdk.util.vphttpclient.ResponseSimpleListener;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class ApiManager {
    protected static final String TAG = "ApiManager";
    /**
     * Null until initInstance runs, so getInstance returns null before initialization; a later
     * initInstance call replaces the instance.
     */
    private static ApiManager instance;

    private final Config config;

    static void initInstance(Config config) {
        instance = new ApiManager(config);
    }

    public static ApiManager getInstance() {
        return instance;
    }

    private ApiManager(Config config) {
        this.config = config;
    }

    /**
     * Differs from getAdValidationAsync only in the boolean passed to VPHttpClient.Get. Both send
     * a GET to the validate path with contentSeq appended and no query parameters.
     */
    void getAdValidation(final String contentSeq, IResponseListener listener) {
        String url = config.getApiImpUrl() + "/aim-api/liveAdList/validate/" + contentSeq;
        VPHttpClient.Get(url, null, null, listener, false, 1000);
    }

    void getAdValidationAsync(final String contentSeq, IResponseListener listener) {
        String url = config.getApiImpUrl() + "/aim-api/liveAdList/validate/" + contentSeq;
        VPHttpClient.Get(url, null, null, listener, true, 1000);
    }

    /**
     * Always queries for one interstitial. Without contentSeq the request goes to /mimp. With
     * contentSeq, it is added as a parameter and the request goes to /mview instead.
     */
    void getAdInfo2(Context context, final String placement, final String contentSeq, IResponseListener listener) {
        AdQueryModel adQuery = new AdQueryModel(context, placement, AdDimension.INTERSTITIAL, 1);
        HashMap<String, String> params = adQuery
                .toJsonEncodedParams(ElbeLorCore.getUserInfo());
        String url;
        if (StringUtils.isEmpty(contentSeq)) {
            url = config.getApiImpUrl() + "/mimp";
        } else {
            params.put("contentSeq", contentSeq);
            url = config.getApiImpUrl() + "/mview";
        }
        VPHttpClient.Get(url, params, null, listener);
    }

    /**
     * Results reach adFlowListener as filled or noAd. An HTTP failure ends in noAd. An exception
     * thrown while the request is being issued also ends in noAd and is reported through
     * VPExceptionHandler.
     */
    @WorkerThread
    public void requestAd(@NonNull final AdRequestOptions options, @NonNull final AdFlowListener adFlowListener) {
        final String placement = options.getPlacement();
        final AdQueryModel adQuery = new AdQueryModel(options.getContext(), placement, options.getDimension(), options.getNumberToRequest());
        HashMap<String, String> params = adQuery.toJsonEncodedParams(ElbeLorCore.getUserInfo());

        try {
            String url = config.getApiImpUrl() + "/mimp";
            VPHttpClient.Get(url, params, null, new ResponseSimpleListener() {
                @Override
                public void onSuccess(IVPHttpClient httpClient, Response response) {
                    String body = null;
                    // A body that cannot be read stays null and is still passed to the parser.
                    try {
                        body = response.getBodyString();
                    } catch (IOException ignored) {
                    }

                    // process imp response
                    Impression.parseImpression(placement, body, options.getDimension(), new Impression.CompletionListener() {
                        @Override
                        public void OnCompletion(final Impression imp, Throwable error) {
                            ArrayList<Ad> adList;

                            if (imp == null) {
                                adFlowListener.noAd();
                                return;
                            }

                            // Only an Elbelor response is filtered against the context. A Vast
                            // response becomes a single VastAd wrapping the parsed VAST data. Any
                            // other type yields an empty list, which ends in noAd.
                            if (imp.type == Impression.ResponseType.Elbelor) {
                                adList = imp.filterAdListByConditions(options.getContext(), false);

                            } else if (imp.type == Impression.ResponseType.Vast) {
                                adList = new ArrayList<>();
                                adList.add(new VastAd(placement, options.getDimension(), imp.getVast()));

                            } else {

                                adList = new ArrayList<>();
                            }

                            // Passbacks and backup ads are handed over before the filled/noAd
                            // decision, so the listener receives them even when the ad list is
                            // empty.
                            adFlowListener.addPassbacks(imp.getPassbackItems());
                            adFlowListener.addBackupAds(imp.getBackupAdList());

                            if (!adList.isEmpty()) {
                                adFlowListener.filled(adList);

                            } else {
                                adFlowListener.noAd();
                            }
                        }
                    });
                }

                @Override
                public void onFail(IVPHttpClient httpClient, Response response) {
                    adFlowListener.noAd();
                }
            });

        } catch (Exception e) {
            adFlowListener.noAd();
            VPExceptionHandler.report(e);
        }
    }

    /**
     * Prefers the language stored in user info and falls back to the device locale's language when
     * that is empty. Each lookup swallows its exceptions, so the result may be null; callers then
     * leave the parameter out.
     */
    private String getUserLanguage(Context context) {
        String language = null;
        try {
            language = (String) ElbeLorCore.getUserInfo().get("language");
        } catch (Exception ignored) {
        }

        try {
            if (StringUtils.isEmpty(language)) {
                language = context.getResources().getConfiguration().locale.getLanguage();
            }
        } catch (Exception ignored) {
        }

        return language;
    }

    /**
     * Posts the token, device id, OS name and client id to /regpush, adding language when known
     * and test=Y in test mode. No response listener is passed, so the outcome is not observed
     * here.
     */
    void registerPushToken(Context context, String clientId, String pushToken) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", pushToken);
        param.put("deviceId", IdentifierManager.getInstance().acquireDeviceId());
        param.put("deviceOs", SystemInfo.getInstance().getOsName());
        param.put("clientId", clientId);

        String language = getUserLanguage(context);
        if (StringUtils.isNotEmpty(language)) {
            param.put("language", language);
        }

        if (ElbeLorCore.isTest()) {
            param.put("test", "Y");
        }

        VPHttpClient.Post(config.getApiEventUrl() + "/regpush", param, null, null);
    }

    void unregisterPushToken(Context context, String clientId) {
        HashMap<String, String> param = new HashMap<>();
        // Unregistration reuses the /regpush endpoint with the same parameters and differs only by
        // sending an empty token.
        param.put("token", "");
        param.put("deviceId", IdentifierManager.getInstance().acquireDeviceId());
        param.put("deviceOs", SystemInfo.getInstance().getOsName());
        param.put("clientId", clientId);

        String language = getUserLanguage(context);
        if (StringUtils.isNotEmpty(language)) {
            param.put("language", language);
        }

        if (ElbeLorCore.isTest()) {
            param.put("test", "Y");
        }

        VPHttpClient.Post(config.getApiEventUrl() + "/regpush", param, null, null);
    }
}
