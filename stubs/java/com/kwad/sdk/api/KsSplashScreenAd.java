// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class KsSplashScreenAd extends KsStandInAd {
    private boolean ended;

    KsSplashScreenAd(KsScene scene, int index) {
        super(scene, index);
    }

    // Shown (onAdShowStart) once attached to a window and ended (onAdShowEnd) 5 s later; a click calls
    // onAdClicked, its "skip" child onSkippedAd (which ends it too).
    public View getView(Activity activity, SplashScreenAdInteractionListener listener) {
        FrameLayout view = adView(activity, listener::onAdClicked);
        View skip = addControl(view, "skip", () -> {
            if (!ended) {
                ended = true;
                listener.onSkippedAd();
            }
        });
        // The host finds the skip view by the resource name ksad_splash_skip_view.
        skip.setId(activity.getResources().getIdentifier("ksad_splash_skip_view", "id", activity.getPackageName()));
        onFirstAttach(view, () -> {
            listener.onAdShowStart();
            view.postDelayed(() -> {
                if (!ended) {
                    ended = true;
                    listener.onAdShowEnd();
                }
            }, 5000);
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
