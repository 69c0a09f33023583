package com.norrinix;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the SDK's short status messages (e.g. a download finished or failed) as a toast.
 */
public class AdConfig {
    private static AdConfig instance;
    private final Context context;

    private AdConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    public void showStatus(final String status) {
        MainThreadPoster.post(() -> Toast.makeText(context, status, Toast.LENGTH_SHORT).show());
    }
}
