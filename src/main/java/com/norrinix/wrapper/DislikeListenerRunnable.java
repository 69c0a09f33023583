/*
 * Delivers one dislike choice to the OnDislikeListener held by a TtDislikeCallback, then logs the
 * chosen value. TtDislikeCallback.onSelected creates it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class DislikeListenerRunnable implements MainThreadPoster.Task {

    public final TtDislikeCallback dislikeHandler;
    public final String value;

    public DislikeListenerRunnable(TtDislikeCallback handler, String value) {
        this.dislikeHandler = handler;
        this.value = value;
    }

    @Override
    public void run() {
        dislikeHandler.dislikeListener.onDislike(value);
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback OnDislikeListener#onDislike. value: " + value);
    }
}
