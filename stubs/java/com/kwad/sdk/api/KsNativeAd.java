// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {
    private final KsScene scene;
    private final int index;
    private VideoPlayListener videoPlayListener;
    private KsAppDownloadListener downloadListener;

    KsNativeAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    public String getAdDescription() {
        return "Ad " + scene.posId + " #" + index;
    }

    public String getAdSourceLogoUrl(int type) {
        return "";
    }

    public String getAppIconUrl() {
        return "";
    }

    // One single-image material, without an image url.
    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage("", 0, 0));
    }

    public int getMaterialType() {
        return 2;
    }

    // 1: an app download (the ads of a posId ending in 9), else 2: opens a landing page.
    public int getInteractionType() {
        return scene.posId % 10 == 9 ? 1 : 2;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return KsStandInAd.adView(context, null);
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
        downloadListener = listener;
    }

    // Called once the ad view is on screen: shown (onAdShow) at once; a click on one of clickViews calls onAdClicked,
    // and on an app ad the download listener then hears the download start, reach 100% and finish.
    public void registerViewForInteraction(Activity activity, ViewGroup adView, List<View> clickViews,
            AdInteractionListener listener) {
        listener.onAdShow(this);
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                if (getInteractionType() == 1 && downloadListener != null) {
                    downloadListener.onDownloadStarted();
                    downloadListener.onProgressUpdate(100);
                    downloadListener.onDownloadFinished();
                }
            });
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }
}
