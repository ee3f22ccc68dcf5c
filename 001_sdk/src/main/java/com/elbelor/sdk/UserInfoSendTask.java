/*
 * Runnable that takes a permit of the Tracker's shared semaphore, serializes a copy of the current
 * user info to JSON and sends it through the Tracker.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.model.EventModel;

class UserInfoSendTask implements Runnable {

    private final EventModel serializer;
    final Tracker owner;

    public UserInfoSendTask(Tracker tracker, EventModel serializer) {
        owner = tracker;
        this.serializer = serializer;
    }

    @Override
    public void run() {
        try {
            owner.semaphore.acquire();
            UserInfo info = UserInfo.copy(ElbeLorCore.getUserInfo());
            String payload = serializer.toJson(info).toString();
            owner.send(payload);
        } catch (Exception e) {
            // Any failure, including interruption while waiting for the permit, goes to
            // ErrorReporter instead of escaping the worker.
            ErrorReporter.report(e);
        } finally {
            owner.semaphore.release();
        }
    }
}
