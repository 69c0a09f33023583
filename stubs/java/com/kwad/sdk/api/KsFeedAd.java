// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsFeedAd extends KsStandInAd {
    private AdInteractionListener listener;
    private boolean videoSoundEnable = true;
    private KsAdVideoPlayConfig videoPlayConfig;

    KsFeedAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoSoundEnable(boolean enable) {
        videoSoundEnable = enable;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        videoPlayConfig = config;
    }

    // Shown (onAdShow) once attached to a window; a click calls onAdClicked, its "dislike" child onDislikeClicked.
    public View getFeedView(Context context) {
        FrameLayout view = adView(context, () -> {
            if (listener != null) listener.onAdClicked();
        });
        addControl(view, "dislike", () -> {
            if (listener != null) listener.onDislikeClicked();
        });
        onFirstAttach(view, () -> {
            if (listener != null) listener.onAdShow();
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
