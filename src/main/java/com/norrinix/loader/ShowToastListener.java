package com.norrinix.loader;

/**
 * Set by an app that shows the SDK's toasts itself (ReaperApi.interceptToastShow).
 */
public interface ShowToastListener {
}
