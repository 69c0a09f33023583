// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class IQYNative {
    private final Context context;

    IQYNative(Context context) {
        this.context = context;
    }

    public interface BannerAdListener {
        void onBannerAdLoad(IQyBanner banner);

        void onError(int code);
    }

    public interface QYNativeAdListener {
        void onNativeAdLoad(List<IQyNativeAd> ads);

        void onError(int code);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(IQyRewardVideoAd ad);

        void onError(int code);
    }

    public interface SplashAdListener {
        void onSplashAdLoad(IQySplash splash);

        void onTimeout();

        void onError(int code);
    }

    public void loadBannerAd(QyAdSlot slot, BannerAdListener listener) {
        load(slot, listener::onError, () -> {
            IQyBanner banner = new IQyBanner(context, slot);
            listener.onBannerAdLoad(banner);
            banner.render();
        });
    }

    public void loadNativeAd(QyAdSlot slot, QYNativeAdListener listener) {
        load(slot, listener::onError, () -> {
            List<IQyNativeAd> ads = new ArrayList<>();
            for (int n = 1; n <= Math.max(slot.adCount, 1); n++) {
                ads.add(new IQyNativeAd(context, slot, n));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(QyAdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener::onError, () -> listener.onRewardVideoAdLoad(new IQyRewardVideoAd()));
    }

    public void loadSplashAd(QyAdSlot slot, SplashAdListener listener) {
        load(slot, listener::onError, () -> listener.onSplashAdLoad(new IQySplash(context, slot)));
    }

    /** Answers on the main thread: an error for an empty code id, else the ads. */
    private static void load(QyAdSlot slot, IntConsumer onError, Runnable onLoad) {
        // In this stub no ad request leaves the device and the ads are placeholder views drawn
        // locally, unlike the iQIYI SDK, which fetches ads from its servers; the only failure here
        // is an empty code id.
        post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                onError.accept(101);
            } else {
                onLoad.run();
            }
        });
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A placeholder view; with a close text it gets a close/skip child that runs onClose. */
    static FrameLayout view(Context context, String text, String closeText, Runnable onClose) {
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        layout.addView(label, new FrameLayout.LayoutParams(-1, -1));
        if (closeText != null) {
            TextView close = new TextView(context);
            close.setText(closeText);
            close.setOnClickListener(v -> onClose.run());
            layout.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return layout;
    }

    /** Draws the text on a grey image (2:1, or upright for a vertical template) in the cache dir; its file:// URI, or "" if unwritten. */
    static String cover(Context context, String text, boolean vertical) {
        Bitmap bitmap = Bitmap.createBitmap(vertical ? 72 : 120, vertical ? 110 : 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.LTGRAY);
        Paint paint = new Paint();
        paint.setTextSize(10);
        canvas.drawText(text, 4, 20, paint);
        File file = new File(context.getCacheDir(), "iqy_cover_" + text.replaceAll("\\W", "_") + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return "";
        }
        return Uri.fromFile(file).toString();
    }

    /** Posts onShown once the view is first on screen. */
    static void whenShown(View view, Runnable onShown) {
        if (view.isAttachedToWindow()) {
            post(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
