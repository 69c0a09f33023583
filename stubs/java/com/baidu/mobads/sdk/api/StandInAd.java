// Stand-in for the Baidu ad SDK (not served by any registry): what its loadable ads share. A load
// answers on the main thread; an empty code id fails. Shown ads are plain placeholder views.
package com.baidu.mobads.sdk.api;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class StandInAd {
    static final int ERROR_CODE = 1001;
    static final String ERROR_MSG = "code id is empty";

    final String codeId;
    volatile boolean ready;

    StandInAd(String codeId) {
        this.codeId = codeId;
    }

    public void load() {
        post(() -> {
            ready = !TextUtils.isEmpty(codeId);
            if (ready) {
                loaded();
            } else {
                failed(ERROR_CODE, ERROR_MSG);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getECPMLevel() {
        return "0";
    }

    // No ad server to tell the auction result to.
    public void biddingSuccess(String secondPrice) {
    }

    public void biddingFail(String reason) {
    }

    abstract void loaded();

    abstract void failed(int code, String msg);

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static ViewGroup content(Activity activity) {
        return activity == null ? null : activity.findViewById(android.R.id.content);
    }

    /**
     * Once per loaded ad: covers parent with a placeholder, then runs shown. A click on it runs
     * click; a click on its corner label (or autoClose ms, if above 0) removes it and runs closed.
     */
    void present(ViewGroup parent, String label, long autoClose, Runnable shown, Runnable click,
                 Runnable closed) {
        if (!ready || parent == null) {
            return;
        }
        ready = false;
        post(() -> {
            FrameLayout ad = new FrameLayout(parent.getContext());
            ad.setBackgroundColor(Color.DKGRAY);
            ad.addView(text(ad, "Ad"), new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER));
            TextView close = text(ad, label);
            close.setPadding(32, 32, 32, 32);
            ad.addView(close, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.END));
            ad.setOnClickListener(v -> click.run());
            close.setOnClickListener(v -> {
                if (ad.getParent() == parent) {
                    parent.removeView(ad);
                    closed.run();
                }
            });
            parent.addView(ad, MATCH_PARENT, MATCH_PARENT);
            shown.run();
            if (autoClose > 0) {
                close.postDelayed(close::performClick, autoClose);
            }
        });
    }

    private static TextView text(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        return view;
    }
}
