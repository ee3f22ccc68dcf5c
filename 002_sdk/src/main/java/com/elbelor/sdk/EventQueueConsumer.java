/*
 * Batches queued events and posts them as one JSON request to the configured event URL's /track
 * endpoint, retrying a limited number of times. Each tryConsume call polls one event, waits a
 * second for more to arrive, and takes up to fetchMax events. It serializes them with the current
 * user info and sends them. After a success or the last failed attempt, each event's success or
 * failure callback is queued on the core. The core is held weakly; if it has been collected, the
 * callback step throws, and the base loop reports the exception.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.event.EventModel;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.VPHttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventQueueConsumer extends BaseQueueConsumer<EventModel> {
    private static final String TAG = EventQueueConsumer.class.getSimpleName();
    private final int retryInterval;
    private final int retryMax;
    private final int fetchMax;
    private final String apiEventUrl;
    /**
     * The weak reference keeps this consumer from holding the core in memory, and getCore turns a
     * cleared reference into a RuntimeException.
     */
    private final WeakReference<ElbeLorCore> coreRef;

    public EventQueueConsumer(ConcurrentLinkedQueue<EventModel> queue, ElbeLorCore core) {
        super(queue);
        this.coreRef = new WeakReference<>(core);
        Config config = core.getConfig();
        this.retryInterval = config.getEventRetryInterval();
        this.retryMax = config.getEventRetryMax();
        this.fetchMax = config.getEventFetchMax();
        this.apiEventUrl = config.getApiEventUrl();
    }

    private ElbeLorCore getCore() {
        ElbeLorCore core = coreRef.get();
        if (core == null) {
            throw new RuntimeException("core is null");
        }
        return core;
    }

    @Override
    protected void tryConsume(ConcurrentLinkedQueue<EventModel> queue) {
        ArrayList<EventModel> eventModels = this.extractEventModels(queue);
        // Null means the queue was empty when polled, so nothing is sent and the base loop simply
        // calls again.
        if (eventModels == null) return;

        VPLog.d(TAG, "tryConsume : grabbed " + eventModels.size() + " models.");

        boolean result = false;
        // With retryMax 3, this makes up to three attempts and sleeps retryInterval ms after each
        // failure, including the last one; with retryMax 0, nothing is sent and the failure
        // callbacks run.
        for (int i = 0; i < this.retryMax; ++i) {
            VPLog.d(TAG, "tryConsume : - try #" + i);

            // Any exception, including a JSON build failure from buildParamMap, counts as a failed
            // attempt and leaves result false.
            try {
                result = this.sendHttpRequest(eventModels);
            } catch (Exception ignore) {
            }
            VPLog.d(TAG, "tryConsume : - sendHttpRequest result : " + result);

            if (result) break;

            try {
                Thread.sleep(this.retryInterval);
            } catch (InterruptedException ignore) {
            }
        }

        VPLog.d(TAG, "tryConsume : " + queue.size() + " models left.");
        this.executeCallbacks(result, eventModels);
    }

    private boolean sendHttpRequest(ArrayList<EventModel> eventModels) {
        HashMap<String, String> paramMap = this.buildParamMap(eventModels);
        IVPHttpClient.HttpClientAndResponse clientAndResponse =
                VPHttpClient.Request("POST", this.apiEventUrl + "/track", paramMap, null);

        // Only status codes 200 to 399 count as success; a missing response counts as failure.
        boolean isSuccess = (clientAndResponse.response != null &&
                200 <= clientAndResponse.response.getCode() && clientAndResponse.response.getCode() < 400);

        return isSuccess;
    }

    private void executeCallbacks(boolean result, ArrayList<EventModel> eventModels) {
        ElbeLorCore core = getCore();
        for (EventModel eventModel : eventModels) {
            Runnable callback = result
                    ? eventModel.getSuccessCallback()
                    : eventModel.getFailureCallback();

            if (callback != null) core.addTask(callback);
        }
    }

    private HashMap<String, String> buildParamMap(ArrayList<EventModel> eventModels) {
        JSONArray jsonArray = new JSONArray();
        // User info is fetched once per batch, so every event in the request is serialized against
        // the same object.
        UserInfo userInfo = UserInfo.copy(ElbeLorCore.getUserInfo());

        for (EventModel eventModel : eventModels)
            try {
                JSONObject jsonObject = eventModel.toJsonEvent(userInfo);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                throw new RuntimeException("Failed to build param map before sending event", e);
            }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("events", jsonArray.toString());

        return paramMap;
    }

    private ArrayList<EventModel> extractEventModels(ConcurrentLinkedQueue<EventModel> queue) {
        EventModel eventModel = queue.poll();

        if (eventModel == null) return null;

        // Give producers a moment so more events can be sent in one batch
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignore) {
        }

        ArrayList<EventModel> eventModels = new ArrayList<>();
        eventModels.add(eventModel);

        // The batch is capped at fetchMax including the first event; for example, fetchMax 50
        // takes the first event plus at most 49 more.
        while (!queue.isEmpty() && eventModels.size() < this.fetchMax) {
            eventModels.add(queue.poll());
        }

        return eventModels;
    }
}
