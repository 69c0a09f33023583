// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk;

import android.app.Application;

public class JadYunSdk {
    public static void init(Application application, JadYunSdkConfig config) {
    }

    public static String getSDKVersion() {
        return "0.0.0-standin";
    }
}
