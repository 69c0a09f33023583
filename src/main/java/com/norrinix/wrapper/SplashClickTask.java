/*
 * Calls the loader's onSplashAdClick for a clicked splash, then logs the ad's uuid.
 * SplashInteractionListener2 posts it only when adListener is non-null, which run relies on.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashClickTask implements MainThreadPoster.Task {
    public final SplashInteractionListener2 mListener;

    public SplashClickTask(SplashInteractionListener2 listener) {
        this.mListener = listener;
    }

    @Override
    public void run() {
        mListener.callback.loadListener.adListener.onSplashAdClick();
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onSplashAdClick. uuid: " + mListener.callback.adInfo.getUuid());
    }
}
