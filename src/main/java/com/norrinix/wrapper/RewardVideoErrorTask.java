package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the video error event to the reward callback.
 */

public class RewardVideoErrorTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;

    public RewardVideoErrorTask(RewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // Runs on the main thread. rewardCallBack is dereferenced without a null check, so it must
        // be set before this task is posted.
        interactionListener.rewardLoadListener.rewardCallBack.onVideoError();
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onVideoError. uuid: " + interactionListener.rewardLoadListener.adInfo.getUuid());
    }
}
