// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk.widget;

import com.jd.ad.sdk.JadLocation;

public abstract class JadCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }

    public JadLocation getJadLocation() {
        return null;
    }
}
