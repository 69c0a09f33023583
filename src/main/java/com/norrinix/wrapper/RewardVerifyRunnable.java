/*
 * Calls onRewardVerify on the owner's listener with the fixed arguments true, 0 and an empty
 * string, not with data from the reward map, then logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RewardVerifyRunnable implements MainThreadPoster.Task {
    public final RewardVideoListenerImpl owner;

    public RewardVerifyRunnable(RewardVideoListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onRewardVerify(true, 0, "");
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onRewardVerify. uuid: "
                + owner.adInfo.getUuid());
    }
}
