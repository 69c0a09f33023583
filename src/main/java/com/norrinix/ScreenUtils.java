/*
 * Reads screen sizes from the context's display metrics and converts between pixels and dp using
 * the metrics' density, rounding to the nearest whole number.
 */
package com.norrinix;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the context's display metrics.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    public static int getScreenHeightDp(Context context) {
        return px2dp(context, getScreenHeight(context));
    }

    public static int px2dp(Context context, float px) {
        // Adding 0.5 before the int cast rounds half up for positive values: 301 px at density 2.0
        // gives 150.5 + 0.5 = 151.
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }
}
