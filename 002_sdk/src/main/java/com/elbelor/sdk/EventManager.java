/*
 * Batches queued events and sends them through the core's API manager, retrying failed batches
 * after a timer delay. Events go into a static queue shared by all instances, and appendEvent
 * wakes the most recently constructed manager through a weak reference. work moves up to fetchMax
 * events into sendingBuffer and marks the state SENDING. The response callbacks then either run
 * each event's after-action or re-queue it, and set IDLE or WAITING_FOR_RESENDING. start must run
 * before any send because it creates sendingBuffer; stop empties the queue and drops the buffer.
 */
package com.elbelor.sdk;

import com.elbelor.sdk.event.DataModel;
import com.elbelor.sdk.system.SystemInfo;
import com.elbelor.sdk.util.VPLog;
import com.elbelor.sdk.util.vphttpclient.IResponseListener;
import com.elbelor.sdk.util.vphttpclient.IVPHttpClient;
import com.elbelor.sdk.util.vphttpclient.Response;
import com.elbelor.sdk.util.vphttpclient.ResponseSimpleListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class EventManager extends ResponseSimpleListener {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_SENDING = 2;
    public static final int STATE_WAITING_FOR_RESENDING = 3;
    private static final String TAG = "EventManager";
    /**
     * When false, appended events and failed sends never start a send or a retry timer on their
     * own, so work has to be called directly.
     */
    private boolean autoWork = true;
    private ConcurrentLinkedQueue<DataModel> sendingBuffer;
    private int retryInterval;
    private int retryMax;
    private int fetchMax;
    private IVPHttpClient currentClient = null;
    private AtomicInteger currentState = new AtomicInteger(STATE_STOPPED);
    private WeakReference<ElbeLorCore> core;
    /**
     * Static, so events added before any manager exists, or after one is collected, stay here
     * until some instance drains them; stop clears it for every instance.
     */
    private static ConcurrentLinkedQueue<DataModel> queue = new ConcurrentLinkedQueue<DataModel>();
    private Timer timer;
    /**
     * Weak, so the static appendEvent does not keep a manager alive; each constructor overwrites
     * it, so it points at the last one built.
     */
    private static WeakReference<EventManager> instance;

    /**
     * Returns null for a value outside the four states, while getStateString returns "UNKNOWN"
     * instead.
     */
    public static String getStateName(int state) {
        String s = null;
        switch (state) {
            case STATE_STOPPED:
                s = "STATE_STOPPED";
                break;
            case STATE_IDLE:
                s = "STATE_IDLE";
                break;
            case STATE_SENDING:
                s = "STATE_SENDING";
                break;
            case STATE_WAITING_FOR_RESENDING:
                s = "STATE_WAITING_FOR_RESENDING";
                break;
            default:
                break;
        }

        return s;
    }

    private SystemInfo systemInfo;
    private IResponseListener responseListener = null;

    public int getWorkCount() {
        return workCount;
    }

    /**
     * Wraps back to 0 once the count passes 100000, so the step from 100000 to 100001 leaves 0.
     */
    public void increaseWorkCount() {
        workCount++;
        if (workCount > 100000) {
            workCount = 0;
        }
    }

    private int workCount = 0;

    /**
     * Registers itself as the instance that appendEvent notifies, and reads the retry delay, retry
     * limit and batch size from the core's config once.
     */
    protected EventManager(ElbeLorCore core) {
        this.core = new WeakReference<ElbeLorCore>(core);
        responseListener = this;
        systemInfo = SystemInfo.createSystemInfoInstance(core.getApplicationContext());
        retryInterval = this.core.get().getConfig().getInt("EventRetryInterval");
        retryMax = this.core.get().getConfig().getInt("EventRetryMax");
        fetchMax = this.core.get().getConfig().getInt("EventFetchMax");
        instance = new WeakReference<EventManager>(this);
    }

    private void clearTimer() {
        VPLog.v(TAG, "\tclearTimer");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public IVPHttpClient getCurrentClient() {
        return currentClient;
    }

    public int getCurrentState() {
        return currentState.get();
    }

    public ConcurrentLinkedQueue<DataModel> getSendingBuffer() {
        return sendingBuffer;
    }

    public AtomicInteger getSuccessCount() {
        return successCount;
    }

    private AtomicInteger successCount = new AtomicInteger(0);

    public boolean isAutoWork() {
        return autoWork;
    }

    /**
     * Cancels any pending retry timer and calls work(true), which ends a WAITING_FOR_RESENDING
     * state, so a new event triggers an immediate attempt instead of waiting out the delay.
     */
    public boolean notifyDataAppended() {
        if (autoWork == false) {
            return false;
        }

        VPLog.v(TAG, "\tnotifyDataAppended");
        clearTimer();

        return work(true);
    }

    @Override
    public void onFail(IVPHttpClient client, Response response) {
        VPLog.v(TAG, "\tonSendFail : : -> STATE_WAITING_FOR_RESENDING ");
        if (response != null) {
            VPLog.v(TAG, "\treason : " + response.getCode() + " " + response.getMessage() + " ");
        }
        if (sendingBuffer != null) {
            for (DataModel event : sendingBuffer) {
                event.increaseRetryCount();
                if (event.getRetryCount() <= retryMax) {
                    queue.add(event);
                } else {
                    VPLog.v(TAG, event + " is over retry count.");
                }
            }
            // Emptied so the next work call builds a fresh batch rather than resending these
            // events.
            sendingBuffer.clear();
        }

        setCurrentState(STATE_WAITING_FOR_RESENDING);

        if (autoWork) {
            startTimer();
        }
    }

    @Override
    public void onSuccess(IVPHttpClient client, Response response) {
        VPLog.v(TAG, "onSuccess");

        // Read once into a local because stop can set the field to null while this callback runs;
        // a null buffer means the manager was stopped and the results are ignored.
        ConcurrentLinkedQueue<DataModel> buffer = sendingBuffer;
        if (buffer == null) {
            return;
        }

        //Action After Event Sending
        for (DataModel item : buffer) {
            VPLog.v(TAG, "try AfterAction : " + item.toString());
            if (item.getAfterAction() != null) {
                VPLog.v(TAG, "do AfterAction");
                item.getAfterAction().run();
            } else {
                VPLog.v(TAG, "AfterAction is null");
            }
        }

        buffer.clear();
        successCount.incrementAndGet();

        setCurrentState(STATE_IDLE);

        //work again only if remains
        if (autoWork == true && queue.size() > 0) {
            work(true);
            return;
        }
        setCurrentState(STATE_IDLE);
    }

    /**
     * Queues the event even when no live manager exists; it is sent once a manager starts or
     * works.
     */
    public static void appendEvent(DataModel model) {
        VPLog.d(TAG, "appendEvent : " + model.toString());
        queue.add(model);
        if (instance != null && instance.get() != null) {
            instance.get().increaseWorkCount();
            instance.get().notifyDataAppended();
        }
    }

    public void setAutoWork(boolean autoWork) {
        this.autoWork = autoWork;
    }

    public void setCurrentState(int currentState) {
        VPLog.v(TAG, getStateName(this.currentState.get()) + " -> " + getStateName(currentState));
        this.currentState.set(currentState);
    }

    public int size() {
        return queue.size();
    }

    /**
     * Has effect only from STOPPED. notifyDataAppended is called outside the lock so that events
     * queued before start are flushed at once.
     */
    public void start() {
        boolean started = false;
        synchronized (currentState) {
            if (currentState.get() == STATE_STOPPED) {
                sendingBuffer = new ConcurrentLinkedQueue<DataModel>();
                setCurrentState(STATE_IDLE);
                started = true;
            }
        }
        if (started) {
            notifyDataAppended();
        }
    }

    /**
     * One-shot: after retryInterval milliseconds the timer thread calls work(true), which takes
     * the manager out of WAITING_FOR_RESENDING.
     */
    private void startTimer() {
        clearTimer();
        timer = new Timer("RESENDER");
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                VPLog.i(TAG, "RETRY TO SEND");

                // Runs on the timer's own thread and cancels that Timer once this single task has
                // started.
                clearTimer();
                work(true);
            }
        }, retryInterval);
    }

    /**
     * Sets sendingBuffer to null, so a reply for a batch already in flight is ignored by onSuccess
     * and is not re-queued by onFail.
     */
    public void stop() {
        synchronized (currentState) {
            if (currentState.get() != EventManager.STATE_STOPPED) {
                clearTimer();
                setCurrentState(EventManager.STATE_STOPPED);
                queue.clear();
                sendingBuffer = null;
            }
        }
    }

    private String getStateString(int state) {
        switch (state) {
            case STATE_STOPPED:
                return "STATE_STOPPED";
            case STATE_IDLE:
                return "STATE_IDLE";
            case STATE_SENDING:
                return "STATE_SENDING";
            case STATE_WAITING_FOR_RESENDING:
                return "STATE_WAITING_FOR_RESENDING";
            default:
                break;
        }
        return "UNKNOWN";
    }

    /**
     * The state switch is made under the currentState lock, which start and stop also take, so
     * only an IDLE manager moves to SENDING. Returns false when the queue is empty, when the state
     * is not IDLE after any waiting is broken, or when there is no network; otherwise it returns
     * true.
     */
    public synchronized boolean work(boolean breakWaiting) {
        VPLog.v(TAG, "CurrentState : " + getStateString(getCurrentState()) + " queueSize:" + queue.size());
        if (queue.size() == 0) {
            return false;
        }
        synchronized (currentState) {
            if (breakWaiting == true && this.getCurrentState() == EventManager.STATE_WAITING_FOR_RESENDING) {
                this.setCurrentState(EventManager.STATE_IDLE);
            }
            if (this.getCurrentState() != EventManager.STATE_IDLE) {
                return false;
            }
            this.setCurrentState(EventManager.STATE_SENDING);
        }

        // 0 means the network is not reachable
        if (systemInfo.getCurrentReachabilityStatus() == 0) {
            onFail(null, null);
            return false;
        }

        if (core.get() != null) {
            //retrieve up to fetchMax queued event objects
            for (int i = 0; i < fetchMax; ++i) {
                DataModel model = queue.poll();

                if (model == null) {
                    break;
                } else {
                    sendingBuffer.offer(model);
                    VPLog.d(TAG, "sending : " + model.toString());
                }
            }
            // request sending events
            if (sendingBuffer.size() > 0) {
                // responseListener is this manager, so the result comes back to onSuccess or
                // onFail, which then clear sendingBuffer.
                currentClient = core.get().getApiManager().sendDataModelList(sendingBuffer, null, responseListener);
            }

            return true;
        }
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        VPLog.v(TAG, "EventManager Destroyed");
        super.finalize();
    }

}
