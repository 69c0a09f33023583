/*
 * Carries a banner click onto the main thread: onAdClicked posts it, and run() hands the ad's
 * callback object to the loader's BannerAdListener, then logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class BannerClickTask implements MainThreadPoster.Task {

    public final BannerExpressInteractionListener outer;

    public BannerClickTask(BannerExpressInteractionListener self) {
        outer = self;
    }

    @Override
    public void run() {
        outer.loader.listener.onBannerAdClick(outer.back);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onBannerAdClick. uuid: " + outer.info.getUuid());
    }
}
