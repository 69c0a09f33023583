/*
 * Receives the GDT splash SDK callbacks for one request and turns them into listener calls,
 * analytics events and a load result. onADLoaded and onNoAD mark the requester as answered and
 * then split on its timeout: timely results go to AdLoadCallback or onAdLoadFailedCallback, and
 * late ones go to the requester's expired handlers. A successful load sets the requester's
 * splash-loaded flag and creates the SplashAdCallBackImpl that later shows the ad. onNoAD checks
 * that flag and treats a failure after a load as a dismissal. Click and exposure callbacks post
 * Task objects that read listener and adInfo back from this instance.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdInfoReporter;
import com.norrinix.AdLoadTask;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdShowEvent;
import com.norrinix.AdSource;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.SplashPolicy;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashListenerImpl implements SplashADListener {

    public final GDTSDKWrapper.GdtAdRequester adRequester;
    /**
     * May be null. onADClicked and onADExposure check it before posting runnables that call it.
     */
    public final SplashAdListener listener;
    public final AdInfo2 adInfo;
    public final Activity activity;
    public final AdSource adSource;
    public final SplashPolicy policy;
    /**
     * Target view that SplashAdCallBackImpl clears and then shows the ad into.
     */
    public final ViewGroup container;
    /**
     * Receives the loaded adInfo, plus the success flag on a timely load.
     */
    public final AdLoadHelper.AdLoadCallback callback;

    public SplashListenerImpl(GDTSDKWrapper.GdtAdRequester adRequester, SplashAdListener splashAdListener,
                       AdInfo2 adInfo2, Activity activity, AdSource adSource,
                       SplashPolicy policy, ViewGroup container, AdLoadHelper.AdLoadCallback callback) {
        this.adRequester = adRequester;
        this.listener = splashAdListener;
        this.adInfo = adInfo2;
        this.activity = activity;
        this.adSource = adSource;
        this.policy = policy;
        this.container = container;
        this.callback = callback;
    }

    @Override
    public void onADPresent() {
        // Only logged here. The present callback to the listener is sent from
        // SplashAdCallBackImpl.showSplashAd instead.
        Logger.debug(GDTSDKWrapper.getLogTag(), "onADPresent. uuid: " + adInfo.getUuid());
    }

    @Override
    public void onADClicked() {
        Logger.debug(GDTSDKWrapper.getLogTag(), "onADClicked. uuid: " + adInfo.getUuid());
        if (listener != null) {
            MainThreadPoster.post(new SplashClickRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onSplashAdClick. uuid: "
                    + adInfo.getUuid());
        }

        // Dispatched whether or not a listener exists. Its type is set to 1, as in the exposure
        // event, and prepare() is not called.
        AdClickEvent event = new AdClickEvent();
        event.adInfo = adInfo;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(adRequester.wrapper.appContext, event);
    }

    @Override
    public void onADTick(long l) {
        // The argument is only logged as milliseconds until finished; nothing else uses it.
        Logger.debug(GDTSDKWrapper.getLogTag(), "onADTick. uuid: " + adInfo.getUuid() + "," + "millisUntilFinished" + l);
    }

    @Override
    public void onADDismissed() {
        // Shares its dismissal handling with onNoAD through notifySplashDismiss.
        GDTSDKWrapper.notifySplashDismiss(adRequester.wrapper, listener, adInfo);
    }

    @Override
    public void onNoAD(AdError adError) {
        adRequester.hasResponse = true;
        Logger.debug(GDTSDKWrapper.getLogTag(), "onNoAD has response " + adRequester.hasResponse);
        // An error after the splash has loaded is reported to the listener as a dismissal. The
        // load-result handling below still runs afterwards.
        if (GDTSDKWrapper.GdtAdRequester.isSplashLoaded(adRequester)) {
            Logger.debug(GDTSDKWrapper.getLogTag(), "mSplashAdLoaded bt onNoAD");
            GDTSDKWrapper.notifySplashDismiss(adRequester.wrapper, listener, adInfo);
        }

        if (adRequester.isTimedOut()) {
            adRequester.handleExpiredFailure();
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "onNoAD. uuid: "
                    + adInfo.getUuid() + ", errorCode:" + adError.getErrorCode() + ", errorMsg:" + adError.getErrorMsg());
            int errorCode = adError.getErrorCode();
            String errorMsg = adError.getErrorMsg();
            adRequester.onAdLoadFailedCallback(activity, errorCode, errorMsg);
        }
    }

    @Override
    public void onADExposure() {
        Logger.debug(GDTSDKWrapper.getLogTag(), "onADExposure. uuid: " + adInfo.getUuid());
        if (listener != null) {
            MainThreadPoster.post(new SplashShowRunnable(this));
        } else {
            Logger.debug(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onSplashAdShow. uuid: "
                    + adInfo.getUuid());
        }

        // Dispatched regardless of the listener, with prepare() run before dispatch.
        AdShowEvent showEvent = new AdShowEvent();
        showEvent.adInfo = adInfo;
        showEvent.type = 1;
        showEvent.prepare();
        EventDispatcher.getInstance().dispatch(adRequester.wrapper.appContext, showEvent);
    }

    @Override
    public void onADLoaded(long l) {
        // The argument l is not used; the price comes from getECPM below.
        adRequester.hasResponse = true;
        boolean expired = adRequester.isTimedOut();
        if (expired) {
            adRequester.handleExpiredSuccess();
        }

        int ePCPM = adRequester.splashAd.getECPM();
        Logger.debug(GDTSDKWrapper.getLogTag(), "requestSplashAd onADLoad. ECPM: " + ePCPM);
        // Only a positive price updates the bidding info and adInfo. A late load with a price also
        // sends a loss notification with LOSS_LATE and dispatches an AdLoadTask.
        if (ePCPM > 0) {
            adRequester.request.getBiddingInfo().updatePrice(ePCPM);
            adInfo.setEcpm(ePCPM);
            if (expired) {
                Logger.debug(GDTSDKWrapper.getLogTag(), "requestSplashAd onADLoad. sendLossNotification ECPM: " + ePCPM);
                adRequester.splashAd.sendLossNotification(ePCPM,
                        AdInfoReporter.getLossReason(
                                adRequester.wrapper.getSdkName(), AdInfoReporter.LOSS_LATE), "");
                EventDispatcher.getInstance().dispatch(adRequester.wrapper.appContext,
                        new AdLoadTask(adInfo, AdInfoReporter.LOSS_LATE));
            }
        }

        // Set before the callback is created, so a later onNoAD sees the ad as loaded.
        GDTSDKWrapper.GdtAdRequester.setSplashLoaded(adRequester, true);

        // Registered with adInfo here. This is the object whose showSplashAd later displays the
        // ad.
        SplashAdCallBackImpl cacheCallBack = new SplashAdCallBackImpl(this);
        cacheCallBack.registerAdInfo(adInfo);

        callback.addAdInfo(adInfo);

        // Late loads go through reportResult. Timely ones mark success and pass the result to the
        // requester's listener.
        if (expired) {
            adRequester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            adRequester.listener.onAdLoaded(activity, callback.getResult());
        }
    }
}
