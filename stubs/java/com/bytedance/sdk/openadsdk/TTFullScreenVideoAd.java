// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Shows a full-screen placeholder: show and complete once on screen, bar click on a click, close on its "Close". */
public class TTFullScreenVideoAd extends TTAdBase {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(Context context, AdSlot slot, int n) {
        super(context, slot, n);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        View view = view("Close", () -> dialog.dismiss());
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdVideoBarClick();
        });
        onShown(view, () -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
            }
        });
        showDialog(activity, view, true, () -> {
            if (listener != null) listener.onAdClose();
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }
}
