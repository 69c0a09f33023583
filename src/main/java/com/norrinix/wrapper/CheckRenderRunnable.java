/*
 * Runs one delayed render poll scheduled by ExpressBannerCallback. If the loader has seen render
 * success, it posts the success callback. Otherwise it asks the express callback to schedule
 * another poll, and the chain stops once the loader's check counter reaches its limit.
 */
package com.norrinix.wrapper;

import com.norrinix.AdInfo2;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.BannerExpressAdCallBack;

public class CheckRenderRunnable implements Runnable {
    public final ExpressBannerCallback express;
    public final BannerExpressAdCallBack callback;
    public final AdInfo2 adInfo;

    public CheckRenderRunnable(ExpressBannerCallback express, BannerExpressAdCallBack callback, AdInfo2 adInfo) {
        this.express = express;
        this.callback = callback;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        if (express.loader.renderSuccess) {
            // When there is no listener, the poll chain simply ends here.
            if (express.loader.listener != null) {
                MainThreadPoster.post(new RenderSuccessCallbackRunnable(this));
            }
        } else {
            ExpressBannerCallback.checkRenderResultFor(express, adInfo, callback);
        }
    }
}
