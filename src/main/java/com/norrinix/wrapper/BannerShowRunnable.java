/*
 * Forwards a banner impression to the loader's BannerAdListener.onBannerAdShow with the express
 * callback and logs the uuid. BannerInteractionListener.onAdShow schedules it only when that
 * listener exists.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class BannerShowRunnable implements MainThreadPoster.Task {
    public final BannerInteractionListener owner;

    public BannerShowRunnable(BannerInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loader.listener.onBannerAdShow(owner.callback);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onBannerAdShow. uuid: " + owner.adInfo.getUuid());
    }
}
