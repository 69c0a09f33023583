package com.norrinix.wrapper;

import android.os.PowerManager;

/**
 * Runnable that passes the callback and PowerManager to BaiduNativeAdCallBack.retryRegister
 * (which calls registerOnScreenState) when it runs.
 */
public class PowerManagerTask implements Runnable {
    private final BaiduNativeAdCallBack callback;
    private final PowerManager manager;

    public PowerManagerTask(final BaiduNativeAdCallBack callback, final PowerManager manager) {
        this.callback = callback;
        this.manager = manager;
    }

    @Override
    public void run() {
        BaiduNativeAdCallBack.retryRegister(callback, manager);
    }
}
