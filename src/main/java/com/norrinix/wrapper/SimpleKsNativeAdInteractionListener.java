/*
 * Turns the KsNativeAd SDK's show and click reports for one native ad into two outputs. When a
 * NativeAdListener was given, the host is called on the main thread. An event carrying the AdInfo2
 * is always sent through the shared EventDispatcher.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.kwad.sdk.api.KsNativeAd;

/**
 * Bridges a native ad's show and click to the app listener (on the main thread) and the event
 * dispatcher.
 */
public class SimpleKsNativeAdInteractionListener implements KsNativeAd.AdInteractionListener {
    /**
     * Used only as the Context for EventDispatcher.dispatch, so events go out even when listener
     * is null.
     */
    public final Context context;
    public final NativeAdListener listener;
    // The ad's callback, handed to the app with each event.
    public final SimpleNativeAdCallBack callBack;
    public final AdInfo2 adInfo;

    public SimpleKsNativeAdInteractionListener(Context context, NativeAdListener listener,
            SimpleNativeAdCallBack callBack, AdInfo2 adInfo) {
        this.context = context;
        this.listener = listener;
        this.callBack = callBack;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdClicked(View v, KsNativeAd ad) {
        Logger.debug(KSSDKWrapper.getLogTag(), "onAdClicked. uuid: " + adInfo.getUuid());
        if (listener != null) {
            // The task gets this whole instance rather than just callBack, and it runs later on
            // the main thread.
            MainThreadPoster.post(new NativeClickTask(this));
        }
        AdClickEvent event = new AdClickEvent();
        event.adInfo = adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(context, event);
    }

    @Override
    public void onAdShow(KsNativeAd ad) {
        Logger.debug(KSSDKWrapper.getLogTag(), "onAdShow. uuid: " + adInfo.getUuid());
        if (listener != null) {
            MainThreadPoster.post(() -> listener.onNativeAdShow(callBack));
        }
        AdShowEvent event = new AdShowEvent();
        event.adInfo = adInfo;
        event.type = 1;
        // Only the show event calls prepare(), and it does so before dispatch; the click event is
        // dispatched as built.
        event.prepare();
        EventDispatcher.getInstance().dispatch(context, event);
    }
}
