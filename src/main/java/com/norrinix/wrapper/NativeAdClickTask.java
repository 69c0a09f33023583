/*
 * Runs on the main thread after a native ad click, passing the click to the client listener with
 * the client's native ad object and then logging the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class NativeAdClickTask implements MainThreadPoster.Task {
    private final NativeAdInteractionListener task;

    public NativeAdClickTask(NativeAdInteractionListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.outer.listener.onNativeAdClick(task.listener);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onClicked. uuid: " + task.owner.adInfo.getUuid());
    }
}
