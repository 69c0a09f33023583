/*
 * Tells the loader's splash listener that the splash is dismissed, then logs the ad's uuid.
 * SplashAdCallback posts it through MainThreadPoster when the splash view is missing, and only
 * when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Notifies the listener that the splash ad was dismissed.
 */
public class SplashDismissTask implements MainThreadPoster.Task {
    public final SplashAdCallback mCallback;

    public SplashDismissTask(SplashAdCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void run() {
        mCallback.loadListener.adListener.onSplashAdDismiss();
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onSplashAdDismiss. uuid: " + mCallback.adInfo.getUuid());
    }
}
