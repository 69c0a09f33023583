package com.norrinix.loader.listener;

/**
 * A native draw-feed (full-screen video feed) ad.
 */
public abstract class NativeDrawFeedAdCallBack extends NativeAdCallBack {
}
