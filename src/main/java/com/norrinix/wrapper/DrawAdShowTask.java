/*
 * Holds one draw ad interaction listener and, when run, calls that listener's load listener's app
 * listener onAdShow with the interaction's callback.
 */
package com.norrinix.wrapper;

import com.norrinix.MainThreadPoster;

/**
 * Show task.
 */
public class DrawAdShowTask implements MainThreadPoster.Task {
    public final DrawAdInteractionListener interaction;

    public DrawAdShowTask(DrawAdInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        interaction.loadListener.listener.onAdShow(interaction.callBack);
    }
}
