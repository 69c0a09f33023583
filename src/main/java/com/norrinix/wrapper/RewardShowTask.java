package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the show event to the reward callback.
 */

public class RewardShowTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;

    public RewardShowTask(RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // Runs on the main thread. rewardCallBack is dereferenced without a null check, so it must
        // be set before this task is posted.
        interactionListener.rewardLoadListener.rewardCallBack.onAdShow();
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onAdShow. uuid: " + interactionListener.rewardLoadListener.adInfo.getUuid());
    }
}
