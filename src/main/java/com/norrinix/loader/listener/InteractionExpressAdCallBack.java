package com.norrinix.loader.listener;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.norrinix.Logger;
import com.norrinix.loader.view.InteractTemplateAdDialog;

public abstract class InteractionExpressAdCallBack extends ExpressAdCallBack {
    public static final String TAG = "InteractionExpressAdCallBack";
    public abstract boolean showInteractionAd(Activity context);

    public boolean isShown;

    public InteractionExpressAdCallBack() {

    }

    /**
     * Synchronized check-and-set keeps the ad to one show per instance. isShown is set only after
     * every check passes, so a call rejected for a missing, finishing or destroyed activity, or
     * for the wrong thread, can be retried.
     */
    public synchronized boolean showInteractionExpressAd(Activity activity) {
        if (isShown) {
            Logger.d(TAG, "showInteractionExpressAd. ad is already shown");
            return false;
        }
        if (activity == null) {
            Logger.d(TAG, "showInteractionExpressAd. activity is null");
            return false;
        }
        Logger.d(TAG, "showInteractionExpressAd. activity: " + activity + ", " + getAdInfo());
        if (activity.isFinishing()) {
            Logger.d(TAG, "showInteractionExpressAd. activity is Finishing");
            return false;
        }
        // Activity.isDestroyed exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            Logger.d(TAG, "showInteractionExpressAd. activity is Destroyed");
            return false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.e(TAG, "You must call showInteractionExpressAd(Activity activity) method on the main thread");
            return false;
        }
        isShown = true;
        return showInteractionAd(activity);
    }

    /**
     * The dialog is dismissed before the ad is released. Any throwable is printed and swallowed,
     * and a failing dismiss does not skip super.destroy.
     */
    @Override
    public void destroy() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            super.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public InteractTemplateAdDialog dialog;

    public void setDialog(InteractTemplateAdDialog dialog) {
        this.dialog = dialog;
    }
}
