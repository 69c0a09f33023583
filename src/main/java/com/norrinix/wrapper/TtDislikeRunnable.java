/*
 * Task that hands one dislike value to the listener of a DislikeCallback and then logs it. That
 * listener must be non-null when the task runs, since it is called without a check.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class TtDislikeRunnable implements MainThreadPoster.Task {
    private final String value;
    private final DislikeCallback outer;

    public TtDislikeRunnable(DislikeCallback outer, String value) {
       this.outer = outer;
       this.value = value;
    }
    @Override
    public void run() {
        outer.listener.onDislike(value);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback OnDislikeListener#onDislike. value: " + value);
    }
}
