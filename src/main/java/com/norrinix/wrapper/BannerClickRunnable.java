/*
 * Forwards a banner click to the loader's BannerAdListener with the express callback, then logs
 * the uuid. BannerInteractionListener.onAdClick posts it through MainThreadPoster.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class BannerClickRunnable implements MainThreadPoster.Task {
    public final BannerInteractionListener owner;

    public BannerClickRunnable(BannerInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // There is no null check here because the task is only posted after loader.listener was
        // found non-null.
        owner.loader.listener.onBannerAdClick(owner.callback);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onBannerAdClick. uuid: " + owner.adInfo.getUuid());
    }
}
