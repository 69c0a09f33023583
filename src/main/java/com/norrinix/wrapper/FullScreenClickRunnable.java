package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Delivers the full-screen click to the host listener on the main thread. It is posted only
 * when that listener was non-null.
 */
public class FullScreenClickRunnable implements MainThreadPoster.Task {
    public final FullScreenVideoListener videoListener;

    public FullScreenClickRunnable(FullScreenVideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void run() {
        videoListener.listener.listener.onAdClicked(videoListener.listener.callBack);
        Logger.debug(TTSDKWrapper.getLogTag(), "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdVideoBarClick"
                + " reaper_callback onAdClicked. uuid: " + videoListener.info.getUuid());
    }
}
