/*
 * Reports a native ad's button click to the NativeAdListener as onNativeAdClick, then logs the
 * uuid. IqyNativeAdInteractionListener posts it only when its listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class ButtonClickRunnable implements MainThreadPoster.Task {
    public final IqyNativeAdInteractionListener owner;

    public ButtonClickRunnable(IqyNativeAdInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onNativeAdClick(owner.callback);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: " + owner.adInfo.getUuid());
    }
}
