/*
 * Reports the end of the splash display time to the loader as onSplashAdDismiss, the same call
 * SplashDismissTask makes, then logs the uuid. onAdTimeOver posts it only when the listener
 * exists.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashTimeOverTask implements MainThreadPoster.Task {
    public final SplashInteractionListener2 mListener;

    public SplashTimeOverTask(SplashInteractionListener2 listener) {
        this.mListener = listener;
    }

    @Override
    public void run() {
        mListener.callback.loadListener.adListener.onSplashAdDismiss();
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onSplashAdDismiss. uuid: " + mListener.callback.adInfo.getUuid());
    }
}
