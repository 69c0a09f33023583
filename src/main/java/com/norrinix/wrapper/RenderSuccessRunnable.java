/*
 * Delivers onRenderSuccess on the direct path, when renderView finds the loader has already seen
 * render success. RenderSuccessCallbackRunnable covers the polling path instead.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.BannerExpressAdCallBack;

public class RenderSuccessRunnable implements MainThreadPoster.Task {
    public final ExpressBannerCallback owner;
    public final BannerExpressAdCallBack callback;

    public RenderSuccessRunnable(ExpressBannerCallback owner, BannerExpressAdCallBack callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // getExpressAdView may build and cache the wrapping layout on this first request.
        View view = owner.getExpressAdView();
        owner.loader.listener.onRenderSuccess(callback, view);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: " + owner.adInfo.getUuid());
    }
}
