// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

public class SplashAD {
    private final String codeId;
    private final SplashADListener listener;
    private boolean loaded;
    private boolean dismissed;
    private long left = 5000;

    /**
     * The fetch timeout is ignored in this stub, unlike the SDK, which gives up the fetch once it
     * runs out.
     */
    public SplashAD(Activity activity, String codeId, SplashADListener listener, int fetchTimeout) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.post(() -> {
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return StandIn.ECPM;
    }

    /**
     * Win and loss notices do nothing in this stub, unlike the SDK, which sends the bidding result
     * to its ad server.
     */
    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    /** Fills the container for 5 s (ticking each second); a click is an ad click, "Skip" ends it early. */
    public void showAd(ViewGroup container) {
        FrameLayout view = StandIn.fill(new FrameLayout(container.getContext()));
        view.setOnClickListener(v -> listener.onADClicked());
        StandIn.button(view, "Skip", v -> dismiss(container, view));
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        StandIn.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            tick(container, view);
        });
    }

    private void tick(ViewGroup container, FrameLayout view) {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismiss(container, view);
            return;
        }
        listener.onADTick(left);
        left -= 1000;
        StandIn.postDelayed(() -> tick(container, view), 1000);
    }

    private void dismiss(ViewGroup container, FrameLayout view) {
        if (!dismissed) {
            dismissed = true;
            container.removeView(view);
            listener.onADDismissed();
        }
    }
}
