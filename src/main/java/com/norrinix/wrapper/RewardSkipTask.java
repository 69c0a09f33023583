package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the skip event to the reward listener.
 */

public class RewardSkipTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;

    public RewardSkipTask(RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // Runs on the main thread. listener is dereferenced without a null check, so it must
        // be set before this task is posted.
        interactionListener.loadListener.listener.onSkippedVideo();
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onSkippedVideo. uuid: " + interactionListener.loadListener.adInfo.getUuid());
    }
}
