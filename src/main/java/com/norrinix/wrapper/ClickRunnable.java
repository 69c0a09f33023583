/*
 * Main-thread task that reports a click to the app's NativeAdListener with the ad's callback
 * object, then logs the ad's uuid; AdEventListener posts it only after checking that listener is
 * non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * @hide
 */
public class ClickRunnable implements MainThreadPoster.Task {

    private final AdEventListener eventListener;

    public ClickRunnable(AdEventListener adEventListener) {
        this.eventListener = adEventListener;
    }

    @Override
    public void run() {
        eventListener.listener.onNativeAdClick(eventListener.callBack);
        Logger.d(GDTSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: " +
                eventListener.adInfo.getUuid());
    }
}
