package com.norrinix.loader.listener;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public abstract class ExpressAdCallBack extends BiddingAdCallBack {
    public static final String TAG = "ExpressAdCallBack";
    public boolean isDestroyed;
    public long startRenderTime;

    public abstract void renderView();

    public abstract void releaseAd();

    /**
     * The flag is set before releaseAd, so isDestroyed already reads true while the release runs.
     */
    public void destroy() {
        Logger.e(TAG, "destroy.");
        isDestroyed = true;
        releaseAd();
    }

    public long getStartRenderTime() {
        return startRenderTime;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void render() {
        // The start time is taken on the calling thread before posting. The main-thread wait
        // therefore counts toward render time.
        startRenderTime = System.currentTimeMillis();
        Logger.d(TAG, "render call renderView()");

        MainThreadPoster.post(new MainThreadPoster.Task() {
            @Override
            public void run() {
                renderView();
            }
        });
    }
}
