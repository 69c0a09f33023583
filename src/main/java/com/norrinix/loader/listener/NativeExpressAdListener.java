/*
 * Hears an express feed load: first the ads as one list, then for each ad its render result (with
 * a message and code on failure), show, click and dislike.
 */
package com.norrinix.loader.listener;

import java.util.List;
public interface NativeExpressAdListener extends AdListener {
    void onNativeExpressAdLoaded(List<NativeExpressAdCallBack> callBacks);

    void onRenderSuccess(NativeExpressAdCallBack callBack);

    void onRenderFail(NativeExpressAdCallBack callBack, String message, int code);

    void onAdShow(NativeExpressAdCallBack callBack);

    void onAdClicked(NativeExpressAdCallBack callBack);

    void onDislike(NativeExpressAdCallBack callBack, String message);
}
