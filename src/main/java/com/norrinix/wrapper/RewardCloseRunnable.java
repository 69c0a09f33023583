/*
 * Calls onAdClose on the owner's RewardedVideoAdListener, then logs the ad's uuid.
 * RewardVideoListenerImpl.onADClose posts it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RewardCloseRunnable implements MainThreadPoster.Task {
    public final RewardVideoListenerImpl owner;

    public RewardCloseRunnable(RewardVideoListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onAdClose();
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onAdClose. uuid: "
                + owner.adInfo.getUuid());
    }
}
