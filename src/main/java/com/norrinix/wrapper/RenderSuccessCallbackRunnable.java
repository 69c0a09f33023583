/*
 * Delivers onRenderSuccess to the loader's listener when a render poll finds success, then logs
 * the uuid. It passes the poll's callback and the express view, which is built on first use if
 * needed.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RenderSuccessCallbackRunnable implements MainThreadPoster.Task {
    public final CheckRenderRunnable runnable;

    public RenderSuccessCallbackRunnable(CheckRenderRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        View view = runnable.express.getExpressAdView();
        runnable.express.loader.listener.onRenderSuccess(runnable.callback, view);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: " + runnable.adInfo.getUuid());
    }
}
