// Stand-in for the JD (JadYun) ad SDK (not served by any registry): the load, view and callback logic
// shared by its splash, banner, feed and interstitial ads.
package com.jd.ad.sdk.imp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.work.JadPlacementParams;

public abstract class JadBaseAd {
    protected final Context context;
    protected final JadPlacementParams params;
    protected final JadListener listener;
    protected View view;
    private boolean closed;
    private boolean destroyed;

    protected JadBaseAd(Context context, JadPlacementParams params, JadListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    /** Answers on the main thread: load failure for an empty placement id, else load and render success. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = params.getPlacementId();
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(id)) {
                listener.onAdLoadFailed(40001, "placement id is empty");
                return;
            }
            listener.onAdLoadSuccess();
            view = createView("Ad " + id + " #1");
            listener.onAdRenderSuccess(view);
        });
    }

    public JadExtra getJadExtra() {
        return new JadExtra();
    }

    public void destroy() {
        destroyed = true;
    }

    /** A placeholder: a click reports a click, the first attach an exposure, the close child a dismissal. */
    private View createView(String text) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        layout.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView close = closeView();
        if (close != null) {
            close.setOnClickListener(v -> close());
            layout.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        layout.setOnClickListener(v -> {
            if (!destroyed) {
                listener.onAdClicked();
            }
        });
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (!destroyed) {
                    onShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return layout;
    }

    /** The close control, or null when the params hide it. */
    protected TextView closeView() {
        if (params.isCloseHide()) {
            return null;
        }
        TextView close = new TextView(context);
        close.setText("×");
        return close;
    }

    protected void onShown() {
        listener.onAdExposure();
    }

    protected void close() {
        if (!closed && !destroyed) {
            closed = true;
            listener.onAdDismissed();
        }
    }

    public static class JadExtra {
        public int getPrice() {
            return 100;
        }
    }
}
