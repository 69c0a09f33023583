/*
 * Gathers device facts for ad requests: build values, screen, network, memory, disk, addresses and
 * device identifiers. The OAID, Android id, MAC address and IMSI each come back as "" unless
 * ReaperCustomController allows that one. Size and interval overrides go through
 * getSystemProperty, then getIntProperty or getBooleanProperty, so outside debug mode each of
 * those getters gives its default. The lookups that read files, network interfaces, connectivity
 * or telephony catch failures and return "", 0 or NETWORK_NONE instead of throwing. The only state
 * set from outside is debugMode and the channel.
 */
package com.norrinix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.norrinix.Logger;
import com.norrinix.loader.ReaperCustomController;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts, and the debug overrides read from system properties ("debug.reaper.*"). The
 * overrides are honoured only in debug mode ({@link #debugMode} or {@link Logger#DEBUG}).
 */
public final class Device {
    private static final String TAG = "Device";
    /** Default interval of the TT silent-install check, in seconds. */
    private static final int DEFAULT_CSJ_SI_INTERVAL = 30;

    /**
     * Read on every property lookup, so turning it on at run time takes effect from the next call.
     */
    public static boolean debugMode = false;
    private static String sChannel = "";

    private Device() {
    }

    public static String getSystemProperty(String key, String defValue) {
        // Outside debug mode the property is not even read, so a key left on a device has no
        // effect.
        if (!debugMode && !Logger.DEBUG) {
            return defValue;
        }
        try {
            String value = SystemProperties.get(key, "");
            // An empty property counts as unset, and any Throwable from the lookup also falls back
            // to the default.
            return TextUtils.isEmpty(value) ? defValue : value;
        } catch (Throwable t) {
            Logger.error(TAG, "getSystemProperty " + key + ": " + t.getMessage());
            return defValue;
        }
    }

    public static boolean getBooleanProperty(String key, boolean defValue) {
        // Asks with "" so an unset key is told apart from a set one; only "true" in any case or
        // "1" give true, so "yes" or "0" give false.
        String value = getSystemProperty(key, "");
        return TextUtils.isEmpty(value) ? defValue : "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getIntProperty(String key, int defValue) {
        // The default travels as text and is parsed back when no override applies, e.g. 30 becomes
        // "30" and then 30 again; trim lets " 40 " give 40.
        try {
            return Integer.parseInt(getSystemProperty(key, String.valueOf(defValue)).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** A network's test ids are used when "debug.reaper.<sdkName>.test" is true. */
    public static boolean isTestMode(String sdkName) {
        // For example sdkName "x" reads the key debug.reaper.x.test; an unset key or non-debug
        // mode gives false.
        return getBooleanProperty("debug.reaper." + sdkName + ".test", false);
    }

    public static String getTestTimeStamp() {
        // Both this and the reset day give "" when the key is unset or debug mode is off.
        return getSystemProperty("debug.reaper.test.timestamp", "");
    }

    public static String getTestGlobalResetDay() {
        return getSystemProperty("debug.reaper.test.reset_day", "");
    }

    public static int getDefaultCsjSiInterval() {
        // A non-numeric override falls back to the 30-second default.
        return getIntProperty("debug.reaper.csj.si_interval", DEFAULT_CSJ_SI_INTERVAL);
    }

    /** Native express view size in dp; 0 when no override is set. */
    public static int getViewWidthDp() {
        return getIntProperty("debug.reaper.view.width", 0);
    }

    public static int getViewHeightDp() {
        // Same rule as the width: 0 unless a debug override is set.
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
        // Null is stored as "", so getChannel never returns null.
        sChannel = channel == null ? "" : channel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getOaid() {
        // When the host app has not allowed OAID use, the value is not asked for at all.
        if (!ReaperCustomController.isCanUseOaid()) {
            return "";
        }
        String oaid = ReaperCustomController.getDevOaid();
        // A null OAID is mapped to "" so callers never see null.
        return oaid == null ? "" : oaid;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // A null context, a disallowed Android id, or a null value from the system all give "".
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
            // Only the interface named wlan0 with a non-empty hardware address is used; a device
            // without one gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0 || !"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits joined by colons, so bytes 0x0A
                    // and 0xFF give "0A:FF".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Throwable t) {
            // Permission or platform errors end the search, and "" is returned.
            Logger.error(TAG, "getMacAddress: " + t.getMessage());
        }
        return "";
    }

    /** Device mark 1: md5 of the Android id. */
    public static String getM1(Context context) {
        // When the Android id is "" this gives "" too, because md5 does not hash empty input.
        return md5(getAndroidId(context));
    }

    /** Device mark 2: md5 of the MAC address. */
    public static String getM2(Context context) {
        return md5(getMacAddress(context));
    }

    private static String md5(String value) {
        // Empty input gives "" rather than a digest, so an unavailable id stays "".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Hashes the UTF-8 bytes and writes each digest byte as two lower-case hex digits, 32
            // characters in all.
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
        // Masking keeps only the size bits; LARGE and XLARGE count as tablet, SMALL and NORMAL as
        // phone.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static float getScreenDensity(Context context) {
        // Pixels per dp, e.g. 3.0 means one dp is three pixels.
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

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The user agent of the system's WebView, else the VM's http.agent; never null. */
    public static String getWebViewUserAgent(Context context) {
        try {
            // This can throw where WebView is missing or fails to load, hence the fallback.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable t) {
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * A coarse link class; a connected cellular subtype not listed as 2G or LTE is reported as 3G.
     */
    public enum NetworkType {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G
    }

    @SuppressLint("MissingPermission")
    public static NetworkType getNetworkType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // No active network, or one not connected, both count as none.
            if (info == null || !info.isConnected()) {
                return NetworkType.NETWORK_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.NETWORK_WIFI;
            }
            // GPRS, EDGE, CDMA, 1xRTT and iDEN map to 2G and LTE to 4G; every other subtype,
            // including newer or unknown ones, falls to 3G.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NETWORK_4G;
                default:
                    return NetworkType.NETWORK_3G;
            }
        } catch (Throwable t) {
            // A missing permission, a null context or a null service ends here as NETWORK_NONE.
            Logger.error(TAG, "getNetworkType: " + t.getMessage());
            return NetworkType.NETWORK_NONE;
        }
    }

    /** The SIM's subscriber id, when the app may read the phone state and the system gives it; else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!ReaperCustomController.isCanUsePhoneState()) {
            return "";
        }
        try {
            // A SecurityException or a null service is caught below and gives "".
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable t) {
            return "";
        }
    }

    /** The first IPv4 address of the device that is not the loopback; "" when none. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, so with
            // several links up the result follows that order; IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "getIpAddress: " + t.getMessage());
        }
        return "";
    }

    /** Total RAM in bytes (MemTotal of /proc/meminfo); 0 when unknown. */
    public static long getTotalMemory() {
        // Try-with-resources closes the reader on both return paths and on errors.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, so "MemTotal: 3882540 kB" gives 3882540, and 3882540
                    // × 1024 = 3975720960 bytes.
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (Throwable t) {
            Logger.error(TAG, "getTotalMemory: " + t.getMessage());
        }
        return 0;
    }

    /** Size of the data partition in bytes; 0 when unknown. */
    public static long getTotalDisk() {
        try {
            // getTotalBytes needs API 18; on older systems the missing method is caught as a
            // Throwable and 0 is returned.
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (Throwable t) {
            return 0;
        }
    }

    /** When the system was built (last updated), in seconds. */
    public static String getUpdateMark() {
        // Build.TIME is in milliseconds, so 1500000000123 becomes "1500000000".
        return String.valueOf(Build.TIME / 1000);
    }

    /** When the device booted, in seconds. */
    public static String getBootMark() {
        // Now minus the time since boot, which counts deep sleep, gives the boot moment; a change
        // of the wall clock shifts it.
        return String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
    }
}
