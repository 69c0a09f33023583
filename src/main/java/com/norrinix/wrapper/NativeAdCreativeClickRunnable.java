/*
 * Main-thread task posted for a creative click; it calls the same onNativeAdClick method as the
 * plain click task, with the interaction listener's callback, then logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class NativeAdCreativeClickRunnable  implements MainThreadPoster.Task{
    private final TtNativeAdInteractionListener outer;

    public NativeAdCreativeClickRunnable(TtNativeAdInteractionListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.onNativeAdClick(outer.callback);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: "
                + outer.info.getUuid());
    }
}
