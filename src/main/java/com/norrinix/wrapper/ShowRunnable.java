/*
 * Reports a native ad impression to the NativeAdListener as onNativeAdShow and logs the uuid.
 * IqyNativeAdInteractionListener.onAdShow posts it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class ShowRunnable implements MainThreadPoster.Task {
    public final IqyNativeAdInteractionListener owner;

    public ShowRunnable(IqyNativeAdInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onNativeAdShow(owner.callback);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: " + owner.adInfo.getUuid());
    }
}
