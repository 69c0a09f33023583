/*
 * Reports a RewardShowEvent each time the banner's express view is attached to a window, taking
 * the ad info and app context from the owning interaction listener; detaching only logs.
 * BannerInteractionListener.onRenderSuccess registers an instance on the express view.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.RewardShowEvent;

public class AttachStateListener implements View.OnAttachStateChangeListener {
    public final BannerInteractionListener owner;

    public AttachStateListener(BannerInteractionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onRenderSuccess onViewAttachedToWindow. uuid: " + owner.adInfo.getUuid());
        // This fires on every attach, so a view that is removed and added again dispatches another
        // event.
        EventDispatcher.getInstance().dispatch(owner.loader.owner.wrapper.appContext, new RewardShowEvent(owner.adInfo));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Logger.d(IQYSDKWrapper.getLogTag(), "requestExpressBannerAd onRenderSuccess onViewDetachedFromWindow. uuid: " + owner.adInfo.getUuid());
    }
}
