/*
 * Main-thread task that reports a native ad click to the interaction listener's listener with its
 * callback, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class NativeAdClickRunnable implements MainThreadPoster.Task{
    private final TtNativeAdInteractionListener outer;

    public NativeAdClickRunnable(TtNativeAdInteractionListener outer) {
        this.outer = outer;
    }
    @Override
    public void run() {
        outer.listener.onNativeAdClick(outer.callback);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: "
                + outer.info.getUuid());
    }
}
