/*
 * Mutable holder for one banner request. BannerAdManager.requestBannerAd reads positionId,
 * showDislike, adSizeIndex, width and height from it. cornerSize and uniqueKey are not read there.
 * Every field is public and also has an accessor pair.
 */
package com.mivira.flutter.reaper_flutter_plugin.admanager;

public class BannerAdParametersBean {
    public int width;
    public int height;
    public int cornerSize;
    public String positionId;
    /**
     * Position in BannerAdManager's size table, valid from 0 to 17.
     */
    public int adSizeIndex;
    public boolean showDislike;

    public int getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(int uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    /**
     * Declared after its accessors; it behaves like the other int fields and defaults to 0.
     */
    public int uniqueKey;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCornerSize() {
        return cornerSize;
    }

    public void setCornerSize(int cornerSize) {
        this.cornerSize = cornerSize;
    }

    public int getAdSizeIndex() {
        return adSizeIndex;
    }

    public void setAdSizeIndex(int adSizeIndex) {
        this.adSizeIndex = adSizeIndex;
    }

    public boolean isShowDislike() {
        return showDislike;
    }

    public void setShowDislike(boolean showDislike) {
        this.showDislike = showDislike;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
}
