/*
 * Posted by onAdDismiss when a listener exists; on the main thread run() reports the dismissal as
 * onAdClosed with the ad's callback object, then logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class InteractionDismissTask implements MainThreadPoster.Task {

    public final InteractionExpressInteractionListener outer;

    public InteractionDismissTask(InteractionExpressInteractionListener self) {
        outer = self;
    }

    @Override
    public void run() {
        outer.loader.listener.onAdClosed(outer.back);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onAdClosed. uuid: " + outer.info.getUuid());
    }
}
