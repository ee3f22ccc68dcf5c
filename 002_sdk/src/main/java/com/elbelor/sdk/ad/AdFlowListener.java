/*
 * Callback set that an ad adapter uses to report results into the flow; filled, noAd, addPassbacks
 * and addBackupAds are annotated for a worker thread. Code on the UI thread calls them through
 * fromUiThread, whose proxy forwards each call to this same listener via
 * CommonUtils.runOnWorkerThread.
 */
package com.elbelor.sdk.ad;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import com.elbelor.sdk.ad.adapter.PassbackItem;
import com.elbelor.sdk.util.CommonUtils;

import java.util.ArrayList;

public abstract class AdFlowListener {
    /**
     * Inner, not static, so each proxy is tied to its enclosing listener and calls its abstract
     * methods through AdFlowListener.this.
     */
    public class UiProxy {
        @UiThread
        public void filled(final ArrayList<Ad> adList) {
            // The list reference is captured and handed to filled later on the worker thread, so
            // changes made after this call are seen by filled.
            CommonUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    AdFlowListener.this.filled(adList);
                }
            });
        }

        @UiThread
        public void noAd() {
            CommonUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    AdFlowListener.this.noAd();
                }
            });
        }

        @UiThread
        public void addPassbacks(final ArrayList<PassbackItem> passbackItems) {
            CommonUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    AdFlowListener.this.addPassbacks(passbackItems);
                }
            });
        }

        @UiThread
        public void addBackupAds(final ArrayList<Ad> backupAdList) {
            CommonUtils.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    AdFlowListener.this.addBackupAds(backupAdList);
                }
            });
        }
    }

    /**
     * Created once per listener; fromUiThread returns this same instance on every call.
     */
    private final UiProxy uiProxy = new UiProxy();

    @WorkerThread
    public abstract void filled(ArrayList<Ad> adList);

    @WorkerThread
    public abstract void noAd();

    @WorkerThread
    public abstract void addPassbacks(ArrayList<PassbackItem> passbackItems);

    @WorkerThread
    public abstract void addBackupAds(ArrayList<Ad> backupAdList);

    public UiProxy fromUiThread() {
        return uiProxy;
    }
}
