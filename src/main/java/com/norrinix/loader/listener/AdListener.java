package com.norrinix.loader.listener;

/**
 * Base of every load listener: the load failed.
 */
public interface AdListener {
    void onFailed(String requestId, String message);
}
