/*
 * Tells the app listener on the main thread that a full-screen ad is ready. It is posted from
 * FullScreenExpressAdCallBack.renderView when the ad is already enabled. That method passes itself
 * as both owner and callback, and the owner supplies the listener and the uuid that is logged.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InterstitialRenderSuccessTask implements MainThreadPoster.Task {
    final FullScreenExpressAdCallBack owner;
    final InteractionExpressAdCallBack callback;

    public InterstitialRenderSuccessTask(FullScreenExpressAdCallBack owner,
            InteractionExpressAdCallBack callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.loadListener.listener.onRenderSuccess(callback);
        Logger.d(KSSDKWrapper.getLogTag(),
                "reaper_callback onRenderSuccess. uuid: " + owner.adInfo.getUuid());
    }
}
