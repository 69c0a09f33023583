/*
 * Forwards one feed ad dislike to the app's onDislike with the interaction listener's callback and
 * an empty second argument, then logs the uuid. FeedAdInteractionListener posts it only when its
 * listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * KsFeed dislike task.
 */
public class FeedDislikeTask implements MainThreadPoster.Task {

    public final FeedAdInteractionListener feedInteraction;

    public FeedDislikeTask(FeedAdInteractionListener listener) {
        this.feedInteraction = listener;
    }

    @Override
    public void run() {
        feedInteraction.listener.onDislike(feedInteraction.callBack, "");
        Logger.debug(KSSDKWrapper.getLogTag(), "reaper_callback onDislikeClicked. uuid: "
                + feedInteraction.adInfo.getUuid());
    }
}
