/*
 * Receives the SDK's events for one native ad and relays them three ways. Clicks and exposures go
 * to the app's NativeAdListener on the main thread through ClickRunnable and ExposeRunnable, and
 * are also sent to the internal EventDispatcher as click and show events. Download status changes
 * for app ads go to the wrapper's download callback. All fields are fixed at construction by
 * AdCallBack2.inflateAdView, and listener is null-checked before each app callback.
 */
package com.norrinix.wrapper;

import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdShowEvent;
import com.norrinix.AdShowHelper;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

/**
 * @hide
 */
public class AdEventListener implements NativeADEventListener {
    final AdCallBack2 adCallBack;
    final AdInfo2 adInfo;
    final NativeAdListener listener;
    final NativeUnifiedADData data;
    final SimpleNativeAdCallBack callBack;

    public AdEventListener(AdCallBack2 adCallBack, AdInfo2 adInfo,
                           NativeAdListener listener, SimpleNativeAdCallBack callBack,
                           NativeUnifiedADData data) {
        this.adCallBack = adCallBack;
        this.adInfo = adInfo;
        this.listener = listener;
        this.callBack = callBack;
        this.data = data;
    }

    @Override
    public void onADClicked() {
        // For ads with action type 1, a click also requests a keyguard unlock, passing a
        // ShowAdCallback whose success handler does nothing.
        if (adInfo.getActionType() == 1) {
            AdShowHelper.unlockKeyguard(adCallBack.unifiedListener.requester.wrapper.appContext,
                    new ShowAdCallback(AdEventListener.this));
        }

        if (listener != null) {
            // The app callback runs later through MainThreadPoster rather than on the SDK's
            // calling thread.
            MainThreadPoster.post(new ClickRunnable(AdEventListener.this));
        } else {
            Logger.d(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked." +
                    " uuid: " + adInfo.getUuid());
        }

        // 上报AdClickEvent
        AdClickEvent event = new AdClickEvent();
        event.adInfo = this.adInfo;
        // The click event is dispatched even when there is no app listener.
        event.type = 1;

        EventDispatcher.getInstance().dispatch(this.adCallBack.unifiedListener
                .requester.wrapper.appContext, event);
    }

    @Override
    public void onADError(AdError adError) {
        // Errors are only logged; neither the app listener nor the dispatcher is told.
        Logger.d(GDTSDKWrapper.getLogTag(), "onADError :"
                + adError.getErrorCode() + " , " + adError.getErrorMsg());
    }

    @Override
    public void onADExposed() {
        Logger.d(GDTSDKWrapper.getLogTag(), "onADExposed");
        if (listener != null) {
            MainThreadPoster.post(new ExposeRunnable(AdEventListener.this));
        } else {
            Logger.d(GDTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow." +
                    " uuid: " + adInfo.getUuid());
        }

        // 上报AdShowEvent
        AdShowEvent event = new AdShowEvent();
        event.adInfo = this.adInfo;
        event.type = 1;

        // prepare() is called on the show event before dispatch; the click event gets no such
        // call.
        event.prepare();

        EventDispatcher.getInstance().dispatch(this.adCallBack.unifiedListener
                .requester.wrapper.appContext, event);
    }

    @Override
    public void onADStatusChanged() {
        // Only app ads react. Status 4 forwards the current progress to the wrapper's download
        // callback, status 8 requests a keyguard unlock with no callback, and any other status is
        // ignored.
        if (data.isAppAd()) {
            if (data.getAppStatus() == 4) {
                int progress = data.getProgress();
                Logger.d(GDTSDKWrapper.getLogTag(), "onADStatusChanged AD_STATUS_CHANGED "
                        + "progress: " + progress);
                if (GDTSDKWrapper.getDownloadCallback(this.adCallBack.unifiedListener
                        .requester.wrapper) != null) {
                    GDTSDKWrapper.getDownloadCallback(this.adCallBack.unifiedListener
                            .requester.wrapper).onDownloadProgress(this.adInfo, progress);
                } else {
                    Logger.e(GDTSDKWrapper.getLogTag(), "bindDownloadListener onDownloadActive, " +
                            "ttDownload the mCallback is null");
                }
            } else if (data.getAppStatus() == 8) {
                Logger.d(GDTSDKWrapper.getLogTag(), "onADStatusChanged MEDIA_LOADED");
                AdShowHelper.unlockKeyguard(this.adCallBack.unifiedListener.requester.wrapper.appContext,
                        null);
            }
        }
    }
}
