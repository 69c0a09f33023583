/*
 * Builds a "skip" label scaled from a "size_<factor>" string, attaches itself to an ad container
 * at the corner named by a position code, and counts down once per second on a main-thread
 * handler. The countdown, the click handler and detaching all share that handler, and each one
 * clears every pending post. As a result at most one countdown chain runs, and none runs on after
 * a skip or after the view leaves the window. Set countNum before beginCountDown, because the
 * countdown reads and decrements it.
 */
package com.norrinix.loader.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrinix.Logger;
import com.norrinix.ScreenUtils;
import com.norrinix.loader.R;

/**
 * The SDK's own skip button on a splash ad: placed by the configured position ("RU" top right by
 * default, "RD", "LU", "LD", "BC"), scaled by the configured size ("size_1.2"), and counting the
 * seconds down to the end of the splash.
 */
public class SplashSkipViewGroup extends FrameLayout {
    public static final String TAG = "SplashSkipViewGroup";

    public interface SkipViewClickListener {
        void onSkipViewClicked();
    }

    public interface SkipCountDownListener {
        void onAdTimeOver();
    }

    public final TextView skipView;
    public final String skipPos;
    public int countNum;
    public boolean isCountDown = true;
    /**
     * It is bound to the main looper, so delayed ticks run on the UI thread, where skipView may be
     * changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns null without an activity.
     */
    public static SplashSkipViewGroup get(Activity activity, String skipPos, String skipSize) {
        return activity == null ? null : new SplashSkipViewGroup(activity, skipPos, skipSize);
    }

    public SplashSkipViewGroup(Context context, String skipPos, String skipSize) {
        super(context);
        this.skipPos = skipPos;
        float scale = 1f;
        // For example, "size_1.2" gives "1.2" and a scale of 1.2, which means 16.8 sp text. A null
        // value, another prefix, or a bad number such as "size_" alone keeps the scale at 1.
        try {
            if (skipSize != null && skipSize.startsWith("size_")) {
                scale = Float.parseFloat(skipSize.substring(5));
            }
        } catch (NumberFormatException e) {
            Logger.debug(TAG, "bad size " + skipSize);
        }
        skipView = new TextView(context);
        skipView.setText(R.string.reaper_skip);
        skipView.setTextSize(14 * scale);
        skipView.setTextColor(getResources().getColor(R.color.reaper_white));
        skipView.setBackgroundResource(R.drawable.reaper_bg_mask);
        // The padding scales with the text: 12 dp and 4 dp at scale 1, or 14.4 dp and 4.8 dp at
        // scale 1.2.
        int h = ScreenUtils.dp2px(context, 12 * scale), v = ScreenUtils.dp2px(context, 4 * scale);
        skipView.setPadding(h, v, h, v);
        addView(skipView);
    }

    public void initParams(Object adInfo, boolean isCountDown) {
        Logger.debug(TAG, "initParams. countDown: " + isCountDown + ", " + adInfo);
        this.isCountDown = isCountDown;
        updateText();
    }

    /**
     * Adds this view to the ad's container (a FrameLayout) at the configured corner.
     */
    public void setContainerViewParams(View containerView) {
        // The view is removed from an earlier parent first, because addView throws if it still has
        // one.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        int gravity;
        if ("LU".equals(skipPos)) {
            gravity = Gravity.TOP | Gravity.LEFT;
        } else if ("LD".equals(skipPos)) {
            gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if ("RD".equals(skipPos)) {
            gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if ("BC".equals(skipPos)) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else {
            // Any other code, including null, falls back to the top right.
            gravity = Gravity.TOP | Gravity.RIGHT;
        }
        // These are FrameLayout parameters, so the gravity and margins only take effect when the
        // container is a FrameLayout.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        int margin = ScreenUtils.dp2px(getContext(), 16);
        params.setMargins(margin, margin, margin, margin);
        ((ViewGroup) containerView).addView(this, params);
    }

    public void setSkipViewClickListener(final SkipViewClickListener listener) {
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending ticks are cleared before the listener runs, so onAdTimeOver cannot fire
                // after a skip.
                handler.removeCallbacksAndMessages(null);
                listener.onSkipViewClicked();
            }
        });
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
        updateText();
    }

    public void setSkipViewVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Counts countNum seconds down, then tells the listener once.
     */
    public void beginCountDown(final SkipCountDownListener listener) {
        // An earlier chain is cleared so that repeated calls do not tick twice per second.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With countNum 3, the label shows 3, 2 and 1 at 0 s, 1 s and 2 s, and the
                // listener fires at 3 s. A count of zero or less fires it on the first run, which
                // is posted rather than called inline.
                if (countNum <= 0) {
                    listener.onAdTimeOver();
                    return;
                }
                // The label is updated before the decrement, so it shows the seconds still left.
                updateText();
                countNum--;
                handler.postDelayed(this, 1000);
            }
        });
    }

    private void updateText() {
        String skip = getResources().getString(R.string.reaper_skip);
        // When not counting down, only the plain skip text is shown.
        skipView.setText(isCountDown ? skip + " " + countNum : skip);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This stops a detached view from ticking on or calling the listener.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
