/*
 * Main-thread task that calls onRenderSuccess on the app's interstitial listener with the stored
 * callback and logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InteractionRenderRunnable implements MainThreadPoster.Task {

    public final InteractionExpressAdCallBack callback;
    public final InteractionAdCallbackImpl adCallback;

    public InteractionRenderRunnable(InteractionAdCallbackImpl adCallback,
                              InteractionExpressAdCallBack callback) {
        this.adCallback = adCallback;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The listener is not rechecked here, because renderView posts this task only after
        // finding it non-null.
        adCallback.loadListener.listener.onRenderSuccess(callback);
        Logger.debug(KSSDKWrapper.getLogTag(),
                "reaper_callback onRenderSuccess. uuid: "
                        + adCallback.adInfo.getUuid());
    }
}
