/*
 * Completion callback passed to the keyguard unlock when a click needs one; its success handler
 * does nothing.
 */
package com.norrinix.wrapper;

import com.norrinix.AdShowHelper;

/**
 * @hide
 */
public class ShowAdCallback implements AdShowHelper.ShowCallback {
    private final AdEventListener eventListener;

    public ShowAdCallback(AdEventListener adEventListener) {
        this.eventListener = adEventListener;
    }

    @Override
    public void success() {
    }
}
