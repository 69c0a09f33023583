/*
 * Main-thread task that reports a dislike selection to the ad listener reached through the dislike
 * handler. It passes the handler's express callback and the selected value, then logs that value.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class ExpressDislikeCallback implements MainThreadPoster.Task {

    public final TtDislikeCallback dislikeHandler;
    public final String value;

    public ExpressDislikeCallback(TtDislikeCallback handler, String value) {
        this.dislikeHandler = handler;
        this.value = value;
    }

    @Override
    public void run() {
        dislikeHandler.callback.listener.adListener.onDislike(dislikeHandler.expressCallback, value);
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback NativeExpressAdListener#onDislike. value: " + value);
    }
}
