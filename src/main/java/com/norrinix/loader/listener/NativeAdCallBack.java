package com.norrinix.loader.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.Logger;
import com.norrinix.Preconditions;
import com.norrinix.loader.NativeViewBinder;

public abstract class NativeAdCallBack extends BiddingAdCallBack {
    public static final String TAG = "NativeAdCallBack";

    public NativeAdCallBack() {

    }

    public boolean isDestroyed;
    public boolean isAdShown;
    public View mAdView;
    public OnDislikeListener mOnDislikeListener;

    public abstract View renderAdView(Context context, NativeViewBinder nativeViewBinder, NativeAdRenderListener nativeAdRenderListener);

    public abstract void releaseAd();

    public void setOnDislikeListener(OnDislikeListener onDislikeListener) {
        mOnDislikeListener = onDislikeListener;
    }

    /**
     * mAdView is cleared and the flag set before releaseAd, so getAdView returns null from here
     * on.
     */
    public void destroyNativeAd() {
        Logger.e(TAG, "destroyNativeAd");
        isDestroyed = true;
        mAdView = null;
        releaseAd();
    }

    public View getAdView() {
        return mAdView;
    }

    public void setAdView(View adView) {
        mAdView = adView;
    }

    public OnDislikeListener getOnDislikeListener() {
        return mOnDislikeListener;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public View showNativeAd(Context context, ViewGroup containerView,
                               NativeViewBinder nativeViewBinder) {
        Logger.d(TAG, "showNativeAd");
        // containerView must be non-null. The check happens before any rendering is attempted.
        Preconditions.checkNotNull(
                containerView,
                "containerView不能为null");

        // Rendering here passes no render listener. isAdShown is set and the view is added to fill
        // the container only when a view comes back. A null view is returned unchanged.
        View view = renderAdView(context, nativeViewBinder, null);
        if (view != null) {
            isAdShown = true;
            containerView.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            Logger.e(TAG, "showNativeAd view is null");
        }
        return view;
    }

    public abstract boolean isNativeAdLoaded();

    public abstract void resumeVideo();

    /*
     * 模拟点击
     */
    public boolean mockClicked(View view, int downX, int downY, int upX, int upY) {
        // The default performs no simulated click and always reports failure.
        Logger.d(TAG, "mockClicked. not support mock click.");
        return false;
    }
}
