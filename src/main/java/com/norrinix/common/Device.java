package com.norrinix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.norrinix.Logger;
import com.norrinix.loader.ReaperCustomController;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device facts, and the debug overrides read from system properties ("debug.reaper.*"). The
 * overrides are honoured only in debug mode ({@link #debugMode} or {@link Logger#DEBUG}).
 */
public final class Device {
    private static final String TAG = "Device";
    /** Default interval of the TT silent-install check, in seconds. */
    private static final int DEFAULT_CSJ_SI_INTERVAL = 30;

    public static boolean debugMode = false;
    private static String sChannel = "";

    private Device() {
    }

    public static String getSystemProperty(String key, String defValue) {
        if (!debugMode && !Logger.DEBUG) {
            return defValue;
        }
        try {
            String value = SystemProperties.get(key, "");
            return TextUtils.isEmpty(value) ? defValue : value;
        } catch (Throwable t) {
            Logger.error(TAG, "getSystemProperty " + key + ": " + t.getMessage());
            return defValue;
        }
    }

    public static boolean getBooleanProperty(String key, boolean defValue) {
        String value = getSystemProperty(key, "");
        return TextUtils.isEmpty(value) ? defValue : "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getIntProperty(String key, int defValue) {
        try {
            return Integer.parseInt(getSystemProperty(key, String.valueOf(defValue)).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** A network's test ids are used when "debug.reaper.<sdkName>.test" is true. */
    public static boolean isTestMode(String sdkName) {
        return getBooleanProperty("debug.reaper." + sdkName + ".test", false);
    }

    public static String getTestTimeStamp() {
        return getSystemProperty("debug.reaper.test.timestamp", "");
    }

    public static String getTestGlobalResetDay() {
        return getSystemProperty("debug.reaper.test.reset_day", "");
    }

    public static int getDefaultCsjSiInterval() {
        return getIntProperty("debug.reaper.csj.si_interval", DEFAULT_CSJ_SI_INTERVAL);
    }

    /** Native express view size in dp; 0 when no override is set. */
    public static int getViewWidthDp() {
        return getIntProperty("debug.reaper.view.width", 0);
    }

    public static int getViewHeightDp() {
        return getIntProperty("debug.reaper.view.height", 0);
    }

    /** Banner and draw-feed view size; 0 when no override is set. */
    public static int getAdViewWidth() {
        return getIntProperty("debug.reaper.adview.width", 0);
    }

    public static int getAdViewHeight() {
        return getIntProperty("debug.reaper.adview.height", 0);
    }

    /** Template draw-video view size; 0 when no override is set. */
    public static int getTemplateViewWidth() {
        return getIntProperty("debug.reaper.template.width", 0);
    }

    public static int getTemplateViewHeight() {
        return getIntProperty("debug.reaper.template.height", 0);
    }

    /** Interaction express view size; 0 when no override is set. */
    public static int getExpressViewWidth() {
        return getIntProperty("debug.reaper.express.width", 0);
    }

    public static int getExpressViewHeight() {
        return getIntProperty("debug.reaper.express.height", 0);
    }

    public static void setChannel(String channel) {
        sChannel = channel == null ? "" : channel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getOaid() {
        if (!ReaperCustomController.isCanUseOaid()) {
            return "";
        }
        String oaid = ReaperCustomController.getDevOaid();
        return oaid == null ? "" : oaid;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null || !ReaperCustomController.isCanUseAndroidId()) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        if (!ReaperCustomController.isCanUseWifiState()) {
            return "";
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0 || !"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Throwable t) {
            Logger.error(TAG, "getMacAddress: " + t.getMessage());
        }
        return "";
    }

    /** Device mark 1: md5 of the Android id. */
    public static String getM1(Context context) {
        return md5(getAndroidId(context));
    }

    /** Device mark 2: md5 of the MAC address. */
    public static String getM2(Context context) {
        return md5(getMacAddress(context));
    }

    private static String md5(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** "tablet" or "phone", from the screen layout. */
    public static String getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
