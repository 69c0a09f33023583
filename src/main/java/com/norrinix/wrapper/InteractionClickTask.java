/*
 * Posted by InteractionExpressInteractionListener.onAdClicked when a listener exists; run()
 * reports the click with the ad's callback object on the main thread, then logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class InteractionClickTask implements MainThreadPoster.Task {

    public final InteractionExpressInteractionListener outer;

    public InteractionClickTask(InteractionExpressInteractionListener self) {
        outer = self;
    }

    @Override
    public void run() {
        outer.loader.listener.onAdClicked(outer.back);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: " + outer.info.getUuid());
    }
}
