/*
 * Hears a native load: first the ads as one list, then each ad's show, click and dismiss. There
 * are no render events.
 */
package com.norrinix.loader.listener;

import java.util.List;
public interface NativeAdListener extends AdListener {
    void onAdLoadedNative(List<NativeAdCallBack> callBacks);

    void onNativeAdShow(NativeAdCallBack callBack);

    void onNativeAdClick(NativeAdCallBack callBack);

    void onNativeAdDismiss(NativeAdCallBack callBack);
}
