// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.HashMap;

public class RewardVideoAD {
    private final String codeId;
    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options;
    private boolean loaded;
    private boolean shown;

    /**
     * The volumeOn flag is ignored in this stub, since nothing plays, unlike the SDK, which uses
     * it for the video's sound.
     */
    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener, boolean volumeOn) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        StandIn.post(() -> {
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public boolean hasShown() {
        return shown;
    }

    public int getECPM() {
        return StandIn.ECPM;
    }

    /**
     * The SDK reports bidding results to its server; this stub drops them.
     */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    /** Plays nothing: shown, exposed, rewarded, completed and closed in a row. */
    public void showAD() {
        shown = true;
        StandIn.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            HashMap<String, Object> reward = new HashMap<>();
            if (options != null) {
                reward.put("userId", options.userId);
                reward.put("customData", options.customData);
            }
            listener.onReward(reward);
            listener.onVideoComplete();
            listener.onADClose();
        });
    }
}
