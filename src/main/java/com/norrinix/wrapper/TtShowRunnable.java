/*
 * Forwards an express ad's show to the app's ad listener, passing the interaction's callback, and
 * logs the ad's uuid; runs as a MainThreadPoster task.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class TtShowRunnable implements MainThreadPoster.Task {
    public final ExpressInteractionListener interaction;

    public TtShowRunnable(ExpressInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        interaction.listener.adListener.onAdShow(interaction.callback);
        Logger.debug(TTSDKWrapper.getLogTag(), "reaper_callback onAdShow. uuid: " + interaction.info.getUuid());
    }
}
