/*
 * Main-thread task posted by InsertInteractionListener.onAdVideoBarClick. It hands the load
 * listener's stored callBack to onAdClicked and then logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the click event to the listener.
 */

public class InsertClickTask implements MainThreadPoster.Task {

    public final InsertInteractionListener interactionListener;

    public InsertClickTask(InsertInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // The listener is dereferenced without a check because the poster posts this task only
        // when the listener is non-null.
        interactionListener.insertLoadListener.listener.onAdClicked(interactionListener.insertLoadListener.callBack);
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress reaper_callback onAdClicked. uuid: " + interactionListener.adInfo.getUuid());
    }
}
