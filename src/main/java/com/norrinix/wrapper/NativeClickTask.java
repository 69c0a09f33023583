package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * KsNative ad click task.
 */
public class NativeClickTask implements MainThreadPoster.Task {

    public final SimpleKsNativeAdInteractionListener clickTarget;

    public NativeClickTask(SimpleKsNativeAdInteractionListener clickTarget) {
        this.clickTarget = clickTarget;
    }

    /**
     * Runs on the main thread. It reports the click with the ad callback held by the interaction
     * listener, then logs.
     */
    @Override
    public void run() {
        // 点击ad回调
        clickTarget.listener.onNativeAdClick(clickTarget.callBack);
        Logger.debug(KSSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: "
                + clickTarget.adInfo.getUuid());
    }
}
