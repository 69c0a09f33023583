package com.norrinix;

/** An error the SDK reports about a position's request: its code, message and JSON detail. */
public class AdErrorReport extends EventDispatcher.Event {
    public String posId;
    public String requestId;
    public String errorCode;
    public String errorMessage;
    public String detail;

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
