/*
 * Main-thread task that forwards a draw-feed ad click to the load request's listener, passing
 * along the ad's paired callback object.
 */
package com.norrinix.wrapper;

import com.norrinix.MainThreadPoster;

/**
 * A runnable to callback 穿山甲Draw信息流广告点击事件
 */
public class AdClickRunnable implements MainThreadPoster.Task {

    private final NativeDrawInteractionListener outer;

    public AdClickRunnable(NativeDrawInteractionListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.adCallBack.loadListener.listener.onAdClicked(outer.adCallBack.callback);
    }
}
