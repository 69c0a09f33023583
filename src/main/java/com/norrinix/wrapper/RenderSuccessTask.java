/*
 * Main-thread task that tells an interaction ad's app listener, reached through the callback's own
 * listener, that rendering succeeded with the given express-ad callback, then logs that listener's
 * ad uuid; both fields are fixed at construction.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class RenderSuccessTask implements MainThreadPoster.Task {

    public final BaiduInteractionAdCallback interactionCallback;
    public final InteractionExpressAdCallBack adCallBack;

    public RenderSuccessTask(BaiduInteractionAdCallback callback, InteractionExpressAdCallBack adCallBack) {
        this.interactionCallback = callback;
        this.adCallBack = adCallBack;
    }

    @Override
    public void run() {
        interactionCallback.listener.listener.onRenderSuccess(adCallBack);
        Logger.debug(BaiduSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: "
                + interactionCallback.listener.adInfo.getUuid());
    }
}
