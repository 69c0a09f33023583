package com.norrinix.loader.listener;

import android.view.View;

import com.norrinix.Logger;

/**
 * An express ad that renders into a view of its own, which the app places in its feed.
 */
public abstract class FeedExpressAdCallBack extends ExpressAdCallBack {
    public View mAdView;

    public View getExpressAdView() {
        return mAdView;
    }

    public void setExpressAdView(View adView) {
        mAdView = adView;
    }

    public void resumeVideo() {
        Logger.d(TAG, "resumeVideo. do nothing!");
    }
}
