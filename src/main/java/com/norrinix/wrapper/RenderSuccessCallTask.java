/*
 * Main-thread step of renderView's fast path, used when the ad is already ready. It tells the
 * client listener that rendering succeeded, passes the callback it was built with (renderView
 * supplies the same InteractionAdCallBack as owner) and logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class RenderSuccessCallTask implements MainThreadPoster.Task {
    private final InteractionExpressAdCallBack callback;
    private final InteractionAdCallBack owner;

    public RenderSuccessCallTask(
            final InteractionAdCallBack owner, final InteractionExpressAdCallBack callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.listener.adListener.onRenderSuccess(callback);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: " + owner.listener.adInfo.getUuid());
    }
}
