/*
 * Delays binding of one native ad until its GdtFrameLayout is first attached to a window. It holds
 * everything SimpleKsNativeAdListener.bindNativeAd needs and looks up the Activity from the layout
 * at attach time. Binding happens on the first attach only. Later attaches return immediately, and
 * detaching does nothing.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;

import com.norrinix.AdInfo2;
import com.norrinix.ContextUtils;
import com.norrinix.Logger;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.norrinix.loader.view.GdtFrameLayout;
import com.kwad.sdk.api.KsNativeAd;

import java.util.List;

/**
 * Native ad attach listener.
 */
public class NativeAttachListener implements GdtFrameLayout.AttachedToWindowListener {
    public final Context context;
    public final GdtFrameLayout layout;
    public final KsNativeAd nativeAd;
    public final SimpleKsNativeAdListener parent;
    public final AdInfo2 adInfo;
    public final SimpleNativeAdCallBack callBack;
    public final NativeAdListener listener;
    /**
     * The views list is stored untyped and passed unchanged to bindNativeAd.
     */
    public final List views;
    /**
     * Starts false and is set on the first attach, so bindNativeAd runs at most once per instance.
     */
    public boolean attached;

    public NativeAttachListener(SimpleKsNativeAdListener parent,
            KsNativeAd nativeAd,
            GdtFrameLayout layout, Context context, AdInfo2 adInfo,
            SimpleNativeAdCallBack callBack, NativeAdListener listener,
            List views) {
        this.parent = parent;
        this.nativeAd = nativeAd;
        this.layout = layout;
        this.context = context;
        this.adInfo = adInfo;
        this.callBack = callBack;
        this.listener = listener;
        this.views = views;
        attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        // bind only once, on the first attach
        if (attached) {
            return;
        }
        // The flag is set before binding, so an attach that happens during bindNativeAd returns
        // early.
        attached = true;
        Logger.debug(KSSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#getAdView#onAttachedToWindow_" +
                nativeAd.getAdDescription());
        // The activity is looked up from the layout when it attaches rather than passed in, and
        // bindNativeAd also gets the stored context.
        Activity activity = ContextUtils.findActivity(this.layout);
        SimpleKsNativeAdListener.bindNativeAd(parent, activity, context, nativeAd, adInfo, callBack, listener,
                layout, views);
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching leaves attached set to true, so attaching again does not bind a second time.
        return;
    }
}
