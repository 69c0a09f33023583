package com.norrinix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Status bar height, the host app's name, and the layout params of an ad network's logo.
 */
public final class StatusBarUtils {
    private static final int LOGO_WIDTH_DP = 46;
    private static final int LOGO_HEIGHT_DP = 14;

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    /** A logo of the default size; the caller places it. */
    public static FrameLayout.LayoutParams createLogoLayoutParams(Context context) {
        return new FrameLayout.LayoutParams(ScreenUtils.dp2px(context, LOGO_WIDTH_DP),
                ScreenUtils.dp2px(context, LOGO_HEIGHT_DP));
    }

    /** A logo of the default size at the bottom-right corner. */
    public static FrameLayout.LayoutParams getDefaultGdtLogoParams(Context context) {
        FrameLayout.LayoutParams params = createLogoLayoutParams(context);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        return params;
    }
}
