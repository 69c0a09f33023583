// Stand-in for the GDT (Tencent) ad SDK (not served by any registry): only the members this project calls.
package com.qq.e.comm.managers.setting;

import java.util.Map;

// The stand-in reads no device data and shows no personalised ads, so these settings change nothing;
// the personalised state is kept so that a run can see what the wrapper sent.
public class GlobalSetting {
    private static int personalizedState;

    public static void setAgreePrivacyStrategy(boolean agree) {
    }

    public static void setAgreeReadAndroidId(boolean agree) {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }

    public static void setExtraUserData(Map<String, String> data) {
    }
}
