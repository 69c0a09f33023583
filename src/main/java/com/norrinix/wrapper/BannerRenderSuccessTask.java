/*
 * Carries a successful banner render onto the main thread, posted from onRenderSuccess with the
 * rendered view; run() hands the callback object and that view to the BannerAdListener, then logs
 * the uuid.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class BannerRenderSuccessTask implements MainThreadPoster.Task {

    public final BannerExpressInteractionListener outer;
    public final View view;

    public BannerRenderSuccessTask(BannerExpressInteractionListener self, View view) {
        outer = self;
        this.view = view;
    }
    
    @Override
    public void run() {
        outer.loader.listener.onRenderSuccess(outer.back, view);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: " + outer.info.getUuid());
    }
}
