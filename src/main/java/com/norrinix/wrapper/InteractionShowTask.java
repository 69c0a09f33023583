package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards an interaction ad show to the listener on the main thread. Posted only when it is
 * non-null.
 */
public class InteractionShowTask implements MainThreadPoster.Task {

    public final InteractionExpressInteractionListener outer;

    public InteractionShowTask(InteractionExpressInteractionListener self) {
        outer = self;
    }

    @Override
    public void run() {
        outer.loader.listener.onAdShow(outer.back);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: " + outer.info.getUuid());
    }
}
