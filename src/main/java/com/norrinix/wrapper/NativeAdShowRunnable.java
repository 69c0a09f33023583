/*
 * Main-thread task that reports a native ad show to the interaction listener's listener with its
 * callback, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class NativeAdShowRunnable  implements MainThreadPoster.Task{
    private final TtNativeAdInteractionListener outer;

    public NativeAdShowRunnable(TtNativeAdInteractionListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.onNativeAdShow(outer.callback);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: " + outer.info.getUuid());
    }
}
