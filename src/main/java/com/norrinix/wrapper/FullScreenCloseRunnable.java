package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Delivers the full-screen close to the host listener on the main thread. It is posted only
 * when that listener was non-null.
 */
public class FullScreenCloseRunnable implements MainThreadPoster.Task {
    public final FullScreenVideoListener videoListener;

    public FullScreenCloseRunnable(FullScreenVideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void run() {
        videoListener.listener.listener.onAdClosed(videoListener.listener.callBack);
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdClose"
                + " reaper_callback onAdClosed. uuid: " + videoListener.info.getUuid());
    }
}
