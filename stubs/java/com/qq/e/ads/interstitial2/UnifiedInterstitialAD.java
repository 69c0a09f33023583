// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.HashMap;

public class UnifiedInterstitialAD {
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private ADRewardListener rewardListener;
    private Dialog dialog;
    private boolean loaded;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setRewardListener(ADRewardListener listener) {
        rewardListener = listener;
    }

    /** Nothing plays in the stand-in. */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        StandIn.post(() -> {
            // This stub loads for any non-empty code id without a network request, unlike the SDK,
            // which fetches an ad from its servers and can report no fill.
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public int getECPM() {
        return StandIn.ECPM;
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    /**
     * Win and loss notices do nothing in this stub, unlike the SDK, which reports the bidding
     * result to its ad server.
     */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void show(Activity activity) {
        open(activity, 0);
    }

    public void showFullScreenAD(Activity activity) {
        open(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * With a reward listener the ad "plays" at once: opened, exposure, reward, closed. Otherwise the
     * placeholder shows in a dialog; a click on it is an ad click, its "×" (or back) closes it.
     */
    private void open(Activity activity, int theme) {
        if (rewardListener != null) {
            StandIn.post(() -> {
                listener.onADOpened();
                listener.onADExposure();
                rewardListener.onReward(new HashMap<>());
                listener.onADClosed();
            });
            return;
        }
        Dialog d = new Dialog(activity, theme);
        FrameLayout view = StandIn.fill(new FrameLayout(activity));
        view.setOnClickListener(v -> listener.onADClicked());
        StandIn.button(view, "×", v -> d.dismiss());
        d.setContentView(view);
        d.setOnDismissListener(x -> listener.onADClosed());
        dialog = d;
        d.show();
        StandIn.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }
}
