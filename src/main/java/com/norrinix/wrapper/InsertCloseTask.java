/*
 * Main-thread task posted by InsertInteractionListener.onAdClose. It hands the load listener's
 * stored callBack to onAdClosed and then logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the close event to the listener.
 */

public class InsertCloseTask implements MainThreadPoster.Task {

    public final InsertInteractionListener interactionListener;

    public InsertCloseTask(InsertInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // The listener is dereferenced without a check because the poster posts this task only
        // when the listener is non-null.
        interactionListener.insertLoadListener.listener.onAdClosed(interactionListener.insertLoadListener.callBack);
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress reaper_callback onAdClose. uuid: " + interactionListener.adInfo.getUuid());
    }
}
