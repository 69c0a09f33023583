/*
 * Static helpers that log, then post, delay or remove Runnables on one shared Handler built on the
 * looper of ReaperHandlerThread's instance, so the work runs on that thread rather than on the
 * caller's.
 */
package com.norrinix;

import android.os.Handler;
import android.os.Looper;

public class AsyncHandler {

    public static final String TAG = "AsyncHandler";

    public static final Handler HANDLER = new Handler(ReaperHandlerThread.getInstance().getLooper());

    public static void post(Runnable r) {
        Logger.debug(TAG, "post r: " + r);
        HANDLER.post(r);
    }

    public static void removeCallbacks(Runnable r) {
        Logger.debug(TAG, "remove r: " + r);
        HANDLER.removeCallbacks(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        Logger.debug(TAG, "postDelayed delayMillis: " + delayMillis + ", r: " + r);
        HANDLER.postDelayed(r, delayMillis);
    }

    public static Looper getLooper() {
        return HANDLER.getLooper();
    }

}
