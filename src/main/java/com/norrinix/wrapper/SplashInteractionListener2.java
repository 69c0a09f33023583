/*
 * Forwards the iQIYI splash SDK's interaction callbacks to the loader's splash listener and to the
 * event dispatcher. Each callback posts its task through MainThreadPoster only when the listener
 * exists, since the tasks call it unchecked. Click and show also dispatch an event tagged with
 * type 1.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.mcto.sspsdk.IQySplash;

/**
 * Splash ad interaction listener.
 */
public class SplashInteractionListener2 implements IQySplash.IAdInteractionListener {
    public final SplashAdCallback callback;

    public SplashInteractionListener2(SplashAdCallback callback) {
        this.callback = callback;
    }

    /**
     * Called when the user clicks the splash ad.
     */
    @Override
    public void onAdClick() {
        Logger.d(IQYSDKWrapper.getLogTag(), "onAdClicked");
        // The click event below is dispatched whether or not a listener exists; unlike the show
        // event, prepare is not called on it.
        if (callback.loadListener.adListener != null) {
            MainThreadPoster.post(new SplashClickTask(SplashInteractionListener2.this));
        }

        AdClickEvent event = new AdClickEvent();
        event.adInfo = callback.adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(callback.loadListener.adRequester.wrapper.appContext, event);
    }

    /**
     * Called when the splash ad is shown.
     */
    @Override
    public void onAdShow() {
        Logger.d(IQYSDKWrapper.getLogTag(), "onAdShow");
        // Like the click, the show event is dispatched even when no listener is set.
        if (callback.loadListener.adListener != null) {
            MainThreadPoster.post(new SplashShowTask(SplashInteractionListener2.this));
        }

        AdShowEvent event = new AdShowEvent();
        event.adInfo = callback.adInfo;
        event.type = 1;
        event.prepare();
        EventDispatcher.getInstance().dispatch(callback.loadListener.adRequester.wrapper.appContext, event);
    }

    /**
     * Called when the user skips the splash ad.
     */
    @Override
    public void onAdSkip() {
        Logger.d(IQYSDKWrapper.getLogTag(), "onAdSkip");
        // Skip and time-over only notify the listener; neither dispatches an event.
        if (callback.loadListener.adListener != null) {
            MainThreadPoster.post(new SplashJumpTask(SplashInteractionListener2.this));
        }
    }

    /**
     * Called when the splash ad display time is over.
     */
    @Override
    public void onAdTimeOver() {
        Logger.d(IQYSDKWrapper.getLogTag(), "onAdTimeOver");
        if (callback.loadListener.adListener != null) {
            MainThreadPoster.post(new SplashTimeOverTask(SplashInteractionListener2.this));
        }
    }
}
