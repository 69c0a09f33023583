package com.norrinix;

import android.content.Context;
import android.widget.Toast;

import com.norrinix.loader.ShowToastListener;

/**
 * Shows the SDK's short status messages (e.g. a download finished or failed) as a toast, or hands
 * them to the app's toast listener.
 */
public class AdConfig {
    private static AdConfig instance;
    /** The app's listener for the SDK's toasts (ReaperApi.interceptToastShow), or null. */
    private static volatile ShowToastListener toastListener;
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

    public static void setToastListener(ShowToastListener listener) {
        toastListener = listener;
    }

    public void showStatus(final String status) {
        showToast(context, status, Toast.LENGTH_SHORT);
    }

    /** On the main thread: hands the text to the app's toast listener when one is set, else shows a toast. */
    public static void showToast(final Context context, final String text, final int duration) {
        MainThreadPoster.post(() -> {
            ShowToastListener listener = toastListener;
            if (listener != null) {
                listener.showToast(text);
            } else {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
