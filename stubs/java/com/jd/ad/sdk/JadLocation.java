// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk;

public class JadLocation {
    public JadLocation(double latitude, double longitude, int type) {
    }
}
