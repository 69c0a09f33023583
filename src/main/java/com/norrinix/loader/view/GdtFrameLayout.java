package com.norrinix.loader.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that tells a listener when it is attached to and detached from a window, so a network's
 * ad can be bound to it once it is on screen.
 */
public class GdtFrameLayout extends FrameLayout {

    public interface AttachedToWindowListener {
        void onAttachedToWindow();

        void onDetachedFromWindow();
    }

    public AttachedToWindowListener listener;

    public GdtFrameLayout(Context context) {
        super(context);
    }

    public void setOnAttachedToWindowListener(AttachedToWindowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetachedFromWindow();
        }
    }
}
