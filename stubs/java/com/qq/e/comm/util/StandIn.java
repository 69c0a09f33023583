// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
// Shared helpers of the stand-in (not an SDK class).
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandIn {
    /** The price every stand-in ad reports. */
    public static final int ECPM = 100;

    private StandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /** The load error for an empty code id, else null. */
    public static AdError check(String codeId) {
        return TextUtils.isEmpty(codeId) ? new AdError(4001, "code id is empty") : null;
    }

    /** Turns the frame into the placeholder ad: a solid colour with a centred "Ad". */
    public static <T extends FrameLayout> T fill(T frame) {
        frame.setBackgroundColor(0xFFDDE4F0);
        TextView text = new TextView(frame.getContext());
        text.setText("Ad");
        frame.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        return frame;
    }

    /** Adds a small close/skip control at the top end of the frame. */
    public static void button(FrameLayout frame, String label, View.OnClickListener l) {
        TextView b = new TextView(frame.getContext());
        b.setText(label);
        b.setPadding(24, 12, 24, 12);
        b.setOnClickListener(l);
        frame.addView(b, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }
}
