/*
 * Tells the NativeAdListener that a native ad was dismissed, then logs the uuid.
 * IqyNativeAdInteractionListener.onAdClose posts it only for a non-null ad and a non-null
 * listener.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class CloseRunnable implements MainThreadPoster.Task {
    public final IqyNativeAdInteractionListener owner;

    public CloseRunnable(IqyNativeAdInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listener.onNativeAdDismiss(owner.callback);
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onAdClose. uuid: " + owner.adInfo.getUuid());
    }
}
