// Stand-in for the Kuaishou (KS) ad SDK (not served by any registry): only the members this project calls.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
