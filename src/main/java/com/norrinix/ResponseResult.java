/*
 * Holds the outcome of one ad request and is built only through its two factories. success stores
 * the ads with no error, and failure stores an error with no ads. isSucceed decides solely by
 * whether the error is null, so callers should check it before reading the ad list.
 */
package com.norrinix;

import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.List;

/**
 * The outcome of one request: its ads, or why there are none.
 */
public class ResponseResult {
    private final String requestId;
    private final AdRequestPolicy adRequestPolicy;
    private final List<AdInfo2> adInfoList;
    private final AdErrorInfo errorInfo;

    private ResponseResult(String requestId, AdRequestPolicy policy, List<AdInfo2> ads, AdErrorInfo error) {
        this.requestId = requestId;
        this.adRequestPolicy = policy;
        this.adInfoList = ads;
        this.errorInfo = error;
    }

    public static ResponseResult success(String requestId, AdRequestPolicy policy, List<AdInfo2> ads) {
        return new ResponseResult(requestId, policy, ads, null);
    }

    public static ResponseResult failure(String requestId, AdRequestPolicy policy, AdErrorInfo error) {
        return new ResponseResult(requestId, policy, null, error);
    }

    public String getRequestId() {
        return requestId;
    }

    public AdRequestPolicy getAdRequestPolicy() {
        return adRequestPolicy;
    }

    /**
     * A failure created with a null error is reported as succeeded and has a null ad list.
     */
    public boolean isSucceed() {
        return errorInfo == null;
    }

    public AdErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public List<AdInfo2> getAdInfoList() {
        return adInfoList;
    }
}
