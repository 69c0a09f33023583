/*
 * Behaves like ShowErrorRunnable, but RewardVideoCallBack posts it when no reward video ad is
 * loaded; it delivers its message to the app listener's onAdShowError on the main thread.
 */
package com.norrinix.wrapper;

import com.norrinix.MainThreadPoster;

/**
 * @hide
 */
public class ShowErrorRunnableB implements MainThreadPoster.Task {

    private final RewardVideoCallBack callBack;
    private final String message;

    public ShowErrorRunnableB(RewardVideoCallBack adapterCallBack, String message) {
        this.callBack = adapterCallBack;
        this.message = message;
    }

    @Override
    public void run() {
        this.callBack.listenerImpl.listener.onAdShowError(message);
    }
}
