package com.norrinix.loader.listener;

import android.graphics.Bitmap;

/**
 * A native draw-feed (full-screen video feed) ad.
 */
public abstract class NativeDrawFeedAdCallBack extends NativeAdCallBack {
    /** Whether a tap on the playing video pauses it. Networks that allow it override this. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /** The icon (and its size in dp) shown over a paused video. */
    public void setPauseIcon(Bitmap icon, int size) {
    }
}
