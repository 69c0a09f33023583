/*
 * Calls onVideoComplete on the owner's listener and logs the uuid.
 * RewardVideoListenerImpl.onVideoComplete posts it through MainThreadPoster only when that
 * listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RewardVideoCompleteRunnable implements MainThreadPoster.Task {
    public final RewardVideoListenerImpl owner;

    public RewardVideoCompleteRunnable(RewardVideoListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onVideoComplete();
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onVideoComplete. uuid: "
                + owner.adInfo.getUuid());
    }
}
