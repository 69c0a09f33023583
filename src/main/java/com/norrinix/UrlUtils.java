package com.norrinix;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norrinix.common.Device;

/** The ad links of a network's answer: redirect links and the macros of the measurement platforms. */
public class UrlUtils {
    /** The landing page of a redirect link (its "url" parameter), else the link itself. */
    public static String getRealUrl(String url) {
        try {
            String real = Uri.parse(url).getQueryParameter("url");
            return TextUtils.isEmpty(real) ? url : real;
        } catch (Exception e) {
            return url;
        }
    }

    /** An event link of url type 2 is a redirect link too: the link that it leads to. */
    public static String toOpenUrl(String url) {
        return getRealUrl(url);
    }

    /** Fills an AdMaster link's macros: OS (0 Android), time stamp, md5 of the Android id. */
    public static String resolveAdmasterUrl(Context context, String url) {
        return fillMacros(url, "__ANDROIDID__", CryptoUtils.md5(Device.getAndroidId(context)));
    }

    /** Fills a Miaozhen link's macros: OS (0 Android), time stamp, md5 of the Android id. */
    public static String resolveMiaozhenUrl(Context context, String url) {
        return fillMacros(url, "__ANDROIDID1__", CryptoUtils.md5(Device.getAndroidId(context)));
    }

    private static String fillMacros(String url, String androidIdMacro, String androidId) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("__OS__", "0")
                .replace("__TS__", String.valueOf(System.currentTimeMillis()))
                .replace(androidIdMacro, androidId == null ? "" : androidId.toLowerCase());
    }
}
