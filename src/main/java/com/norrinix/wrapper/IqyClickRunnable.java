/*
 * Reports a click on a native ad's body to the NativeAdListener as onNativeAdClick and logs the
 * uuid. IqyNativeAdInteractionListener.onAdClicked posts it when its listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class IqyClickRunnable implements MainThreadPoster.Task {
    public final IqyNativeAdInteractionListener owner;

    public IqyClickRunnable(IqyNativeAdInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onNativeAdClick(owner.callback);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: " + owner.adInfo.getUuid());
    }
}
