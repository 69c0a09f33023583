package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Delivers the full-screen show to the host listener on the main thread. It is posted only
 * when that listener was non-null.
 */
public class FullScreenShowRunnable implements MainThreadPoster.Task {
    public final FullScreenVideoListener videoListener;

    public FullScreenShowRunnable(FullScreenVideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void run() {
        videoListener.listener.listener.onAdShow(videoListener.listener.callBack);
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdShow"
                + " reaper_callback onAdShow. uuid: " + videoListener.info.getUuid());
    }
}
