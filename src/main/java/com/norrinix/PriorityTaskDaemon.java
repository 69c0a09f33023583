/*
 * Runs prioritized background work on one worker thread that takes tasks from a priority queue and
 * executes each as onStart, timed doInBackground, then onFinish. LooperTask adapts a TaskCallback
 * to this cycle: runInThread and onComplete run on the worker, and the stored result is then
 * delivered through a NotifyHandler bound to the main looper or the ReaperHandlerThread looper.
 * The handler calls the ResultListener there. Tasks only run after start() has been called on the
 * daemon, and stopAndJoin ends the loop by setting the quit flag and waking the blocked take.
 */
package com.norrinix;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.norrinix.common.Device;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * This class can schedule the task.
 */

final public class PriorityTaskDaemon extends Thread {

    public static final String DAEMON_TAG = "PriorityTaskDaemon";
    /**
     * The run loop reads this once per pass, so setting it stops the thread only after the current
     * take returns and that task finishes.
     */
    public boolean mQuit = false;
    /**
     * Set only when run begins, from a system property; until then debug logging stays off.
     */
    public static boolean sDebugEnabled;

    /**
     * Creates a new thread to run. You must call #start() to cause the thread to begin executing;
     * when the thread's run() method completes, the thread will terminate.
     */
    @SuppressLint("NewApi")
    public PriorityTaskDaemon() {
        super(DAEMON_TAG);
    }

    /**
     * Capacity 20 is only the initial size; the queue grows, so offer never blocks or fails for
     * lack of room.
     */
    public PriorityBlockingQueue taskQueue = new PriorityBlockingQueue(20
            , new Comparator<PriorityTask>() {
        @Override
        public int compare(PriorityTask lhs, PriorityTask rhs) {
            // Ascending order, so the smallest number is taken first: priorities -16, 0 and 16 run
            // in that order. Equal priorities have no guaranteed order among themselves.
            return lhs.getPriority() - rhs.getPriority();
        }
    });

    public static abstract class PriorityTask {
        /** High priority background task. */
        public static final int PRIORITY_URGENT = -16;
        /** Standard priority background task. */
        public static final int PRIORITY_DEFAULT = 0;
        /** Low priority background task. */
        public static final int PRIORITY_LOW = 16;

        public int lastRunTime;
        public int priority;
        /**
         * True only while doInBackground runs; removeTask uses it to leave a running task alone.
         */
        public boolean running;

        public PriorityTask(int priority) {
            this.priority = priority;
            running = false;
        }

        public abstract Object doInBackground();

        public void onFinish(Object params, TimeRecord record) {

        }

        public void onStart() {

        }

        /**
         * addTask rejects any task that returns false here.
         */
        public boolean isValid() {
            return true;
        }

        /** Execute the priority task in the worker thread. */
        private void execute() {
            // onStart runs before running is set, and onFinish after it is cleared, so neither
            // callback counts as running.
            onStart();
            running = true;
            TimeRecord timing = new TimeRecord();
            Object params = doInBackground();
            TimeRecord.endTiming(timing);
            running = false;
            onFinish(params, timing);
        }

        public int getPriority() {
            return priority;
        }

        public boolean isRunning() {
            return running;
        }

        public static int setPriorityOf(PriorityTask priorityTask, int priority) {
            priorityTask.priority = priority;
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }
    }

    public static class TimeRecord {
        public long startTime = 0;
        public long endTime = 0;
        /** The task execution takes the time. */
        public long duration = 0;

        public TimeRecord() {
            // Thread CPU time, not wall time, so duration leaves out time the worker spent blocked
            // or sleeping.
            startTime = SystemClock.currentThreadTimeMillis();
        }

        /** End the time record. */
        private void recordEnd() {
            endTime = SystemClock.currentThreadTimeMillis();
            duration = endTime - startTime;
        }

        public static void endTiming(TimeRecord timing) {
            timing.recordEnd();
        }
    }

    /**
     * Both methods run on the NotifyHandler's looper, onTaskFinish first and then onStart.
     */
    public interface ResultListener {
        void onTaskFinish(LooperTask looperTask, Object params, TimeRecord record);

        void onStart();
    }

