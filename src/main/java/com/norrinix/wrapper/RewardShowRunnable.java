/*
 * Calls onAdShow on the owner's listener and logs the uuid. RewardVideoListenerImpl.onADShow posts
 * it only when the listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RewardShowRunnable implements MainThreadPoster.Task {
    public final RewardVideoListenerImpl owner;

    public RewardShowRunnable(RewardVideoListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onAdShow();
        Logger.debug(GDTSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: "
                + owner.adInfo.getUuid());
    }
}
