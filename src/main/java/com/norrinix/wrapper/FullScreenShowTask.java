/*
 * Delivers the show callback to the app listener on the main thread and logs the uuid.
 * FullScreenInteractionListener posts it when video playback starts and a listener is set.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class FullScreenShowTask implements MainThreadPoster.Task {
    final FullScreenInteractionListener owner;

    public FullScreenShowTask(FullScreenInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadListener.listener.onAdShow(owner.callback);
        Logger.d(KSSDKWrapper.getLogTag(),
                "reaper_callback onAdShow. uuid: " + owner.adInfo.getUuid());
    }
}
