/*
 * Each call hands back a new SplashPolicy.Builder, so callers never share builder state.
 */
package com.norrinix.loader.factory;

import com.norrinix.loader.policy.SplashPolicy;

public class AdRequestPolicyFactory {
    public static SplashPolicy.Builder createSplashPolicyBuilder() {
        return new SplashPolicy.Builder();
    }
}
