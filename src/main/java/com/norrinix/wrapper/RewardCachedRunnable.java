package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * The video-cached event reaches the host as onRenderSuccess of the host listener, delivered on
 * the main thread.
 */
public class RewardCachedRunnable implements MainThreadPoster.Task {
    public final FullScreenVideoLoadListener listener;

    public RewardCachedRunnable(FullScreenVideoLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.listener.onRenderSuccess(listener.callBack);
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoCached reaper_callback onRewardVideoCached.");
    }
}
