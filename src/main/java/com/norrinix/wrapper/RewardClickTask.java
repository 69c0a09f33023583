package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the click event to the reward callback.
 */

public class RewardClickTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;

    public RewardClickTask(RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // Runs on the main thread. rewardCallBack is dereferenced without a null check, so it must
        // be set before this task is posted.
        interactionListener.rewardLoadListener.rewardCallBack.onAdVideoBarClick();
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onAdVideoBarClick. uuid: " + interactionListener.rewardLoadListener.adInfo.getUuid());
    }
}
