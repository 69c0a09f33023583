/*
 * Posted by onAdShow when a view is present and a listener exists; run() reports the show to the
 * BannerAdListener on the main thread and logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class BannerShowTask implements MainThreadPoster.Task {

    public final BannerExpressInteractionListener outer;

    public BannerShowTask(BannerExpressInteractionListener self) {
        outer = self;
    }

    @Override
    public void run() {
        outer.loader.listener.onBannerAdShow(outer.back);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onBannerAdShow. uuid: " + outer.info.getUuid());
    }
}
