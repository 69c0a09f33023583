/*
 * Watches a rendered banner view being attached to and detached from a window, logging each change
 * with the ad's uuid. On the first attach it sends a RewardShowEvent for the shared ad info to the
 * app context reached through the interaction listener's loader.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.RewardShowEvent;

public class BannerAttachStateListener implements View.OnAttachStateChangeListener {

    public final BannerExpressInteractionListener outer;

    /**
     * Set just before the first dispatch and never cleared, not even on detach. It belongs to this
     * listener instance, so a second listener added to the same view would send its own event.
     */
    private boolean showDispatched;

    public BannerAttachStateListener(BannerExpressInteractionListener self) {
        outer = self;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onRenderSuccess onViewAttachedToWindow. uuid: "
                + outer.info.getUuid());
        // Dispatched on the first attach only, so re-attaching the same view does not send it again.
        // onAdShow also sends one.
        if (showDispatched) {
            return;
        }
        showDispatched = true;
        EventDispatcher.getInstance().dispatch(outer.loader.owner.wrapper.appContext,
                new RewardShowEvent(outer.info));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestExpressBannerAd onRenderSuccess onViewDetachedFromWindow. uuid: "
                + outer.info.getUuid());
    }
}
