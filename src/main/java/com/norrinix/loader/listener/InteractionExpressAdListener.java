/*
 * Hears an interaction express load: first the ads as a list, then for each ad its render result,
 * show, click and close. Unlike the feed listeners, it reports closing rather than dislike.
 */
package com.norrinix.loader.listener;

import java.util.List;
public interface InteractionExpressAdListener extends AdListener {
    void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> callBacks);

    void onRenderSuccess(InteractionExpressAdCallBack callBack);

    void onRenderFail(InteractionExpressAdCallBack callBack, String message, int code);

    void onAdShow(InteractionExpressAdCallBack callBack);

    void onAdClicked(InteractionExpressAdCallBack callBack);

    void onAdClosed(InteractionExpressAdCallBack callBack);
}
