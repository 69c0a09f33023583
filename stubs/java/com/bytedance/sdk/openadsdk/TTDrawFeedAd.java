// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    Activity downloadActivity;
    DrawVideoListener drawVideoListener;

    TTDrawFeedAd(Context context, AdSlot slot, int n) {
        super(context, slot, n);
    }

    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
        drawVideoListener = listener;
    }

    public interface DrawVideoListener {
        void onClickRetry();
        void onClick();
    }
}
