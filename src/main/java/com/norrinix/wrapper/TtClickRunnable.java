/*
 * Forwards an express ad click to the host's ad listener, reached through an
 * ExpressInteractionListener, and passes that listener's callback as the clicked ad. It then logs
 * the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class TtClickRunnable implements MainThreadPoster.Task {
    public final ExpressInteractionListener interaction;

    public TtClickRunnable(ExpressInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        interaction.listener.adListener.onAdClicked(interaction.callback);
        Logger.debug(TTSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: " + interaction.info.getUuid());
    }
}
