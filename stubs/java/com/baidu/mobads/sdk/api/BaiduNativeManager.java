// Stand-in for the Baidu ad SDK (not served by any registry): only the members this project calls.
// A feed load answers on the main thread with one ad built from the code id.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final String codeId;

    public BaiduNativeManager(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void loadFeedAd(RequestParameters params, FeedAdListener listener) {
        StandInAd.post(() -> {
            if (TextUtils.isEmpty(codeId)) {
                listener.onNativeFail(StandInAd.ERROR_CODE, StandInAd.ERROR_MSG);
            } else {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(codeId, 1)));
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
