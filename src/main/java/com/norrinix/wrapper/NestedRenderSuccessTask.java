/*
 * Main-thread task that reports a render success to the listener reached through the cache-check
 * task's interaction callback, passing checkTask.back, then logs the uuid from the check task's ad
 * info.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class NestedRenderSuccessTask implements MainThreadPoster.Task {

    public final AdCacheCheckTask checkTask;

    public NestedRenderSuccessTask(AdCacheCheckTask cacheCheckTask) {
        this.checkTask = cacheCheckTask;
    }

    @Override
    public void run() {
        checkTask.interactionCallback.listener.listener.onRenderSuccess(checkTask.back);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: "
                + checkTask.adInfo.getUuid());
    }
}
