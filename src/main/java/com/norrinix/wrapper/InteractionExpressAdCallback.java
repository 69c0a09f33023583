/*
 * Wraps one loaded express ad and exposes it through the InteractionExpressAdCallBack methods for
 * rendering, showing, releasing and reading its ad info. Rendering, showing and releasing each
 * check the inherited isDestroyed() first and do nothing once it reports true. Showing sends a
 * RewardShowEvent to the requester's app context before it asks the SDK ad to display.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdInfo2;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InteractionExpressAdCallback extends InteractionExpressAdCallBack {

    public final NativeExpressLoadListener2 loader;
    /**
     * Returned by getAdInfo() and used as the source of getUUID(); it is separate from info, which
     * is the object that events carry.
     */
    public final AdInfoBase adInfo;
    public final TTNativeExpressAd ad;
    public final AdInfo2 info;
    public InteractionExpressAdCallback(NativeExpressLoadListener2 loader, AdInfoBase adInfo,
                                        TTNativeExpressAd ad, AdInfo2 info) {
        this.loader = loader;
        this.adInfo = adInfo;
        this.ad = ad;
        this.info = info;
    }

    @Override
    public AdInfoBase getAdInfo() {
        return adInfo;
    }

    @Override
    public String getUUID() {
        return adInfo.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        // Always passes 60 to the inherited overload, which decides how that value is interpreted.
        return isAdValidity(60);
    }

    @Override
    public void releaseAd() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onNativeExpressAdLoad releaseAd");
        // Skips destroy() once isDestroyed() reports true.
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onNativeExpressAdLoad releaseAd isDestroyed ignore");
            return;
        }
        ad.destroy();
    }

    @Override
    public void renderView() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onNativeExpressAdLoad render");
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onNativeExpressAdLoad render isDestroyed ignore");
            return;
        }
        // The outcome arrives later through the interaction listener's onRenderSuccess or
        // onRenderFail, not as a return value.
        ad.render();
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onNativeExpressAdLoad showInteractionExpressAd");
        if (isDestroyed()) {
            Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onNativeExpressAdLoad showInteractionExpressAd isDestroyed ignore");
            return false;
        }
        // Sent before showInteractionExpressAd, so the event goes out even if the SDK then fails
        // to display the ad.
        EventDispatcher.getInstance().dispatch(loader.adRequester.wrapper.appContext,
                new RewardShowEvent(info));
        ad.showInteractionExpressAd(activity);
        // true only means the show was requested; false means it was skipped because the ad was
        // destroyed.
        return true;
    }
}
