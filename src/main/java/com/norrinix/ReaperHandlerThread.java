/*
 * Provides a background HandlerThread named ReaperHandlerThread. The instance is created and
 * started when the class is initialised and is reached through getInstance.
 */
package com.norrinix;

import android.os.HandlerThread;

/**
 * 继承于系统的{@link android.os.HandlerThread}，
 * 使用单例，在初始化的时候即start，
 * 这样就创建了一条单独的线程
 */
public class ReaperHandlerThread extends HandlerThread {

    public static final String TAG = "ReaperHandlerThread";
    public static ReaperHandlerThread INSTANCE = new ReaperHandlerThread();

    public ReaperHandlerThread() {
        super(TAG);
        // start() runs in the constructor, so each new instance is a live, separate thread.
        // Calling start() on it again throws IllegalThreadStateException.
        start();
        Logger.log(TAG, "create");
    }

    public static ReaperHandlerThread getInstance() {
        return INSTANCE;
    }

}
