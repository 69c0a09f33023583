/*
 * Hears a native draw-feed load. onAdCreativeClick is a second click event, besides onAdClicked.
 */
package com.norrinix.loader.listener;

import java.util.List;
public interface NativeDrawFeedAdListener extends AdListener {
    void onDrawFeedExpressAdLoaded(List<NativeDrawFeedAdCallBack> callBacks);

    void onAdShow(NativeDrawFeedAdCallBack callBack);

    void onAdClicked(NativeDrawFeedAdCallBack callBack);

    void onAdCreativeClick(NativeDrawFeedAdCallBack callBack);
}
