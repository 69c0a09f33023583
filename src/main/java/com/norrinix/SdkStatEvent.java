package com.norrinix;

/** An ad network's SDK finished its init, or failed it (errorMessage set). */
public class SdkStatEvent extends EventDispatcher.Event {
    public String sdkName;
    public String sdkVersion;
    /** Milliseconds the init took. */
    public long duration;
    public String errorMessage;
    public boolean success;

    /** Marks a successful init; called once the fields are set. */
    public void prepare() {
        success = true;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        success = false;
    }
}
