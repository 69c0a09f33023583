// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api;

public interface KsCustomController {
    boolean canReadLocation();

    boolean canUseMacAddress();

    boolean canUsePhoneState();

    boolean canUseStoragePermission();

    boolean canReadInstalledPackages();

    String getImei();

    String getOaid();

    boolean canUseOaid();

    String getMacAddress();

    String getAndroidId();

    boolean canUseNetworkState();
}
