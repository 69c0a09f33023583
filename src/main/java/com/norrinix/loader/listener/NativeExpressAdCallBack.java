/*
 * Feed express ad whose dislike control needs an Activity, with an optional listener that receives
 * the reason.
 */
package com.norrinix.loader.listener;

import android.app.Activity;

public abstract class NativeExpressAdCallBack extends FeedExpressAdCallBack {
    public abstract void setDislikeContext(Activity context);

    public abstract void setDislikeContext(Activity context, OnDislikeListener listener);
}
