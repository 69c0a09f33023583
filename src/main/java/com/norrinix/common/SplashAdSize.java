package com.norrinix.common;

import android.content.Context;

import com.norrinix.Logger;
import com.norrinix.ScreenUtils;

public enum SplashAdSize {
    SPLASH_AD_SIZE_720x1080(720, 1080),
    SPLASH_AD_SIZE_1080x1920(1080, 1920);

    public final static String TAG = "SplashAdSize";
    public int mWidth;
    public int mHeight;

    private SplashAdSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    /**
     * Get optimal splash ad size
     * @param context context used to read the screen width
     * @param w width in px, 0 to use the screen width
     * @param h height in px, 0 to use the default size
     * @return the splash ad size fitting the height to width rate
     */
    public static final SplashAdSize getOptimalSplashAdSize(Context context,
            int w, int h) {
        SplashAdSize optimalSplashAdSize = SPLASH_AD_SIZE_720x1080;

        // With h 0 the ratio is never computed and the result is always 720x1080.
        if (h != 0) {
            if (w == 0) {
                w = ScreenUtils.getScreenWidth(context);
            }
            // For example, 1080x1920 gives 1.78 and picks 1080x1920, while 720x1080 gives 1.5 and
            // keeps 720x1080.
            float rate = (float) h / w;
            Logger.log(TAG, "getOptimalSplashAdSize"
                    + " centerValue:" + 1.6388888f + ", rate:" + rate);
            // The comparison is strict, so a rate exactly at the threshold keeps 720x1080.
            if (rate > 1.6388888f) {
                optimalSplashAdSize = SPLASH_AD_SIZE_1080x1920;
            }
        }
        Logger.log(TAG, "getOptimalSplashAdSize"
                + " width:" + w + "px, height:" + h + "px, splashAdSize:"
                + optimalSplashAdSize.name());
        return optimalSplashAdSize;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
