package com.norrinix;

import android.os.Build;
import android.os.CancellationSignal;

import android.os.OperationCanceledException;

/**
 * Helper for implementing a {@link android.os.CancellationSignal}
 * in pre-Jelly Bean releases.
 */
public final class CancellationHelper {
    /**
     * Once set to true it is never reset, so cancel() acts only on its first call.
     */
    public boolean cancelled;
    public Object cancellationSignal;
    /**
     * True while cancel() is running callbacks outside the lock. setOnCancelListener waits for it
     * to clear.
     */
    public boolean busy;
    public OnCancelListener listener;

    /**
     * Cancels the operation and signals the cancellation listener.
     * If the operation has not yet started, then it will be canceled as soon as it does.
     */
    public void cancel() {
        OnCancelListener listener;
        Object cancellationSignal;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            busy = true;
            // Take a snapshot under the lock, then call out without holding it, so a listener that
            // calls back into this object cannot deadlock.
            listener = this.listener;
            cancellationSignal = this.cancellationSignal;
        }

        try {
            if (listener != null) {
                listener.onCancel();
            }
            if (cancellationSignal != null && Build.VERSION.SDK_INT >= 16) {
                ((CancellationSignal)cancellationSignal).cancel();
            }
        } finally {
            // Runs even if a callback throws, so threads waiting in waitWhileBusy are always
            // released.
            synchronized (this) {
                busy = false;
                notifyAll();
            }
        }
    }

    /**
     * Gets the {@link android.os.CancellationSignal} that can be used by native
     * framework code to perform cooperative cancellation.
     *
     * CancellationSignal 对象， 用于变更调用方取消操作。
     */
    public Object getCancellationSignal() {
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }
        synchronized (this) {
            // Created lazily. A signal made after cancel() is cancelled at once, so late callers
            // still see the cancellation.
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
                if (cancelled) {
                    ((CancellationSignal) cancellationSignal).cancel();
                }
            }
            return cancellationSignal;
        }
    }

    /**
     * Returns true if the operation has been canceled.
     *
     * @return True if the operation has been canceled.
     */
    public boolean isCancelled() {
        synchronized (this) {
            return cancelled;
        }
    }

    /**
     * Throws {@link OperationCanceledException} if the operation has been canceled.
     */
    public void throwIfCancelled() {
        if (isCancelled()) {
            throw new OperationCanceledException();
        }
    }

    /**
     * Sets the cancellation listener to be called when canceled.
     *
     * This method is intended to be used by the recipient of a cancellation signal.
     * If {@link CancellationHelper#cancel()} has already been called, then the provided
     * listener is invoked immediately.
     *
     * This method is guaranteed that the listener will not be called after it
     * has been removed.
     *
     * @param listener The cancellation listener, or null to remove the current listener.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            // Waiting here means a listener that has been replaced or removed is never called
            // after this method returns.
            waitWhileBusy();

            if (this.listener == listener) {
                return;
            }
            this.listener = listener;
            if (!cancelled || listener == null) {
                return;
            }
        }
        // Invoked outside the lock, for a listener set after cancellation has already happened.
        listener.onCancel();
    }

    /**
     * The caller must hold this object's monitor. Interrupts are swallowed and the wait resumes
     * until busy clears.
     */
    private void waitWhileBusy() {
        while (busy) {
            try {
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Listens for cancellation.
     */
    public interface OnCancelListener {
        /**
         * Called when {@link CancellationHelper#cancel()} is invoked.
         */
        void onCancel();
    }
}
