package com.norrinix.provider;

/** Tells which FileProvider base the host app carries: AndroidX or the support library. */
public final class ReaperFileProvider {
    private ReaperFileProvider() {
    }

    public static boolean isAndroidX() {
        try {
            Class.forName("androidx.core.content.FileProvider");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
