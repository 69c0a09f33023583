// Stand-in for the Baidu ad SDK (not served by any registry): only the members this project calls.
// show(activity) plays nothing: it covers the activity with a placeholder that reports the video
// complete and closes through its "Close" label.
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class FullScreenVideoAd extends StandInAd {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Activity activity, String codeId, FullScreenVideoAdListener listener) {
        super(codeId);
        this.listener = listener;
    }

    public void show(Activity activity) {
        present(content(activity), "Close", 0, () -> {
            listener.onAdShow();
            post(listener::playCompletion);
        }, listener::onAdClick, () -> listener.onAdClose(1f));
    }

    @Override
    void loaded() {
        listener.onAdLoaded();
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(msg);
    }

    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String msg);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
