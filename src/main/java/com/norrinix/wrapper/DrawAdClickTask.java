/*
 * Holds one draw ad interaction listener and, when run, calls that listener's load listener's app
 * listener onAdClicked with the interaction's callback.
 */
package com.norrinix.wrapper;

import com.norrinix.MainThreadPoster;

/**
 * Click task.
 */
public class DrawAdClickTask implements MainThreadPoster.Task {
    public final DrawAdInteractionListener interaction;

    public DrawAdClickTask(DrawAdInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        interaction.loadListener.listener.onAdClicked(interaction.callBack);
    }
}
