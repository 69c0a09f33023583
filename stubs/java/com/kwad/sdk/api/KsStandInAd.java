// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
// Not an SDK class: the plumbing the stand-in ads share (price, main-thread posts, placeholder views).
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

abstract class KsStandInAd {
    final KsScene scene;
    final int index;
    int ecpm;

    KsStandInAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    // Offline: there is no server to send the loss report to.
    public void reportAdExposureFailed(int reason, AdExposureFailedReason info) {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // A placeholder ad: "Ad" on a solid colour; a click on it runs click (if any).
    static FrameLayout adView(Context context, Runnable click) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.LTGRAY);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        layout.addView(text, new FrameLayout.LayoutParams(-1, -1));
        if (click != null) {
            layout.setOnClickListener(v -> click.run());
        }
        return layout;
    }

    // A child control (close, skip, dislike) in the top right corner.
    static TextView addControl(FrameLayout layout, String label, Runnable action) {
        TextView control = new TextView(layout.getContext());
        control.setText(label);
        control.setOnClickListener(v -> action.run());
        layout.addView(control, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return control;
    }

    // Runs action once, when the view first reaches a window.
    static void onFirstAttach(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    // A full-screen ad page over the activity; its "close" control dismisses it.
    static void showPage(Activity activity, Runnable click, Runnable dismissed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = adView(activity, click);
        addControl(layout, "close", dialog::dismiss);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> dismissed.run());
        dialog.show();
    }
}
