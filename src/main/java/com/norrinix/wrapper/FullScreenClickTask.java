/*
 * Delivers a full-screen ad click to the app's listener on the main thread, then logs the ad's
 * uuid. FullScreenInteractionListener posts it only after finding that listener non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class FullScreenClickTask implements MainThreadPoster.Task {
    final FullScreenInteractionListener owner;

    public FullScreenClickTask(FullScreenInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadListener.listener.onAdClicked(owner.callback);
        Logger.d(KSSDKWrapper.getLogTag(),
                "reaper_callback onAdClicked. uuid: " + owner.adInfo.getUuid());
    }
}
