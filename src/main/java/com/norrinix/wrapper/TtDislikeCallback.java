/*
 * Receives the dislike dialog events of a TTAdDislike for one express ad, and when the user picks
 * a reason, sends the chosen text to two listeners. The OnDislikeListener given at construction
 * gets it through a DislikeListenerRunnable. The express ad listener held by callback.listener
 * gets it through an ExpressDislikeCallback. Each task is handed to MainThreadPoster.post only if
 * its listener is non-null. Cancel and show are only logged.
 */
package com.norrinix.wrapper;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.NativeExpressAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;

public class TtDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    public final ExpressAdCallback callback;
    public final OnDislikeListener dislikeListener;
    public final NativeExpressAdCallBack expressCallback;

    public TtDislikeCallback(ExpressAdCallback callback, OnDislikeListener dislikeListener, NativeExpressAdCallBack expressCallback) {
        this.callback = callback;
        this.dislikeListener = dislikeListener;
        this.expressCallback = expressCallback;
    }

    @Override
    public void onCancel() {
        Logger.debug(TTSDKWrapper.getLogTag(), "bindDislike. onCancel");
    }

    /**
     * Only the reason text s is passed on; i and b are not used.
     */
    @Override
    public void onSelected(int i, String s, boolean b) {
        Logger.debug(TTSDKWrapper.getLogTag(), "bindDislike. onSelected: " + s);
        if (dislikeListener != null) {
            MainThreadPoster.post(new DislikeListenerRunnable(this, s));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback OnDislikeListener#onDislike. uuid: "
                    + callback.info.getUuid());
        }
        // The two null checks are independent, so a null dislike listener does not stop the
        // express ad listener from being told.
        if (callback.listener.adListener != null) {
            MainThreadPoster.post(new ExpressDislikeCallback(this, s));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback NativeExpressAdListener#onDislike. uuid: "
                    + callback.info.getUuid());
        }
    }

    @Override
    public void onShow() {
        Logger.debug(TTSDKWrapper.getLogTag(), "bindDislike. onShow");
    }
}
