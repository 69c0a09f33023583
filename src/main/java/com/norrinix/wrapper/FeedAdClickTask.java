/*
 * Forwards one feed ad click to the app's NativeExpressAdListener with the interaction listener's
 * callback, then logs the ad's uuid. FeedAdInteractionListener posts it only when that listener is
 * non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * KsFeed Click Task.
 */
public class FeedAdClickTask implements MainThreadPoster.Task {

    public final FeedAdInteractionListener feedInteraction;

    public FeedAdClickTask(FeedAdInteractionListener listener) {
        this.feedInteraction = listener;
    }

    @Override
    public void run() {
        // 点击ad回调
        feedInteraction.listener.onAdClicked(feedInteraction.callBack);
        Logger.debug(KSSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: "
                + feedInteraction.adInfo.getUuid());
    }
}
