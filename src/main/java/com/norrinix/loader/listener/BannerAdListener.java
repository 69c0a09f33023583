/*
 * Hears a banner express load: first the loaded ads as one list, then for each ad its render
 * result (with the view on success), show, click and dislike.
 */
package com.norrinix.loader.listener;

import android.view.View;

import java.util.List;
public interface BannerAdListener extends AdListener {
    void onBannerExpressAdLoaded(List<BannerExpressAdCallBack> callBacks);

    void onRenderSuccess(BannerExpressAdCallBack callBack, View bannerView);

    void onRenderFail(BannerExpressAdCallBack callBack, String message, int code);

    void onBannerAdShow(BannerExpressAdCallBack callBack);

    void onBannerAdClick(BannerExpressAdCallBack callBack);

    void onDislike(BannerExpressAdCallBack callBack, String message);
}
