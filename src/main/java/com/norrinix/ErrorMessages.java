package com.norrinix;

/** The message logged for an error code of a network's SDK (or of the SDK's own request codes). */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getErrorMessage(String sdkName, String code) {
        String msg;
        switch (String.valueOf(code)) {
            case "0": msg = "request threw an exception"; break;
            case "1": msg = "request timed out"; break;
            case "2": msg = "ad type not supported"; break;
            case "100": msg = "activity released"; break;
            case "101": msg = "ad arrived after the timeout"; break;
            case "201": msg = "request succeeded without an ad"; break;
            default: msg = "error";
        }
        return sdkName + " " + msg + " (code " + code + ")";
    }
}
