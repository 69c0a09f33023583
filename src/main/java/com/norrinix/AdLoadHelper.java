package com.norrinix;

import java.util.ArrayList;
import java.util.List;

/**
 * Why one unit's request failed: built by AdRequestParams.errorBuilder() and handed to
 * AdErrorCallback.onRequestFailed. Its nested AdLoadCallback collects the ads of a request that
 * succeeded.
 */
public class AdLoadHelper {
    /** The request that failed; its AdSenseEntry names the unit. */
    public final AdRequestParams request;
    public final String errorType;
    public final String errorCode;
    public final String errorMessage;
    /** Milliseconds from the start of the request to the failure. */
    public final String costTime;

    public AdLoadHelper(AdRequestParams request, String errorType, String errorCode,
                        String errorMessage, String costTime) {
        this.request = request;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.costTime = costTime;
    }

    @Override
    public String toString() {
        return "AdLoadHelper{errorType=" + errorType + ", errorCode=" + errorCode
                + ", errorMessage=" + errorMessage + ", costTime=" + costTime + '}';
    }

    /**
     * The ads one request loaded. The wrapper adds each ad, marks the load succeeded and hands
     * getResult() to AdErrorCallback.onAdLoaded (or, after the timeout, to reportResult).
     */
    public static class AdLoadCallback {
        private final List<AdInfo2> ads = new ArrayList<>();
        private boolean succeed;
        private String status;
        private String errorCode;
        private String errorMsg;

        public synchronized void addAdInfo(AdInfo2 ad) {
            if (ad != null) {
                ads.add(ad);
            }
        }

        public synchronized boolean isEmpty() {
            return ads.isEmpty();
        }

        public AdLoadCallback setSucceed(boolean succeed) {
            this.succeed = succeed;
            return this;
        }

        public boolean isSucceed() {
            return succeed;
        }

        /** The error type of a load that failed, e.g. "AD_LOAD_SUCCESS_NO_AD". */
        public AdLoadCallback setStatus(String status) {
            this.status = status;
            return this;
        }

        public AdLoadCallback setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public AdLoadCallback setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        /** The outcome as an AdLoadHelper: the status, code and message of a failure. */
        public AdLoadHelper build() {
            return new AdLoadHelper(null, status, errorCode, errorMsg, null);
        }

        /** A copy of the ads added so far. */
        public synchronized List<AdInfo2> getResult() {
            return new ArrayList<>(ads);
        }

        @Override
        public String toString() {
            return "AdLoadCallback{succeed=" + succeed + ", ads=" + ads + '}';
        }
    }
}
