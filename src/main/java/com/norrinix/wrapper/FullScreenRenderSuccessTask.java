/*
 * Tells the app listener on the main thread that a full-screen ad is ready to show, passing the
 * wrapped callback. It is posted once FullScreenCacheCheckTask finds the ad enabled.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class FullScreenRenderSuccessTask implements MainThreadPoster.Task {
    final FullScreenCacheCheckTask checkTask;

    public FullScreenRenderSuccessTask(FullScreenCacheCheckTask checkTask) {
        this.checkTask = checkTask;
    }

    @Override
    public void run() {
        checkTask.loadListener.listener.onRenderSuccess(checkTask.callback);
        Logger.d(KSSDKWrapper.getLogTag(),
                "reaper_callback onRenderSuccess. uuid: " + checkTask.adInfo.getUuid());
    }
}
