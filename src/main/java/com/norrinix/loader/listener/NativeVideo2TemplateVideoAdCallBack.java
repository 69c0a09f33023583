package com.norrinix.loader.listener;

import android.view.View;

import com.norrinix.loader.NativeViewBinder;

/**
 * A network's draw video that the SDK's template draws into the views of a binder.
 */
public abstract class NativeVideo2TemplateVideoAdCallBack {
    public abstract View getAdView(NativeViewBinder binder);
}
