/*
 * Main-thread task that hands a fixed message to the reward video app listener's onAdShowError;
 * RewardVideoCallBack posts it when the loaded ad was already shown.
 */
package com.norrinix.wrapper;

import com.norrinix.MainThreadPoster;

public class ShowErrorRunnable implements MainThreadPoster.Task {

    private final RewardVideoCallBack callBack;
    private final String message;

    public ShowErrorRunnable(RewardVideoCallBack adapterCallBack, String message) {
        this.callBack = adapterCallBack;
        this.message = message;
    }

    @Override
    public void run() {
        this.callBack.listenerImpl.listener.onAdShowError(message);
    }
}
