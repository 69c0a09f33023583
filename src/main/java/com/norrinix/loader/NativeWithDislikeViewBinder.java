package com.norrinix.loader;

/**
 * A native binder whose layout has a close view: a click on it reports a dislike.
 */
public class NativeWithDislikeViewBinder extends NativeViewBinder {
    public int mAdCloseView;
    // A drawable for the close view, or -1 to keep the layout's own.
    public int mCloseViewResID = -1;

    public int getAdCloseView() {
        return mAdCloseView;
    }

    public NativeWithDislikeViewBinder setAdCloseView(int id) {
        mAdCloseView = id;
        return this;
    }

    public int getCloseViewResID() {
        return mCloseViewResID;
    }

    public NativeWithDislikeViewBinder setCloseViewResID(int resId) {
        mCloseViewResID = resId;
        return this;
    }
}
