package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the video error event to the reward listener.
 */

public class RewardVideoErrorTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;

    public RewardVideoErrorTask(RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // Runs on the main thread. listener is dereferenced without a null check, so it must
        // be set before this task is posted.
        interactionListener.loadListener.listener.onVideoError();
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onVideoError. uuid: " + interactionListener.loadListener.adInfo.getUuid());
    }
}
