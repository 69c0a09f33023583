// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Each setter only stores its value in this stub, and nothing here reads them, so no video plays
 * or pauses, unlike the real SDK.
 */
public class TTDrawFeedAd extends TTFeedAd {
    Activity downloadActivity;
    DrawVideoListener drawVideoListener;
    boolean canInterruptVideoPlay;
    Bitmap pauseIcon;
    int pauseIconSize;

    TTDrawFeedAd(Context context, AdSlot slot, int n) {
        super(context, slot, n);
    }

    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }

    public void setPauseIcon(Bitmap icon, int size) {
        pauseIcon = icon;
        pauseIconSize = size;
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
        drawVideoListener = listener;
    }

    public interface DrawVideoListener {
        void onClickRetry();
        void onClick();
    }
}
