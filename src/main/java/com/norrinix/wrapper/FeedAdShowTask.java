/*
 * Forwards one feed ad show to the app's NativeExpressAdListener with the interaction listener's
 * callback, then logs the ad's uuid. FeedAdInteractionListener posts it only when that listener is
 * non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * KsFeed show task.
 */
public class FeedAdShowTask implements MainThreadPoster.Task {

    public final FeedAdInteractionListener feedInteraction;

    public FeedAdShowTask(FeedAdInteractionListener listener) {
        this.feedInteraction = listener;
    }

    @Override
    public void run() {
        feedInteraction.listener.onAdShow(feedInteraction.callBack);
        Logger.debug(KSSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: "
                        + feedInteraction.adInfo.getUuid());
    }
}
