// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class IQyNativeAd {
    private final Context context;
    private final String title;
    private final int templateType;
    private final boolean app;
    private View adView;
    private IQyVideoAdListener videoAdListener;
    private IQyAppDownloadListener downloadListener;

    public interface IQyNativeAdInteractionListener {
        void onAdShow(IQyNativeAd ad);

        void onAdClicked(View view, IQyNativeAd ad);

        void onAdButtonClick(View view, IQyNativeAd ad);

        void onAdClose(IQyNativeAd ad);
    }

    public interface IQyVideoAdListener {
        void onVideoLoad(IQyNativeAd ad);

        void onVideoError(IQyNativeAd ad, int code, int extra);

        void onVideoAdStartPlay(IQyNativeAd ad);

        void onVideoAdPaused(IQyNativeAd ad);

        void onVideoAdContinuePlay(IQyNativeAd ad);

        void onProgressUpdate(IQyNativeAd ad, long current, long duration);

        void onVideoAdComplete(IQyNativeAd ad);
    }

    /**
     * The n-th ad of a load; a native splash (ad type 3) gets the vertical image template 2, others 0.
     * A code id ending in 9 loads app ads (click-through type 11), whose click downloads the app.
     */
    IQyNativeAd(Context context, QyAdSlot slot, int n) {
        this.context = context;
        title = "Ad " + slot.codeId + " #" + n;
        templateType = slot.adType == 3 ? 2 : 0;
        app = slot.codeId.endsWith("9");
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title + " advertiser";
    }

    public String getButtonText() {
        return "View";
    }

    /** The ad's cover image: its title drawn in the shape of its template, as a file. */
    public QyImage getCoverImage() {
        return new QyImage(IQYNative.cover(context, title, templateType == 2));
    }

    public QyImage getIcon() {
        return new QyImage("");
    }

    public int getTemplateType() {
        return templateType;
    }

    public int getClickThroughType() {
        return app ? 11 : 0;
    }

    public View getAdView() {
        if (adView == null) {
            adView = IQYNative.view(context, title, null, null);
        }
        return adView;
    }

    /** Image ads have nothing to render. */
    public void render() {
    }

    public void setAppVideoAdListener(IQyVideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(IQyAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Clicks on the given views report click, button click or close; the container's first time on screen a show.
     * After the click on an app ad the download listener hears the download at 100%, then its end.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           List<View> closeViews, IQyNativeAdInteractionListener listener) {
        onClick(clickViews, v -> {
            listener.onAdClicked(v, this);
            if (app && downloadListener != null) {
                downloadListener.onDownloadActive(100f, title);
                downloadListener.onDownloadFinished(title);
            }
        });
        onClick(creativeViews, v -> listener.onAdButtonClick(v, this));
        onClick(closeViews, v -> listener.onAdClose(this));
        IQYNative.whenShown(container, () -> listener.onAdShow(this));
    }

    private static void onClick(List<View> views, View.OnClickListener listener) {
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(listener);
            }
        }
    }
}
