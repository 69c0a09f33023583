package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the close event to the reward listener.
 */

public class RewardCloseTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;

    public RewardCloseTask(RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // Runs on the main thread. listener is dereferenced without a null check, so it must
        // be set before this task is posted.
        interactionListener.loadListener.listener.onAdClose();
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onAdClose. uuid: " + interactionListener.loadListener.adInfo.getUuid());
    }
}
