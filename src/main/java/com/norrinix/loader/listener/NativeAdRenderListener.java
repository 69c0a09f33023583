/*
 * Kept apart from AdListener: it carries render results only, and a failure comes without a code.
 */
package com.norrinix.loader.listener;

public interface NativeAdRenderListener {
    void onRenderSuccess(NativeAdCallBack callBack);

    void onRenderFail(NativeAdCallBack callBack, String message);
}
