// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

public abstract class QyCustomMade {
    public boolean isCanUsePhoneMacAddress() {
        return false;
    }

    public boolean isCanUsePhoneIMEI() {
        return false;
    }

    public boolean isCanUsePhoneWifiSSID() {
        return false;
    }

    public boolean isCanUsePhoneAndroidId() {
        return false;
    }

    public boolean alist() {
        return false;
    }

    public String getOaid() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public String getDevMac() {
        return null;
    }
}
