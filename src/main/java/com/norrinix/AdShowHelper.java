package com.norrinix;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Checks, after a click or a finished download, that the user can see what the ad opens: the
 * screen must not be locked. An application context cannot dismiss the keyguard (that takes an
 * Activity), so a locked screen only ends the call.
 */
public final class AdShowHelper {
    public static final String TAG = "AdShowHelper";

    public interface ShowCallback {
        void success();
    }

    private AdShowHelper() {
    }

    /** callback (may be null) hears success() when the screen is unlocked. */
    public static void unlockKeyguard(Context context, ShowCallback callback) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = km != null && km.isKeyguardLocked();
        Logger.debug(TAG, "unlockKeyguard locked: " + locked);
        if (!locked && callback != null) {
            callback.success();
        }
    }
}
