/*
 * Main-thread task that reports an exposure to the app's NativeAdListener with the ad's callback
 * object, then logs the ad's uuid; AdEventListener posts it only when listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * @hide
 */
public class ExposeRunnable implements MainThreadPoster.Task {

    private final AdEventListener eventListener;

    public ExposeRunnable(AdEventListener adEventListener) {
        this.eventListener = adEventListener;
    }

    @Override
    public void run() {
        eventListener.listener.onNativeAdShow(eventListener.callBack);
        Logger.d(GDTSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: " +
                eventListener.adInfo.getUuid());
    }
}
