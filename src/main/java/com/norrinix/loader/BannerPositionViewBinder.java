/*
 * Extends the dislike-capable native binder with banner settings: width, height, a BannerConfig,
 * whether to show a close view, and a disable flag. Every setter except setDisableAdFlag returns
 * this so calls can be chained.
 */
package com.norrinix.loader;

import com.norrinix.BannerConfig;

public class BannerPositionViewBinder extends NativeWithDislikeViewBinder {
    public int mWidth;
    public int mHeight;
    public BannerConfig bannerConf;
    public boolean mShowCloseView;
    public boolean mDisableAdFlag;

    public int getHeight() {
        return mHeight;
    }

    public BannerPositionViewBinder setHeight(int height) {
        mHeight = height;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    public BannerPositionViewBinder setWidth(int width) {
        mWidth = width;
        return this;
    }

    public boolean isShowCloseView() {
        return mShowCloseView;
    }

    public BannerPositionViewBinder setShowCloseView(boolean showCloseView) {
        this.mShowCloseView = showCloseView;
        return this;
    }

    public BannerConfig getBannerConf() {
        return bannerConf;
    }

    public BannerPositionViewBinder setBannerConf(BannerConfig bannerConf) {
        this.bannerConf = bannerConf;
        return this;
    }

    public boolean isDisableAdFlag() {
        return mDisableAdFlag;
    }

    /**
     * Returns void, so it has to come last in a setter chain.
     */
    public void setDisableAdFlag(boolean disableAdFlag) {
        mDisableAdFlag = disableAdFlag;
    }
}
