package com.norrinix.loader.listener;

import android.app.Activity;

import com.norrinix.Logger;

public abstract class BannerPositionAdCallBack extends FeedExpressAdCallBack {
    public static final String TAG = "BannerPositionAdCallBack";
    public BannerPositionAdCallBack() {
    }

    public abstract void setDislikeContext(Activity context);

    public abstract void setDislikeContext(Activity context, OnDislikeListener listener);

    /**
     * The default only logs. A subclass must override this for any resume to happen.
     */
    public void resumeVideo() {
        Logger.d(TAG, "resumeVideo. do nothing!");
    }
}
