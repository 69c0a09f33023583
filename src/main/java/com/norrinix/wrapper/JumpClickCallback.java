/*
 * Main-thread task built from a TtSplashInteractionListener; it tells the app's splash listener
 * that the jump control was clicked, then logs the ad uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class JumpClickCallback implements MainThreadPoster.Task {

    public final TtSplashInteractionListener handler;

    public JumpClickCallback(TtSplashInteractionListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.display.loadListener.listener.onJumpClicked();
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onJumpClicked. uuid: " + handler.display.adInfo.getUuid());
    }
}
