package com.norrinix;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * The user's download and notification settings, as the networks' SDKs take them. A unit's
 * ad_download value ("ON", "NOWIFI_ON", "OFF") wins over the SDK-wide setting.
 */
public final class NetworkUtil {
    public static final String KEY_DOWNLOAD_NETWORK = "reaper_download_network";
    private static final String DEFAULT_DOWNLOAD_NETWORK = "NOWIFI_ON";

    private NetworkUtil() {
    }

    /** "ON" (any network), "NOWIFI_ON" (confirm off Wi-Fi) or "OFF" (always confirm). */
    public static String getDownloadNetworkSetting(Context context) {
        return PrefUtil.getString(context, KEY_DOWNLOAD_NETWORK, DEFAULT_DOWNLOAD_NETWORK);
    }

    public static String getDownloadConfirmMode(Context context, AdSenseEntry config) {
        if (config != null && !TextUtils.isEmpty(config.adDownload)) {
            return config.adDownload;
        }
        return getDownloadNetworkSetting(context);
    }

    /** Download confirmations use the SDK's dialog frame unless the unit lets downloads start at once. */
    public static boolean isUseDialogFrame(Context context, AdSenseEntry config) {
        return !TextUtils.equals(getDownloadConfirmMode(context, config), "ON");
    }

    public static boolean isNotifyAllowed(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }
}
