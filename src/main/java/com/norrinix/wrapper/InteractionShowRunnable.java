/*
 * Main-thread task that reports an interstitial show to the app listener reached through the given
 * InterstitialAdInteractionListener, passing its callback, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class InteractionShowRunnable implements MainThreadPoster.Task {

    public final InterstitialAdInteractionListener listener;

    public InteractionShowRunnable(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadListener.listener.onAdShow(listener.callback);
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onAdShow. uuid: "
                        + listener.adInfo.getUuid());
    }
}
