package com.norrinix;

/** Codes the SDK reports to load listeners in place of a request id. */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** A load called before ReaperAdSDK.init. */
    public static String getNotInitializedCode() {
        return "-1";
    }
}
