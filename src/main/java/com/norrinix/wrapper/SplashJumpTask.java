/*
 * Passes a skip of the splash to the loader's onJumpClicked, then logs the ad's uuid. onAdSkip
 * posts it only when the listener exists, since run calls it unchecked.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class SplashJumpTask implements MainThreadPoster.Task {
    public final SplashInteractionListener2 mListener;

    public SplashJumpTask(SplashInteractionListener2 listener) {
        this.mListener = listener;
    }

    @Override
    public void run() {
        mListener.callback.loadListener.adListener.onJumpClicked();
        Logger.d(IQYSDKWrapper.getLogTag(), "reaper_callback onJumpClicked. uuid: " + mListener.callback.adInfo.getUuid());
    }
}
