// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends KsStandInAd {
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(KsScene scene, int index) {
        super(scene, index);
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    // Opens a placeholder page: the (empty) video starts and ends; click and close are the user's.
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        showPage(activity, () -> {
            if (listener != null) listener.onAdClicked();
        }, () -> {
            if (listener != null) listener.onPageDismiss();
        });
        post(() -> {
            if (listener != null) {
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }
}
