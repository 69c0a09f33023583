/*
 * Holds one ad image's size, source URL, target link and description, all fixed at construction,
 * plus a Bitmap that stays null until setBitmap stores one.
 */
package com.norrinix;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * 广告的图片信息
 */
public class AdImageInfo {
    public final int width;
    public final int height;
    /**
     * The only mutable field, so getBitmap returns null until a bitmap is set.
     */
    @Nullable
    public Bitmap bitmap;
    public final String imageUrl;
    public final String linkUrl;
    public final String altText;

    /**
     * 构造一个图片信息对象
     *
     * @param width  图片宽度
     * @param height 图片高度
     * @param imageUrl 图片链接地址
     * @param linkUrl 图片目标链接地址
     * @param altText 图片描述
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public AdImageInfo(int width, int height, String imageUrl, String linkUrl, String altText) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.altText = altText;
    }

    /**
     * 获取图片bitmap信息
     */
    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** 获取图片描述信息 */
    public String getAltText() {
        return altText;
    }

    /** 获取图片目标链接URL */
    public String getLinkUrl() {
        return linkUrl;
    }

    /** 获取图片高度 */
    public int getHeight() {
        return height;
    }

    /** 获取图片链接地址 */
    public String getImageUrl() {
        return imageUrl;
    }

    /** 获取图片宽度 */
    public int getWidth() {
        return width;
    }

    /** 设置图片bitmap信息 */
    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
