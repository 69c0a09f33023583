// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api;

/**
 * This stub's KsAdSDK reads only appId from this config; the Kuaishou SDK applies the other
 * settings at init.
 */
public class SdkConfig {
    String appId;
    String appName;
    boolean showNotification;
    boolean debug;
    boolean canReadNearbyWifiList;
    KsCustomController customController;

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            config.showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder canReadNearbyWifiList(boolean can) {
            config.canReadNearbyWifiList = can;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
