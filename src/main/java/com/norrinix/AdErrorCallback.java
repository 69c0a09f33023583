package com.norrinix;

import android.app.Activity;

import java.util.List;

/**
 * How a wrapper answers the engine for one unit's request (AdRequestParams): once, with the ads
 * it loaded or with the reason it failed.
 */
public interface AdErrorCallback {
    void onRequestFailed(Activity activity, AdLoadHelper error);

    void onAdLoaded(Activity activity, List<AdInfo2> ads);
}
