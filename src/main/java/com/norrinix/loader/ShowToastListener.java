package com.norrinix.loader;

/**
 * Set by an app that shows the SDK's toasts itself (ReaperApi.interceptToastShow).
 */
public interface ShowToastListener {
    /** Called on the main thread with the text of a toast the SDK would show. */
    void showToast(String text);
}
