package com.norrinix.loader;

/**
 * The interaction template's binder: its background view gets a blurred copy of the main image.
 */
public class InteractTemplateViewBinder extends NativeWithDislikeViewBinder {
    public int mBackgroundView;

    public int getBackgroundView() {
        return mBackgroundView;
    }

    public InteractTemplateViewBinder setBackgroundView(int id) {
        mBackgroundView = id;
        return this;
    }
}
