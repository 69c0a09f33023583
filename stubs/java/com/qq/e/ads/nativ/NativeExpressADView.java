// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.StandIn;

/** The placeholder ad; a click on it is an ad click, its "×" closes it, showing in a window is the exposure. */
public class NativeExpressADView extends FrameLayout {
    private final AdData data;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, String title,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        data = new AdData(title, title + " description", 1);
        float dp = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(size.width > 0 ? (int) (size.width * dp) : LayoutParams.MATCH_PARENT,
                size.height > 0 ? (int) (size.height * dp) : LayoutParams.WRAP_CONTENT));
        StandIn.fill(this);
        setOnClickListener(v -> listener.onADClicked(this));
        StandIn.button(this, "×", v -> listener.onADClosed(this));
    }

    public AdData getBoundData() {
        return data;
    }

    public int getECPM() {
        return StandIn.ECPM;
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void render() {
        StandIn.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
        destroyed = true;
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
