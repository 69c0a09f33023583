// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk;

public final class R {
    public static final class id {
        public static final int jad_splash_skip_btn = 0x7f0f0001;
    }
}
