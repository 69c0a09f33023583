/*
 * Turns a banner close into a call to the loader listener's onDislike with the express callback,
 * then logs. BannerInteractionListener.onAdClose posts it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class DislikeRunnable implements MainThreadPoster.Task {
    public final BannerInteractionListener owner;

    public DislikeRunnable(BannerInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loader.listener.onDislike(owner.callback, "");
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback NativeExpressAdListener#onDislike. value: ");
    }
}
