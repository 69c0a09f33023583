// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The splash view reports onAdShow once in a window, onAdClicked on a click, onAdSkip on its "Skip",
 * and onAdTimeOver after a 5 s countdown unless setNotAllowSdkCountdown() turned it off.
 */
public class TTSplashAd extends TTAdBase {
    private AdInteractionListener listener;
    private FrameLayout view;
    private boolean countdown = true, ended;

    TTSplashAd(Context context, AdSlot slot, int n) {
        super(context, slot, n);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setNotAllowSdkCountdown() {
        countdown = false;
    }

    public View getSplashView() {
        if (view == null) {
            view = view("Skip", () -> end(false));
            // Lets the host find the skip control by the id the real SDK uses, when its resources define it.
            int skipId = context.getResources().getIdentifier("tt_splash_skip_btn", "id", context.getPackageName());
            if (skipId != 0) view.getChildAt(1).setId(skipId);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, getInteractionType());
            });
            onShown(view, () -> {
                if (listener != null) listener.onAdShow(view, getInteractionType());
                if (countdown) MAIN.postDelayed(() -> end(true), 5000);
            });
        }
        return view;
    }

    private void end(boolean timeOver) {
        if (ended || listener == null) return;
        ended = true;
        if (timeOver) {
            listener.onAdTimeOver();
        } else {
            listener.onAdSkip();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
