/*
 * Main-thread task posted when the custom skip view is clicked; it reports a jump click to the
 * app's splash listener and logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SkipJumpCallback implements MainThreadPoster.Task {

    public final SkipViewClickHandler handler;

    public SkipJumpCallback(SkipViewClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.display.loadListener.listener.onJumpClicked();
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onJumpClicked. uuid: " + handler.display.adInfo.getUuid());
    }
}
