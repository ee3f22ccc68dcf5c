/*
 * Sends VAST tracking and click beacons. Each URL is wrapped in a CustomTrackingModel, its
 * template values are filled, and it is added to the shared EventQueue. Tracking objects go
 * through the sendTrackingEvent overload that takes a Tracking, which skips empty URIs and repeats
 * of once-only events; raw URL strings sent through sendTracking get no such check.
 */
package com.elbelor.sdk.ad.vast;

import android.content.Context;

import com.elbelor.sdk.EventQueue;
import com.elbelor.sdk.event.CustomTrackingModel;
import com.elbelor.sdk.event.EventModel;
import com.elbelor.sdk.util.DateTimeUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.UrlUtils;
import com.elbelor.sdk.util.vphttpclient.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

final public class VastUtils {

    /**
     * When false, the Tracking-based sendTrackingEvent returns before queueing anything.
     * sendTracking and openClickThrough do not read it.
     */
    private static final boolean SEND_TRACKING = true;

    /**
     * Queues every click tracking URL of the content, then opens only the first click-through URL.
     * It returns true only when a click-through was opened; with no click-throughs, the trackings
     * are still queued and false is returned.
     */
    public static boolean openClickThrough(Context context, CreativeContent conent, int playTime) {
        if (conent == null) {
            return false;
        }

        // send Click Trackings if they exist
        for (String trackingUri : conent.clickTrackings) {
            CustomTrackingModel eventModel = new CustomTrackingModel(trackingUri);
            setTemplates(eventModel, playTime);
            EventQueue.getInstance().addEvent(eventModel, "clickTracking(" + trackingUri + ")");
        }

        // open the first clickThrough URL
        if (!conent.clickThroughs.isEmpty()) {
            UrlUtils.openUrls(context, conent.clickThroughs.get(0), null);
            return true;
        }

        return false;
    }

    public static void sendCustomClick(Context context, LinearAd linear, String customClickId) {
        if (linear == null) {
            return;
        }
    }

    /**
     * Impression and ViewableImpression come from their own fields, and any other event is looked
     * up in customTrackings, which holds at most one Tracking per event. A missing entry gives
     * null, which the final overload ignores.
     */
    public static void sendTrackingEvent(Context context, VideoAd videoAd, Tracking.Event _event, int playTime) {
        if (videoAd == null) {
            return;
        }

        Tracking tracking;
        if (_event.equals(Tracking.Event.Impression)) {
            tracking = videoAd.impressionTracking;
        } else if (_event.equals(Tracking.Event.ViewableImpression)) {
            tracking = videoAd.viewableImpressionTracking;
        } else {
            tracking = videoAd.customTrackings.get(_event);
        }

        sendTrackingEvent(context, tracking, playTime);
    }

    public static void sendTrackingEvent(Context context, CreativeContent conent, Tracking.Event _event, int playTime) {
        if (conent == null) {
            return;
        }

        // Every tracking the content registers for the event is sent, each one deduplicated on its
        // own isRequested flag.
        List<Tracking> trackingList = conent.getTrackingEvents(_event);

        for(Tracking tracking : trackingList) {
            sendTrackingEvent(context, tracking, playTime);
        }
    }

    public static void sendTrackingEvent(Context context, Tracking tracking, int playTime) {
        if (tracking == null || StringUtils.isEmpty(tracking.trackingUri)) {
            // Nothing to do
            return;
        }

        // tracking switch
        if (!SEND_TRACKING) {
            return;
        }

        // Repeats are dropped only for once-only events. For example, a Pause tracking is queued
        // on every call, while a Start tracking is queued once per Tracking object.
        if (tracking.isRequested && tracking.isMultipleRequestUnavailable()) {
            return;
        }

        // 중복추적 방지
        tracking.isRequested = true;

        CustomTrackingModel customTrackingModel = new CustomTrackingModel(tracking.trackingUri);
        setTemplates(customTrackingModel, playTime);

        EventQueue.getInstance().addEvent(customTrackingModel, "eventTracking(" + tracking.event.toString() + ", " + tracking.trackingUri + ")");
    }

    public static void sendTracking(Context context, final String url, int playTime) {
        if (StringUtils.isNotEmpty(url)) {
            CustomTrackingModel customTrackingModel = new CustomTrackingModel(url);
            setTemplates(customTrackingModel, playTime);

            EventQueue.getInstance().addEvent(customTrackingModel, "eventTracking(" + url + ")");
        }
    }

    public static void sendTrackingError(Context context, String url, int playTime, int errorCode) {
        if (StringUtils.isNotEmpty(url)) {
            // Adds the reason with an '&' separator, so it joins the URL's existing query string;
            // errorCode 405 appends "&reason=405".
            url += "&reason=" + errorCode;
            sendTracking(context, url, playTime);
        }
    }

    /**
     * Fills three template values: a parameter string built from a fresh EventModel, the
     * URL-encoded current timestamp, and the play time divided by 1000 with integer division, so
     * 12500 becomes 12.
     */
    private static void setTemplates(CustomTrackingModel model, int playTime) {
        // for vpAllParameters
        EventModel eventModel = new EventModel();
        String params = Request.generateParamString(eventModel.toMap(null));
        model.putTemplateValue("vpAllParameters", params);

        // for vpEventTimestamp
        try {
            // If encoding throws, only the timestamp value is left unset, and the play time
            // template is still filled.
            String ts = URLEncoder.encode(DateTimeUtils.getCurrentTimestamp(), "UTF-8");
            model.putTemplateValue("vpEventTimestamp", ts);
        } catch (UnsupportedEncodingException e) {
        }

        // for vpCurrentPlayTime
        model.putTemplateValue("vpCurrentPlayTime", playTime / 1000);
    }
}
