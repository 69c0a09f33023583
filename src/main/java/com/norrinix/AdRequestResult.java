package com.norrinix;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of ISDKWrapper.requestAd(int, AdInfo2): how the network took the report of an ad event,
 * one result per tracking URL called, or their sum.
 */
public class AdRequestResult {
    private boolean success;
    private String url;
    private String code;
    private String message;
    private String detail;
    private final List<AdRequestResult> results = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "AdRequestResult{success=" + success + (url == null ? "" : ", url=" + url)
                + (code == null ? "" : ", code=" + code + ", message=" + message + ", detail=" + detail)
                + (results.isEmpty() ? "" : ", results=" + results) + '}';
    }

    /** Builds the result of one URL, or (no URL) the sum of results added: success if all succeeded. */
    public static class TrackResultBuilder {
        private final AdRequestResult result = new AdRequestResult();

        public TrackResultBuilder() {
            result.success = true;
        }

        public TrackResultBuilder(String url) {
            result.url = url;
        }

        public TrackResultBuilder setSuccess(boolean success) {
            result.success = success;
            return this;
        }

        public TrackResultBuilder setCode(String code) {
            result.code = code;
            return this;
        }

        public TrackResultBuilder setMessage(String message) {
            result.message = message;
            return this;
        }

        public TrackResultBuilder setDetail(String detail) {
            result.detail = detail;
            return this;
        }

        public TrackResultBuilder addResult(AdRequestResult one) {
            result.results.add(one);
            result.success &= one.success;
            return this;
        }

        public AdRequestResult build() {
            return result;
        }
    }
}
