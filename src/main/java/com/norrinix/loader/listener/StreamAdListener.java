/*
 * Hears a stream load: first the ads as one list, then for each ad its render result, show and
 * click. There is no dislike or close event.
 */
package com.norrinix.loader.listener;

import java.util.List;

public interface StreamAdListener extends AdListener {
    void onStreamAdLoaded(List<StreamAdCallBack> callBacks);

    void onRenderSuccess(StreamAdCallBack callBack);

    void onRenderFail(StreamAdCallBack callBack, String message, int code);

    void onAdShow(StreamAdCallBack callBack);

    void onAdClicked(StreamAdCallBack callBack);
}
