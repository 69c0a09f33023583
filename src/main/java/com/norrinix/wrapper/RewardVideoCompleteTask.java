package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the video complete event to the reward listener.
 */

public class RewardVideoCompleteTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;

    public RewardVideoCompleteTask(RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // Runs on the main thread. listener is dereferenced without a null check, so it must
        // be set before this task is posted.
        interactionListener.loadListener.listener.onVideoComplete();
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onVideoComplete. uuid: " + interactionListener.loadListener.adInfo.getUuid());
    }
}
