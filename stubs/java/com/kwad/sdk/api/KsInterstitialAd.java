// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends KsStandInAd {
    private AdInteractionListener listener;

    KsInterstitialAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    // Opens a placeholder page: shown, the (empty) video starts and ends; click and close are the user's.
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        showPage(activity, () -> {
            if (listener != null) listener.onAdClicked();
        }, () -> {
            if (listener != null) {
                listener.onAdClosed();
                listener.onPageDismiss();
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
