/*
 * Performs deferred binding for native ads rendered without an Activity. Once the GdtFrameLayout
 * root is attached, it finds the hosting Activity from that view, falling back to the application
 * context, and adds the container built by AdCallBack2.bindToContainer to the root. The attached
 * flag limits this to once per listener, even if the root is attached again after a detach;
 * detaching does nothing.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.norrinix.ContextUtils;
import com.norrinix.Logger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.view.GdtFrameLayout;

/**
 * 原生渲染GDT属性绑定监听类
 *
 */
public class AttachListener implements GdtFrameLayout.AttachedToWindowListener {
    private final AdCallBack2 adCallBack;
    private final View adView;
    private final NativeViewBinder binder;

    private boolean attached;

    public AttachListener(AdCallBack2 adCallBack, View adView, NativeViewBinder binder) {
        this.adCallBack = adCallBack;
        this.adView = adView;
        this.binder = binder;
        this.attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        if (!this.attached) {
            // Set before binding, so a repeated attach cannot add a second container.
            this.attached = true;
            Logger.d(GDTSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#getAdView#" + "onAttachedToWindow" +
                    "_" + this.adCallBack.adData.getTitle());
            Context context = ContextUtils.findActivity(this.adCallBack.gdtParent);
            if (context == null) {
                Logger.d(GDTSDKWrapper.getLogTag(), "activity not found");
                // 找不到Activity时退回到应用Context
                context = this.adCallBack.unifiedListener.requester.wrapper.appContext;
            }
            if (this.adCallBack.gdtParent != null) {
                adCallBack.gdtParent.addView(adCallBack.bindToContainer(context, adCallBack.adData,
                        adCallBack.mediaView, adView, this.binder));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {}
}
