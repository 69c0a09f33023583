/*
 * Holds the resource ids of a native ad layout and its slots. Each setter stores one id and
 * returns this, so a binder can be built in one chained expression. Every field is public, so
 * values can also be read or written directly, and the getters only return them. The setters
 * return NativeViewBinder, so in a chain that uses a subclass setter, that setter has to come
 * before any of these.
 */
package com.norrinix.loader;

import android.widget.FrameLayout;

/**
 * Names the layout an SDK-drawn native ad is inflated from and the ids of its slots. An id left
 * at 0 names no view, and that slot is skipped.
 */
public class NativeViewBinder {
    /**
     * The layout resource to inflate; every other id here must name a view inside it.
     */
    public int mLayoutId;
    public int mTitleTextView;
    public int mDescTextView;
    public int mMainImageView;
    /**
     * The three group image slots are independent, so any of them can be left at 0.
     */
    public int mGroupImageView1;
    public int mGroupImageView2;
    public int mGroupImageView3;
    public int mIconImageView;
    public int mVideoView;
    public int mCreativeButton;
    public int mAppNameTextView;
    public int mAdFlagTextView;
    public int mAdFlagImageView;
    public int mAdSourceLogoView;
    public int mAdSourceTextView;
    /**
     * An int view id, unlike mAdSourceLogoView and mAdSourceTextView, which name the logo and text
     * slots.
     */
    public int mAdSourceView;
    // Where a network's own ad logo goes in the ad view.
    public FrameLayout.LayoutParams mGdtAdLogoParams;

    public int getLayoutId() {
        return mLayoutId;
    }

    /**
     * For example new NativeViewBinder().setLayoutId(layout).setTitleTextView(titleId) sets two
     * values and returns the same binder.
     */
    public NativeViewBinder setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public int getTitleTextView() {
        return mTitleTextView;
    }

    public NativeViewBinder setTitleTextView(int id) {
        mTitleTextView = id;
        return this;
    }

    public int getDescTextView() {
        return mDescTextView;
    }

    public NativeViewBinder setDescTextView(int id) {
        mDescTextView = id;
        return this;
    }

    public int getMainImageView() {
        return mMainImageView;
    }

    public NativeViewBinder setMainImageView(int id) {
        mMainImageView = id;
        return this;
    }

    public int getGroupImageView1() {
        return mGroupImageView1;
    }

    public NativeViewBinder setGroupImageView1(int id) {
        mGroupImageView1 = id;
        return this;
    }

    public int getGroupImageView2() {
        return mGroupImageView2;
    }

    public NativeViewBinder setGroupImageView2(int id) {
        mGroupImageView2 = id;
        return this;
    }

    public int getGroupImageView3() {
        return mGroupImageView3;
    }

    public NativeViewBinder setGroupImageView3(int id) {
        mGroupImageView3 = id;
        return this;
    }

    public int getIconImageView() {
        return mIconImageView;
    }

    public NativeViewBinder setIconImageView(int id) {
        mIconImageView = id;
        return this;
    }

    public int getVideoView() {
        return mVideoView;
    }

    public NativeViewBinder setVideoView(int id) {
        mVideoView = id;
        return this;
    }

    public int getCreativeButton() {
        return mCreativeButton;
    }

    public NativeViewBinder setCreativeButton(int id) {
        mCreativeButton = id;
        return this;
    }

    public int getAppNameTextView() {
        return mAppNameTextView;
    }

    public NativeViewBinder setAppNameTextView(int id) {
        mAppNameTextView = id;
        return this;
    }

    public int getAdFlagTextView() {
        return mAdFlagTextView;
    }

    public NativeViewBinder setAdFlagTextView(int id) {
        mAdFlagTextView = id;
        return this;
    }

    public int getAdFlagImageView() {
        return mAdFlagImageView;
    }

    public NativeViewBinder setAdFlagImageView(int id) {
        mAdFlagImageView = id;
        return this;
    }

    public int getAdSourceLogoView() {
        return mAdSourceLogoView;
    }

    public NativeViewBinder setAdSourceLogoView(int id) {
        mAdSourceLogoView = id;
        return this;
    }

    public int getAdSourceTextView() {
        return mAdSourceTextView;
    }

    public NativeViewBinder setAdSourceTextView(int id) {
        mAdSourceTextView = id;
        return this;
    }

    public int getAdSourceView() {
        return mAdSourceView;
    }

    public NativeViewBinder setAdSourceView(int id) {
        mAdSourceView = id;
        return this;
    }

    public FrameLayout.LayoutParams getGdtAdLogoParams() {
        return mGdtAdLogoParams;
    }

    /**
     * Stored without a copy, so changing the params object afterwards changes what the binder
     * returns.
     */
    public NativeViewBinder setGdtAdLogoParams(FrameLayout.LayoutParams params) {
        mGdtAdLogoParams = params;
        return this;
    }
}
