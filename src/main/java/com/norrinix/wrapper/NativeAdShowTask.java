/*
 * Runs on the main thread after a native ad exposure, passing the show to the client listener with
 * the client's native ad object and then logging the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class NativeAdShowTask implements MainThreadPoster.Task {
    private final NativeAdInteractionListener task;

    public NativeAdShowTask(NativeAdInteractionListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.outer.listener.onNativeAdShow(task.listener);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onNativeAdShow. uuid: " + task.owner.adInfo.getUuid());
    }
}
