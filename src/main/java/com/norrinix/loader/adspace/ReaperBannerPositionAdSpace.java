/*
 * Describes one template banner position. The template is fixed when the space is built, while the
 * dislike flag and the dp size are optional and set through chained setters, each of which returns
 * the same instance.
 */
package com.norrinix.loader.adspace;

/**
 * A banner position drawn by the SDK's own templates: the template (AdSize), its size (dp; 0 =
 * the template's) and whether it shows a dislike control.
 */
public class ReaperBannerPositionAdSpace extends ReaperAdSpace {
    public enum AdSize {
        AD_SIZE_W690xH388,
        AD_SIZE_W600xH400,
        AD_SIZE_W600xH300,
        AD_SIZE_W600xH260,
        AD_SIZE_W600xH260_L_TEXT_R_PICTURE,
        AD_SIZE_W600xH150,
        AD_SIZE_W600xH150_L_TEXT_R_PICTURE,
        AD_SIZE_W640xH100,
        AD_SIZE_W640xH100_L_TEXT_R_PICTURE,
        AD_SIZE_W600xH90,
        AD_SIZE_W600xH90_L_TEXT_R_PICTURE,
        AD_SIZE_W300xH200,
        AD_SIZE_W300xH200_BLACK,
        AD_SIZE_W600xH540,
        AD_SIZE_W600xH540_TRANSPARENT,
        AD_SIZE_VERTICAL_TITLE_DESC_BELOW_IMAGE,
        AD_SIZE_VERTICAL_TITLE_BELOW_IMAGE,
        AD_SIZE_VERTICAL_TITLE_ON_BOTTOM
    }

    /**
     * Final and given only in the constructor, so a space never changes its template.
     */
    private final AdSize adSize;
    private boolean showDislike;
    /**
     * Width and height stay 0 until set, and the class comment takes 0 as the template's own size.
     */
    private int width;
    private int height;

    public ReaperBannerPositionAdSpace(String posId, AdSize adSize) {
        super(posId);
        this.adSize = adSize;
    }

    /**
     * Defaults to false, so the dislike control is on only after this is called with true.
     */
    public ReaperBannerPositionAdSpace showDislikeView(boolean showDislike) {
        this.showDislike = showDislike;
        return this;
    }

    public ReaperBannerPositionAdSpace setWidth(int width) {
        this.width = width;
        return this;
    }

    public ReaperBannerPositionAdSpace setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public boolean isShowDislike() {
        return showDislike;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
