package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the reward verify event to the reward listener.
 */

public class TtRewardVerifyTask implements MainThreadPoster.Task {

    public final RewardVideoInteractionListener interactionListener;
    public final boolean rewardVerify;
    public final int rewardAmount;
    public final String rewardName;

    /**
     * The verify flag, amount and name are captured here, so the main-thread run passes exactly
     * the values the event carried.
     */
    public TtRewardVerifyTask(RewardVideoInteractionListener interactionListener, boolean rewardVerify,
                            int rewardAmount, String rewardName) {
        this.interactionListener = interactionListener;
        this.rewardVerify = rewardVerify;
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
    }

    @Override
    public void run() {
        // Forwards the captured values unchanged. listener must be set before this task is
        // posted.
        interactionListener.loadListener.listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
        Logger.d(TTSDKWrapper.getLogTag(),  "reaper_callback onRewardVerify. uuid: " + interactionListener.loadListener.adInfo.getUuid());
    }
}
