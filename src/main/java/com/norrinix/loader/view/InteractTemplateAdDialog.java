/*
 * Shows a native ad's rendered view as the whole content of a dialog that has no title bar and a
 * transparent background, owned by the activity given. setData moves the view out of any earlier
 * parent and sizes the window to full width and wrapped height; isAdClicked is a flag that callers
 * set and read.
 */
package com.norrinix.loader.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norrinix.loader.listener.NativeAdCallBack;

/**
 * Shows a rendered native ad as an interaction (interstitial) template.
 */
public class InteractTemplateAdDialog extends Dialog {
    public boolean isAdClicked;

    public InteractTemplateAdDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the ad view is visible and not the dialog's
        // default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Shows the ad's rendered view, taken from wherever it was.
     */
    public void setData(NativeAdCallBack callBack) {
        View adView = callBack.getAdView();
        // A view may have only one parent, and setContentView throws IllegalStateException if
        // adView is still attached elsewhere.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        setContentView(adView);
        // This is set after setContentView, so the window is laid out full width around the ad
        // view.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setAdClicked(boolean adClicked) {
        isAdClicked = adClicked;
    }
}
