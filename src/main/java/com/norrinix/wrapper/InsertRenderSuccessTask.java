/*
 * Main-thread task posted once by InsertExpressLoadListener.notifyRenderSuccess, after both cached
 * and rendered are true. It hands the loader's callBack to onRenderSuccess.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

/**
 * Forwards the render success event to the listener.
 */

public class InsertRenderSuccessTask implements MainThreadPoster.Task {

    public final InsertExpressLoadListener insertLoadListener;

    public InsertRenderSuccessTask(InsertExpressLoadListener insertLoadListener) {
        this.insertLoadListener = insertLoadListener;
    }

    @Override
    public void run() {
        // The listener is not null here, because notifyRenderSuccess posts this task only after
        // checking it.
        insertLoadListener.listener.onRenderSuccess(insertLoadListener.callBack);
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress reaper_callback onRenderSuccess.");
    }
}