    /**
     * Callback bound to a {@link LooperTask}.
     */
    public static abstract class TaskCallback {

        /**
         * Set by bindTask when a LooperTask is built with this callback.
         */
        public LooperTask task = null;

        public abstract Object runInThread();

        public abstract void onComplete();

        public static LooperTask bindTask(TaskCallback callback, LooperTask looperTask) {
            callback.task = looperTask;
            return looperTask;
        }

        public LooperTask getTask() {
            return task;
        }

        /** Create Looper Task, the thread is same with the task. */
        public LooperTask createTask(int priority, final TaskCallback callback,
                                        ResultListener listener) {
            // The new task reuses the looper of the bound task; if no task is bound yet, task is
            // null and getNotifyHandler throws NullPointerException.
            return new LooperTask(priority, callback, listener,
                    LooperTask.getNotifyHandler(task).getLooper());
        }
    }

    public static class LooperTask extends PriorityTask {
        public NotifyHandler notifyHandler;
        public Object result = null;
        public TimeRecord timing = null;
        public TaskCallback callback;

        public static Object getResult(LooperTask looperTask) {
            return looperTask.result;
        }

        public static TimeRecord getTiming(LooperTask looperTask) {
            return looperTask.timing;
        }

        public static NotifyHandler getNotifyHandler(LooperTask looperTask) {
            return looperTask.notifyHandler;
        }

        private Handler getHandler() {
            return notifyHandler;
        }

        private ResultListener getListener() {
            return notifyHandler.getListener();
        }

        private TaskCallback getCallback() {
            return callback;
        }

        public LooperTask(int priority, TaskCallback callback, ResultListener listener) {
            // On a thread without a looper, myLooper returns null and the constructor below falls
            // back to the ReaperHandlerThread looper.
            this(priority, callback, listener, Looper.myLooper());
        }

        public LooperTask(LooperTask looperTask) {
            // Copies priority, callback, listener and looper, and rebinds the shared callback to
            // the new task.
            this(looperTask.getPriority(), looperTask.getCallback(),
                    looperTask.getListener(), looperTask.getHandler().getLooper());
        }

        public LooperTask(int priority, TaskCallback callback, ResultListener listener,
                           Looper looper) {
            super(priority);
            Looper mLooper = looper;
            // Any looper other than the main one is replaced by the ReaperHandlerThread looper. This
            // includes the null that Looper.myLooper() returns on a thread without a looper.
            // Results are therefore delivered either on the main thread or on that looper.
            if (Looper.getMainLooper() != looper) {
                // Not the main looper: use the shared worker looper
                mLooper = ReaperHandlerThread.getInstance().getLooper();
                if (PriorityTaskDaemon.isDebugEnabled()) {
                    Logger.d(DAEMON_TAG, "create looper: " + mLooper + ", task: " + this);
                }
            } else {
                // Ui Thread
                if (PriorityTaskDaemon.isDebugEnabled()) {
                    Logger.d(DAEMON_TAG, "looper: " + looper + ", task: " + this);
                }
            }
            // The handler lives on the chosen looper, so handleMessage and the listener calls run
            // on that thread and not on the worker.
            notifyHandler = new NotifyHandler(mLooper, this, listener);
            if (PriorityTaskDaemon.isDebugEnabled()) {
                Logger.d(DAEMON_TAG, "mNotifyHandler: " + notifyHandler
                        + ", threadId: " + notifyHandler.getLooper().getThread().getId());
            }
            this.callback = callback;
            TaskCallback.bindTask(callback, this);
        }

