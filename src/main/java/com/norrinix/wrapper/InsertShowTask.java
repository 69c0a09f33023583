/*
 * Main-thread task posted by InsertInteractionListener.onAdShow. It hands the load listener's
 * stored callBack to onAdShow and then logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the show event to the listener.
 */

public class InsertShowTask implements MainThreadPoster.Task {

    public final InsertInteractionListener interactionListener;

    public InsertShowTask(InsertInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // The listener is dereferenced without a check because the poster posts this task only
        // when the listener is non-null.
        interactionListener.insertLoadListener.listener.onAdShow(interactionListener.insertLoadListener.callBack);
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress reaper_callback onAdShow. uuid: " + interactionListener.adInfo.getUuid());
    }
}
