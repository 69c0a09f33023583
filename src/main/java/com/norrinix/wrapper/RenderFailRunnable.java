/*
 * Carries an express ad's render failure message and code to the host listener's onRenderFail on
 * the main thread. It is posted only when that listener is non-null, so run() does not check it
 * again.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class RenderFailRunnable implements MainThreadPoster.Task {
    public final ExpressInteractionListener interaction;
    public final String message;
    public final int code;

    public RenderFailRunnable(ExpressInteractionListener interaction, String msg, int code) {
        this.interaction = interaction;
        this.message = msg;
        this.code = code;
    }

    @Override
    public void run() {
        interaction.listener.adListener.onRenderFail(interaction.callback, message, code);
        Logger.debug(TTSDKWrapper.getLogTag(), "reaper_callback onRenderFail. uuid: " + interaction.info.getUuid());
    }
}
