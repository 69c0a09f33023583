package com.norrinix;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the Android main thread: a task posted from the main thread still runs later, in
 * order, never inline.
 */
public final class MainThreadPoster {
    private static Handler sHandler;

    public interface Task {
        void run();
    }

    private MainThreadPoster() {
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    public static void post(final Task task) {
        postDelayed(task, 0);
    }

    public static void postDelayed(final Task task, long delayMillis) {
        if (task == null) {
            return;
        }
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, delayMillis);
    }
}
