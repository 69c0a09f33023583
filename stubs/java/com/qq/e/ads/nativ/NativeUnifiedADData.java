// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-image ad without images; the app draws it from these fields. A code id ending in 9 loads
 * app ads, whose click downloads the app: onADStatusChanged reports downloading at 100%, then downloaded.
 */
public class NativeUnifiedADData {
    private final String title;
    private final boolean app;
    private int appStatus;
    private int progress;
    private NativeADEventListener listener;
    private boolean destroyed;
    private boolean exposed;

    NativeUnifiedADData(String title, boolean app) {
        this.title = title;
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title + " description";
    }

    public String getCTAText() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public int getPictureWidth() {
        return 0;
    }

    public int getPictureHeight() {
        return 0;
    }

    public int getAdPatternType() {
        return 1;
    }

    public int getVideoDuration() {
        return 0;
    }

    public boolean isAppAd() {
        return app;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public int getECPM() {
        return StandIn.ECPM;
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    public void resume() {
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Clicks on the given views are ad clicks; the container showing in a window is the exposure. */
    public void bindAdToView(Context context, NativeAdContainer container,
                             FrameLayout.LayoutParams logoParams, List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(x -> {
                if (listener != null) {
                    listener.onADClicked();
                    if (app) {
                        progress = 100;
                        appStatus = 4;
                        listener.onADStatusChanged();
                        appStatus = 8;
                        listener.onADStatusChanged();
                    }
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (container.isAttachedToWindow()) {
            expose();
        }
    }

    /** No video to play. */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    private void expose() {
        if (!exposed && listener != null) {
            exposed = true;
            listener.onADExposed();
        }
    }
}