        @Override
        public Object doInBackground() {
            // A null callback yields a null result, which still flows through onFinish and the
            // notify message.
            return callback != null ? callback.runInThread() : null;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish(Object result, TimeRecord timing) {
            super.onFinish(result, timing);
            // Callback to onComplete() in worker thread
            if (callback != null) {
                // Runs on the worker thread before the result is stored and before the listener is
                // notified.
                callback.onComplete();
            }
            this.result = result;
            this.timing = timing;
            if (PriorityTaskDaemon.isDebugEnabled()) {
                Logger.d(DAEMON_TAG, "onFinishInThread. mNotifyHandler: " + notifyHandler
                        + ", task: " + this);
            }

            // The result and timing are stored first, so handleMessage reads the values of this
            // run.
            notifyHandler.sendEmptyMessage(NotifyHandler.MSG_NOTIFY);
            if (PriorityTaskDaemon.isDebugEnabled()) {
                Logger.d(DAEMON_TAG, "onFinishInThread. send Message MSG_NOTIFY");
            }
        }

        @Override
        public boolean isValid() {
            super.isValid();
            return notifyHandler.getLooper() != null;
        }

        public void setCallback(TaskCallback callback) {
            this.callback = callback;
        }

        public LooperTask createTask(int priority, TaskCallback callback,
                                        ResultListener listener) {
            return new LooperTask(priority, callback, listener, notifyHandler.getLooper());
        }
    }

    public static class NotifyHandler extends Handler {
        public static final int MSG_NOTIFY = 0xa1;
        public static final int MSG_DONE = 0xa2;
        public LooperTask task;
        public ResultListener listener;

        public NotifyHandler(Looper looper, LooperTask task, ResultListener listener) {
            super(looper);
            this.task = task;
            this.listener = listener;
        }

        public ResultListener getListener() {
            return listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY) {
                if (PriorityTaskDaemon.isDebugEnabled()) {
                    Logger.d(DAEMON_TAG, "handleMessage. " +
                            "mNotifyHandler MSG_NOTIFY: " + this + ", task: " + task);
                }
                // Only MSG_NOTIFY is acted on. A null listener throws NullPointerException on the
                // handler's thread.
                listener.onTaskFinish(task, LooperTask.getResult(task),
                            LooperTask.getTiming(task));
                listener.onStart();
            }
        }

    }

    public static boolean isDebugEnabled() {
        return sDebugEnabled;
    }

    private boolean isQuit() {
        return mQuit;
    }

    public boolean addTask(PriorityTask task) {
        if (task == null) {
            return false;
        }
        if (!task.isValid()) {
            return false;
        }
        // Accepts exactly -16 or any value from 0 through 16. For example, -8 and 17 are rejected
        // and return false.
        if (task.getPriority() == PriorityTask.PRIORITY_URGENT
                || (task.getPriority() >= PriorityTask.PRIORITY_DEFAULT
                && task.getPriority() <= PriorityTask.PRIORITY_LOW)) {
            taskQueue.offer(task);
            return true;
        }
        return false;
    }

    public void stopAndJoin() {
        this.mQuit = true;
        // Wake up the worker thread blocked on the queue.
        taskQueue.offer(new PriorityTask(PriorityTask.PRIORITY_LOW) {
            @Override
            public Object doInBackground() {
                return null;
            }
        });
        try {
            // Blocks until run returns, which waits for any task in progress to finish.
            this.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void quit() {
        mQuit = true;
    }

    @Override
    public void run() {
        // Read once per run, so changing the property afterwards has no effect until the thread is
        // restarted.
        sDebugEnabled = Device.getBooleanProperty("debug.reaper.core.log", false);
        Logger.i(DAEMON_TAG, "work thread start running");
        PriorityTask priorityTask = null;
        while (!isQuit()) {
            priorityTask = null;
            try {
                // Blocks while the queue is empty. An interrupt is caught and leaves the task
                // null, so the loop re-checks the quit flag.
                priorityTask = (PriorityTask) taskQueue.take();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (priorityTask == null) {
                continue;
            }
            try {
                // Only RuntimeException is caught; an Error ends the worker thread.
                priorityTask.execute();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeTask(PriorityTask looperTask) {
        // A running task has already been taken from the queue; others are removed by equals,
        // which is identity unless overridden.
        if (!looperTask.isRunning()) {
            taskQueue.remove(looperTask);
        }
    }

    public boolean addFirstTask(PriorityTask taskRunnable) {
        // Forces the urgent priority before adding, so any task passes the priority check and is
        // ordered ahead of all non-urgent tasks.
        PriorityTask.setPriorityOf(taskRunnable, PriorityTask.PRIORITY_URGENT);
        return addTask(taskRunnable);
    }

    public int getTaskCount() {
        // The count includes a pending wake-up task after stopAndJoin and leaves out the task
        // currently running.
        return taskQueue.size();
    }
}
