// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

public interface TTCustomController {
    boolean isCanUseWifiState();
    boolean alist();
    boolean isCanUseWriteExternal();
    TTLocation getTTLocation();
    boolean isCanUseLocation();
    String getDevOaid();
    boolean isCanUseAndroidId();
    String getDevImei();
    boolean isCanUsePhoneState();
    String getMacAddress();
}
