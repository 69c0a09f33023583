package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Reports a successful render on the main thread. Unlike the banner task, no view is passed.
 */
public class InteractionRenderSuccessTask implements MainThreadPoster.Task {

    public final InteractionExpressInteractionListener outer;

    public InteractionRenderSuccessTask(InteractionExpressInteractionListener self) {
        outer = self;
    }

    @Override
    public void run() {
        outer.loader.listener.onRenderSuccess(outer.back);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: " + outer.info.getUuid());
    }
}
