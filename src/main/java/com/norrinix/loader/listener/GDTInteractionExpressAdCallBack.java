package com.norrinix.loader.listener;

import com.norrinix.AsyncHandler;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public abstract class GDTInteractionExpressAdCallBack extends InteractionExpressAdCallBack {
    public static final String TAG = "GDTInteractionExpressAdCallBack";

    public GDTInteractionExpressAdCallBack() {

    }

    public void setRenderSuccess(final InteractionExpressAdListener interactionExpressAdListener) {
        Logger.d(TAG, "setRenderSuccess. " + getAdInfo());
        checkRenderSuccess(interactionExpressAdListener);
    }

    /**
     * Checks every 200 ms until the ad has been called back, then posts onRenderSuccess once.
     * mIsCallback is checked before mIsDiscard, so an ad already called back is still reported
     * after a discard. Polling continues as long as neither flag is set.
     */
    private void checkRenderSuccess(final InteractionExpressAdListener interactionExpressAdListener) {
        if (mIsCallback) {
            // 广告已被回调后，才回调onRenderSuccess方法；否则延迟后再次检查
            MainThreadPoster.post(new MainThreadPoster.Task() {
                @Override
                public void run() {
                    Logger.d(TAG, "checkRenderSuccess reaper_callback onRenderSuccess. " + getAdInfo());
                    interactionExpressAdListener.onRenderSuccess(GDTInteractionExpressAdCallBack.this);
                }
            });
        } else {
            if (mIsDiscard) {
                Logger.d(TAG, "checkRenderSuccess is discard. ignore");
                return;
            }
            AsyncHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRenderSuccess(interactionExpressAdListener);
                }
            }, 200);
        }
    }
}
