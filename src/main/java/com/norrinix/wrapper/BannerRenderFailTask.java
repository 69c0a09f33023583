/*
 * Carries a banner render failure onto the main thread: onRenderFail posts it with the SDK's
 * message and code, and run() passes them unchanged, along with the callback object, to the
 * BannerAdListener, then logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class BannerRenderFailTask implements MainThreadPoster.Task {

    public final BannerExpressInteractionListener outer;
    public final String message;
    public final int code;

    public BannerRenderFailTask(BannerExpressInteractionListener self, String message, int code) {
        outer = self;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        outer.loader.listener.onRenderFail(outer.back, message, code);
        Logger.d(TTSDKWrapper.getLogTag(), "reaper_callback onRenderFail. uuid: " + outer.info.getUuid());
    }
}
