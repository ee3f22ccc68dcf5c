/*
 * Queues tracked events as JSON text and posts them to the event server in batches, one flush at a
 * time. send adds to the shared queue under the queue's own lock and flushes at once unless a
 * retry is already scheduled. flush copies up to EventFetchMax entries from the head, posts them,
 * then removes them on success or counts a failure against each. A successful batch runs the
 * completion hook for each event name and flushes again; a failed one schedules a single delayed
 * retry on a one-thread scheduler. init must set the config before any send, because flush reads
 * it.
 */
package com.elbelor.sdk;

import android.content.Context;

import com.elbelor.sdk.events.TrackingEvent;
import com.elbelor.sdk.model.EventModel;
import com.elbelor.sdk.network.HttpClient;
import com.elbelor.sdk.network.HttpExchange;
import com.elbelor.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Sends tracked events to the event server: POST ApiEventUrl + "/track" with the form field
 * "events", a JSON array of up to EventFetchMax events. Events that could not be sent stay queued
 * and go again with a later send, EventRetryInterval after a failure, until each has failed
 * EventRetryMax times. Once an install, update or referrer event is sent, its complete task marks
 * it done, so it is not tracked again.
 */
public class Tracker {
    static final String TAG = "Tracker";

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final Tracker instance = new Tracker();

    /**
     * Held while one event is serialized and queued.
     */
    final Semaphore semaphore = new Semaphore(1);

    /**
     * Shared between callers of send and the flushing thread; every access happens inside
     * synchronized (queue), which is a separate lock from the one flush holds on the Tracker.
     */
    private final LinkedList<Pending> queue = new LinkedList<Pending>();
    private final ScheduledExecutorService retryScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set when a failed flush schedules a retry and cleared when that retry starts; while it is
     * set, send only queues.
     */
    private volatile boolean retryScheduled;
    private SdkConfig config;

    private static class Pending {
        final String payload;
        /**
         * Grows only when a batch holding this entry fails to post.
         */
        int failures;

        Pending(String payload) {
            this.payload = payload;
        }
    }

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Must run before send or flush, which read config for the batch size, retry limit, retry
     * interval and URL.
     */
    void init(Context context, ElbeLorCore core) {
        config = core.getConfig();
    }

    public void track(EventModel request, String description) {
        Logger.verbose(TAG, "track " + description);
        new UserInfoSendTask(this, request).run();
    }

    /**
     * Queues one event, as JSON text, and sends the queue.
     */
    void send(String payload) {
        synchronized (queue) {
            queue.add(new Pending(payload));
        }
        if (!retryScheduled) {
            flush();
        }
    }

    void delay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption after an
            // early wake.
            Thread.currentThread().interrupt();
        }
    }

    synchronized void flush() {
        List<Pending> batch = new ArrayList<Pending>();
        synchronized (queue) {
            for (Pending pending : queue) {
                // With EventFetchMax 10 and 25 entries queued, successive flushes send 10, 10 and
                // 5 entries, as long as each post succeeds.
                if (batch.size() >= config.getEventFetchMax()) {
                    break;
                }
                batch.add(pending);
            }
        }
        if (batch.isEmpty()) {
            return;
        }

        List<JSONObject> objects = new ArrayList<JSONObject>();
        JSONArray events = new JSONArray();
        try {
            for (Pending pending : batch) {
                objects.add(new JSONObject(pending.payload));
                events.put(objects.get(objects.size() - 1));
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
            return;
        }
        HashMap params = new HashMap();
        params.put("events", events.toString());
        boolean sent;
        try {
            HttpExchange exchange = HttpClient.post(config.getApiEventUrl() + "/track", params, null);
            // Any 2xx or 3xx status counts as sent; no response, or a RuntimeException from the
            // post, counts as a failure.
            sent = exchange.response != null
                    && exchange.response.getStatusCode() >= 200 && exchange.response.getStatusCode() < 400;
        } catch (RuntimeException e) {
            sent = false;
        }
        Logger.verbose(TAG, "sent " + batch.size() + " events: " + sent);

        synchronized (queue) {
            for (Pending pending : batch) {
                // With EventRetryMax 3, an entry stays after its first and second failed posts and
                // is dropped on the third. remove matches by identity because Pending keeps
                // Object.equals, so duplicate payloads stay separate entries.
                if (sent || ++pending.failures >= config.getEventRetryMax()) {
                    queue.remove(pending);
                }
            }
        }
        if (sent) {
            for (JSONObject event : objects) {
                complete(event.optString("eventName"));
            }
            // The recursion drains the queue batch by batch and stops at an empty queue or at the
            // first failed post.
            flush();
        } else if (!retryScheduled) {
            retryScheduled = true;
            retryScheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the delayed task runs, so a send that arrives during it can
                    // try to flush directly.
                    retryScheduled = false;
                    new DelayedFlushTask(Tracker.this).run();
                }
            }, config.getEventRetryInterval(), TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A name matching none of the three TrackingEvent constants runs nothing.
     */
    private void complete(String eventName) {
        Runnable task = null;
        if (TrackingEvent.INSTALL.equals(eventName)) {
            task = new InstallCompleteTask(this);
        } else if (TrackingEvent.UPDATE.equals(eventName)) {
            task = new UpdateCompleteTask(this);
        } else if (TrackingEvent.INSTALL_REFERRER.equals(eventName)) {
            task = new ReferrerCompleteTask(this);
        }
        if (task != null) {
            task.run();
        }
    }
}
