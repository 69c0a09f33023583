/*
 * Passes a rewarded-video click on as onAdVideoBarClick to the owner's listener and logs the uuid.
 * RewardVideoListenerImpl.onADClick posts it only when the listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RewardVideoBarClickRunnable implements MainThreadPoster.Task {
    public final RewardVideoListenerImpl owner;

    public RewardVideoBarClickRunnable(RewardVideoListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onAdVideoBarClick();
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onAdVideoBarClick. uuid: "
                + owner.adInfo.getUuid());
    }
}
