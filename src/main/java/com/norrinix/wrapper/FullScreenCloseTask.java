/*
 * Delivers a full-screen ad close to the app's listener on the main thread and logs the uuid.
 * FullScreenInteractionListener posts it from onPageDismiss only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class FullScreenCloseTask implements MainThreadPoster.Task {
    final FullScreenInteractionListener owner;

    public FullScreenCloseTask(FullScreenInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadListener.listener.onAdClosed(owner.callback);
        Logger.d(KSSDKWrapper.getLogTag(),
                "reaper_callback onAdClosed. uuid: " + owner.adInfo.getUuid());
    }
}
