// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

import android.app.Activity;

import java.util.HashMap;

public class IQyRewardVideoAd {
    private IAdInteractionListener listener;

    public interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdNextShow();

        void onVideoComplete();

        void onVideoError(int code);

        void onRewardVerify(HashMap<String, Object> reward);
    }

    public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays nothing: reports show, completion, reward and close on the main thread. */
    public void showRewardVideoAd(Activity activity) {
        IQYNative.post(() -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(new HashMap<>());
                listener.onAdClose();
            }
        });
    }
}
