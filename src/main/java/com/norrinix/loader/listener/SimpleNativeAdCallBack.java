package com.norrinix.loader.listener;

/**
 * A native ad whose network needs to be told when its views may take clicks.
 */
public abstract class SimpleNativeAdCallBack extends NativeAdCallBack {
    public void registerViewForInteraction() {
    }
}
