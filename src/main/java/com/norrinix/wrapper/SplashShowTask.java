/*
 * Tells the loader's onSplashAdShow that the splash was shown, then logs the ad's uuid. onAdShow
 * posts it only when the listener exists, since run calls it unchecked.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashShowTask implements MainThreadPoster.Task {
    public final SplashInteractionListener2 mListener;

    public SplashShowTask(SplashInteractionListener2 listener) {
        this.mListener = listener;
    }

    @Override
    public void run() {
        mListener.callback.loadListener.adListener.onSplashAdShow();
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onSplashAdShow. uuid: " + mListener.callback.adInfo.getUuid());
    }
}
