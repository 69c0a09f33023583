/*
 * Main-thread task that reports a dislike selection to the express load listener, passing the ad's
 * callback and the chosen value, then logs that value.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class ExpressDislikeRunnable implements MainThreadPoster.Task{
    private final String value;
    private final DislikeCallback outer;

    public ExpressDislikeRunnable(DislikeCallback outer, String value) {
        this.outer = outer;
        this.value = value;
    }

    @Override
    public void run() {
        outer.outer.loadListener.listener.onDislike(outer.callback, value);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback NativeExpressAdListener#onDislike. value: " + value);
    }
}
