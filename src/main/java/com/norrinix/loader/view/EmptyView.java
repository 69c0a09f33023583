/*
 * The watcher starts its visibility check when it is attached, and again each time
 * setNeedCheckingShow is called while attached, and stops the check on detach. The check runs only
 * while needCheckingShow is true, a callback is set and no show has been reported yet, so onAdShow
 * fires at most once per instance.
 */
package com.norrinix.loader.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.Logger;

/**
 * An invisible child of an ad view that watches it: tells when the ad view is attached, when it
 * first shows on screen (checked every 500 ms while attached) and when it goes away (detached).
 */
public class EmptyView extends View {
    public static final String TAG = "EmptyView";

    public interface Callback {
        void onAdClosed();

        void onAdShow();

        void onAttachedToWindow();
    }

    public final View adView;
    public Callback callback;
    public String uuid;
    public boolean needCheckingShow;
    public boolean isShown;

    private final Runnable checkShow = new Runnable() {
        @Override
        public void run() {
            // Returning here also ends the 500 ms retry chain. A later setNeedCheckingShow call or
            // a reattach starts it again.
            if (!needCheckingShow || isShown || callback == null) {
                return;
            }
            // Both tests are needed: isShown checks that the view and its ancestors are visible,
            // while a true global rect means part of it is on screen.
            if (adView.isShown() && adView.getGlobalVisibleRect(new Rect())) {
                isShown = true;
                Logger.debug(TAG, "onAdShow. uuid: " + uuid);
                callback.onAdShow();
            } else {
                postDelayed(this, 500);
            }
        }
    };

    public EmptyView(Context context, View adView) {
        super(context);
        this.adView = adView;
        // The zero size keeps the watcher from taking any space in the ad view's layout.
        setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    }

    public static EmptyView findEmptyView(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof EmptyView) {
                return (EmptyView) parent.getChildAt(i);
            }
        }
        return null;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setNeedCheckingShow(boolean needCheckingShow) {
        this.needCheckingShow = needCheckingShow;
        if (isAttachedToWindow()) {
            post(checkShow);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onAttachedToWindow();
        }
        post(checkShow);
    }

    @Override
    protected void onDetachedFromWindow() {
        // onAdClosed fires on every detach, even if onAdShow never did.
        removeCallbacks(checkShow);
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.onAdClosed();
        }
    }
}
