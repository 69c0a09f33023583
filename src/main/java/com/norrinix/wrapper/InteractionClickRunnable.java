/*
 * Main-thread task that reports an interstitial click to the app listener reached through the
 * given InterstitialAdInteractionListener, passing its callback, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class InteractionClickRunnable implements MainThreadPoster.Task {

    public final InterstitialAdInteractionListener listener;

    public InteractionClickRunnable(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadListener.listener.onAdClicked(listener.callback);
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onAdClicked. uuid: "
                        + listener.adInfo.getUuid());
    }
}
