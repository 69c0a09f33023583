/*
 * Forwards a render-success notice for an express ad to the host's ad listener, reached through an
 * ExpressInteractionListener, and passes its callback. It then logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class TtRenderSuccessRunnable implements MainThreadPoster.Task {
    public final ExpressInteractionListener interaction;

    public TtRenderSuccessRunnable(ExpressInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        interaction.listener.adListener.onRenderSuccess(interaction.callback);
        Logger.debug(TTSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: " + interaction.info.getUuid());
    }
}
