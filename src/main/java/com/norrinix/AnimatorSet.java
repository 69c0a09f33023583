/*
 * Groups animators so they start and cancel together, applying a shared duration, interpolator and
 * listener when started. The setters and addAnimator only take effect while the set is not
 * started. start pushes the shared settings onto each animator and routes their callbacks through
 * proxyListener. proxyListener reports one start for the group, and one end once as many ends as
 * there are animators have arrived, then clears started so the set can run again.
 */
package com.norrinix;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AnimatorSet {

    public final ArrayList<Animator> animators = new ArrayList<>();

    /**
     * -1 means no shared duration; start applies only values >= 0, so a duration of 0 is still
     * pushed to every animator.
     */
    public long duration = -1;

    public boolean started;

    public Interpolator interpolator;

    public ViewEventListener listener;

    public AnimatorSet addAnimator(Animator animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    public void start() {
        if (started) {
            return;
        }
        for (Animator animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            if (listener != null) {
                // Every animator gets the same proxy rather than the caller's listener, so
                // group-level start and end can be counted; without a listener no proxy is
                // attached at all.
                animator.setListener(proxyListener);
            }
            animator.start();
        }
        started = true;
    }

    public void cancel() {
        if (!started) {
            return;
        }
        for (Animator animator : animators) {
            animator.cancel();
        }
        started = false;
    }

    /**
     * Only clears the flag and does not stop anything; the proxy calls it after the last end so
     * the set can be reconfigured and started again.
     */
    public void reset() {
        started = false;
    }

    public AnimatorSet setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    public AnimatorSet setInterpolator(Interpolator interpolator) {
        if (!started) {
            AnimatorSet.this.interpolator = interpolator;
        }
        return this;
    }

    /**
     * Adds both animators whether or not the set is started, and delays a2 by a1's duration as
     * read now, e.g. a1 of 300 ms means a2 begins 300 ms after start.
     */
    public AnimatorSet playSequentially(Animator a1, Animator a2) {
        animators.add(a1);
        a2.setStartDelay(a1.getDuration());
        animators.add(a2);
        return this;
    }

    public AnimatorSet setListener(ViewEventListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    public final ProxyAnimationListener proxyListener = new ProxyAnimationListener() {

        public boolean startNotified = false;
        public int finishedCount = 0;

        @Override
        public void onAnimationEnd(View animation) {
            finishedCount++;
            // The group end fires when the count equals the list size, e.g. with three animators
            // only the third end reaches the listener.
            if (finishedCount == animators.size()) {
                ViewEventListener listener = AnimatorSet.this.listener;
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                resetState();
            }
        }

        public void resetState() {
            finishedCount = 0;
            startNotified = false;
            reset();
        }

        @Override
        public void onAnimationStart(View animation) {
            // Only the first animator start is forwarded, so the listener sees one start per run
            // until resetState clears the flag.
            if (startNotified) {
                return;
            }
            startNotified = true;
            ViewEventListener listener = AnimatorSet.this.listener;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }
    };
}
