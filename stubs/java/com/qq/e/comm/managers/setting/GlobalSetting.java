// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.comm.managers.setting;

import java.util.Map;

// The stand-in reads no device data and shows no personalised ads, so these settings change nothing.
public class GlobalSetting {
    public static void setAgreePrivacyStrategy(boolean agree) {
    }

    public static void setAgreeReadAndroidId(boolean agree) {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
    }

    public static void setPersonalizedState(int state) {
    }

    public static void setExtraUserData(Map<String, String> data) {
    }
}
