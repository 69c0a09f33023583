/*
 * Hears a template banner load: first the ads as one list, then for each ad its render result
 * (with a message and code on failure), show, click and dislike.
 */
package com.norrinix.loader.listener;

import java.util.List;
public interface BannerPositionAdListener extends AdListener {
    void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> callBacks);

    void onRenderSuccess(BannerPositionAdCallBack callBack);

    void onRenderFail(BannerPositionAdCallBack callBack, String message, int code);

    void onAdShow(BannerPositionAdCallBack callBack);

    void onAdClicked(BannerPositionAdCallBack callBack);

    void onDislike(BannerPositionAdCallBack callBack, String message);
}
