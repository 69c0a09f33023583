// Stand-in for the Baidu ad SDK (not served by any registry): only the members this project calls.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public final String appsid;

    BDAdConfig(String appsid) {
        this.appsid = appsid;
    }

    // Nothing to start: the stand-in needs no network or server, so init always succeeds.
    public void init() {
    }

    public static class Builder {
        private String appsid;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid);
        }
    }
}
