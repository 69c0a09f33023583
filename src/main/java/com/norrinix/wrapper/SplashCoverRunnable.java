/*
 * Runs from a post on the splash ad view and lays a SplashCoverView over it, bound to the SDK's
 * skip button and the open-button tracker.
 */
package com.norrinix.wrapper;

import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdSessionTracker;
import com.norrinix.loader.view.SplashCoverView;

public class SplashCoverRunnable implements Runnable {

    public final KsSplashAdCallback adCallback;
    public final ViewGroup container;
    public final AdSessionTracker tracker;
    public final View parent;

    public SplashCoverRunnable(KsSplashAdCallback adCallback, ViewGroup container,
                        AdSessionTracker tracker, View parent) {
        this.adCallback = adCallback;
        this.container = container;
        this.tracker = tracker;
        this.parent = parent;
    }

    @Override
    public void run() {
        // This can be null when the skip button id cannot be resolved, and in debug mode the
        // lookup throws instead.
        final View skipView = SplashScreenAdLoadListener.findSkipViewFor(adCallback.loadListener,
                adCallback.loadListener.activity);
        final SplashCoverView splashCoverView =
                new SplashCoverView(adCallback.loadListener.requester.wrapper.appContext);
        // Reads the container's measured height when the task runs; the value is 0 if the
        // container has not been measured yet.
        splashCoverView.setAdContainerHeight(container.getMeasuredHeight());
        splashCoverView.bindView(skipView, tracker);
        // When the ad view is not a ViewGroup, the cover is built and bound but never attached.
        if (parent instanceof ViewGroup) {
            ViewGroup parentVg = (ViewGroup) parent;
            parentVg.addView(splashCoverView);
        }
    }
}
