/*
 * Implements the loader's SplashAdCallBack on top of the GDT splash ad held by the owning
 * SplashListenerImpl's requester. SplashListenerImpl.onADLoaded creates it and registers it with
 * the ad's info. Callers then use it to show the ad in the owner's container, report bidding
 * outcomes and ask whether the ad is still valid.
 */
package com.norrinix.wrapper;

import com.norrinix.AdInfoReporter;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.RewardShowEvent;
import com.norrinix.loader.ReaperSplashManager;
import com.norrinix.loader.listener.SplashAdCallBack;

public class SplashAdCallBackImpl extends SplashAdCallBack {
    public final SplashListenerImpl owner;

    public SplashAdCallBackImpl(SplashListenerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void showSplashAd() {
        String pid = "";
        if (owner.adSource != null) {
            pid = owner.adSource.getSourceName();
        }
        // The validity check runs before the container is cleared and the ad is drawn into it.
        ReaperSplashManager.getInstance().checkSplashViewValid(owner.activity, owner.policy, pid, owner.adInfo);

        // Existing child views are removed so that showAd draws into an empty container.
        owner.container.removeAllViews();
        owner.adRequester.splashAd.showAd(owner.container);

        if (owner.listener != null) {
            MainThreadPoster.post(new SplashPresentRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onSplashAdPresent. uuid: "
                    + owner.adInfo.getUuid());
        }

        EventDispatcher.getInstance().dispatch(owner.adRequester.wrapper.appContext,
                new RewardShowEvent(owner.adInfo));
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestSplashAd#sendWinNotification price: " + price + ", secondPrice: " + secondPrice);
        // Uses the second price when one is known. For example, price 500 with secondPrice 300
        // sends 300, and price 500 with secondPrice 0 sends 500.
        if (secondPrice > 0) {
            owner.adRequester.splashAd.sendWinNotification(secondPrice);
        } else {
            owner.adRequester.splashAd.sendWinNotification(price);
        }
    }

    @Override
    public void sendLossNotification(int winnerPrice, int reason, String adnId) {
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestSplashAd#sendLossNotification price: " + winnerPrice + ", reason: " + reason +", adnId: " + adnId);
        String sdkName = owner.adRequester.wrapper.getSdkName();
        // The generic reason is mapped through getLossReason for this SDK name before it reaches
        // the splash ad.
        owner.adRequester.splashAd.sendLossNotification(winnerPrice,
                AdInfoReporter.getLossReason(sdkName, reason),
                adnId);
    }

    @Override
    public boolean isAdValidity() {
        return owner.adRequester.splashAd.isValid();
    }
}
