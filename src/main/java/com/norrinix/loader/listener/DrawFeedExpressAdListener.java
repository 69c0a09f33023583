/*
 * Hears a draw-video load: first the ads as one list, then for each ad its render result, show and
 * click. There is no dislike event.
 */
package com.norrinix.loader.listener;

import java.util.List;
public interface DrawFeedExpressAdListener extends AdListener {
    void onDrawFeedExpressAdLoaded(List<DrawFeedExpressAdCallBack> callBacks);

    void onRenderSuccess(DrawFeedExpressAdCallBack callBack);

    void onRenderFail(DrawFeedExpressAdCallBack callBack, String message, int code);

    void onAdShow(DrawFeedExpressAdCallBack callBack);

    void onAdClicked(DrawFeedExpressAdCallBack callBack);
}
