/*
 * Receives the SDK's dislike-dialog events for one express ad. Only a selection leads to any
 * action: it goes out to two listeners, each through its own task posted to the main thread. One
 * is the OnDislikeListener passed to setDislikeContext, and the other is the load request's
 * NativeExpressAdListener. When either listener is null, its task is skipped and a line with the
 * ad uuid is logged instead, so a missing listener does not block the other.
 */
package com.norrinix.wrapper;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.BannerExpressAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;

public class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    final ExpressAdCallBack2 outer;
    final OnDislikeListener listener;
    final BannerExpressAdCallBack callback;

    public DislikeCallback(ExpressAdCallBack2 outer, OnDislikeListener listener, BannerExpressAdCallBack callback) {
        this.outer = outer;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onShow() {
        Logger.d(TTSDKWrapper.getLogTag(), "bindDislike. onShow");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        Logger.d(TTSDKWrapper.getLogTag(), "bindDislike. onSelected: " + value);
        if (listener != null) {
            MainThreadPoster.post(new TtDislikeRunnable(this, value));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback OnDislikeListener#onDislike. uuid: "
                    + outer.info.getUuid());
        }

        // This check is independent of the first one, and both tasks carry the same selected
        // value.
        if (outer.loadListener.listener != null) {
            MainThreadPoster.post(new ExpressDislikeRunnable(this, value));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback NativeExpressAdListener#onDislike. uuid: "
                    + outer.info.getUuid());
        }
    }

    @Override
    public void onCancel() {
        Logger.d(TTSDKWrapper.getLogTag(), "bindDislike. onCancel");
    }
}
