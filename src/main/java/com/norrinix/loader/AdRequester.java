/*
 * Ties a ReaperApi to one position id. Each requestAd overload narrows to the three-argument form,
 * which hands the api a new AdResponser for every call together with the policy set at that
 * moment.
 */
package com.norrinix.loader;

import android.app.Activity;

import com.norrinix.Preconditions;
import com.norrinix.loader.policy.AdRequestPolicy;

/**
 * Requests ads of one position with the policy set on it.
 */
public class AdRequester {
    private final ReaperApi mReaperApi;
    private final String mPosId;
    private AdRequestPolicy mPolicy;

    public AdRequester(ReaperApi api, String posId) {
        mReaperApi = api;
        mPosId = posId;
    }

    public void setAdRequestPolicy(AdRequestPolicy policy) {
        mPolicy = policy;
    }

    public String requestAd() {
        // No activity and, through the next overload, one ad.
        return requestAd(null);
    }

    public String requestAd(Activity activity) {
        return requestAd(activity, 1);
    }

    public String requestAd(Activity activity, int count) {
        // Throws when no policy was set, so setAdRequestPolicy must come before any request.
        Preconditions.checkNotNull(mPolicy, "请求前必须设置AdRequestPolicy");
        return mReaperApi.requestAd(activity, count, mPosId, new AdResponser(mReaperApi), mPolicy);
    }
}
