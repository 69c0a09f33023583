/*
 * Main-thread task that passes the SDK's reward-verification flag to the app's reward-video
 * listener, with 0 and an empty string as the remaining arguments, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RewardVerifyTask implements MainThreadPoster.Task {

    public final BaiduRewardVideoListener listener;
    public final boolean verified;

    public RewardVerifyTask(BaiduRewardVideoListener listener, boolean verified) {
        this.listener = listener;
        this.verified = verified;
    }

    @Override
    public void run() {
        listener.adListener.onRewardVerify(verified, 0, "");
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onRewardVerify. uuid: "
                + listener.adInfo.getUuid());
    }
}
