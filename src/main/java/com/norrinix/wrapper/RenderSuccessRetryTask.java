/*
 * Main-thread step of a successful readiness poll: it reports render success to the client
 * listener with the callback carried by the AdReadyCheckTask, then logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RenderSuccessRetryTask implements MainThreadPoster.Task {
    private final AdReadyCheckTask readyTask;

    public RenderSuccessRetryTask(final AdReadyCheckTask readyTask) {
        this.readyTask = readyTask;
    }

    @Override
    public void run() {
        readyTask.owner.listener.adListener.onRenderSuccess(readyTask.callback);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: " + readyTask.adInfo.getUuid());
    }
}
