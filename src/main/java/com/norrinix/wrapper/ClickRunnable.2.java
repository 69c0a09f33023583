package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Main-thread task that forwards a native ad click to the host; posted only when owner.listener is
 * non-null.
 */
public class ClickRunnable implements MainThreadPoster.Task {
    public final NativeAdInteractionListener owner;

    public ClickRunnable(NativeAdInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onNativeAdClick(owner.callback);
        Logger.d(IQYSDKWrapper.getTag(), "reaper_callback onAdClicked. uuid: " + owner.adInfo.getUuid());
    }
}
