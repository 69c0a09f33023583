/*
 * Receives the SDK's interaction callbacks for one native ad and relays them. Exposure and click
 * post client callbacks to the main thread and dispatch analytics events with type 1. Status
 * changes become download lifecycle calls on the wrapper's download callback. The ad info, its
 * NativeResponse and the client listener are reached through the owning BaiduNativeAdCallBack and
 * its outer object. startReported is the only state kept here, and it limits onDownloadStart to
 * one call per listener.
 */
package com.norrinix.wrapper;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.norrinix.AdClickEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.SimpleNativeAdCallBack;

public class NativeAdInteractionListener implements NativeResponse.AdInteractionListener {
    /**
     * The client-facing native ad object that is passed back in onNativeAdShow and
     * onNativeAdClick.
     */
    final SimpleNativeAdCallBack listener;
    final BaiduNativeAdCallBack owner;
    /**
     * Set after the first in-range status so onDownloadStart fires once no matter how many
     * progress updates follow; nothing resets it.
     */
    private boolean startReported;

    public NativeAdInteractionListener(
            final BaiduNativeAdCallBack owner, final SimpleNativeAdCallBack listener) {
        this.owner = owner;
        this.listener = listener;
        startReported = false;
    }

    /*接口定义：原生信息流广告展示*/
    public void onADExposed() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onADExposed");
        if (owner.outer.listener != null) {
            MainThreadPoster.post(new NativeAdShowTask(this));
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "listener is null, not reaper_callback onNativeAdShow. uuid: " + owner.adInfo.getUuid());
        }
        AdShowEvent event = new AdShowEvent();
        event.adInfo = owner.adInfo;
        event.type = 1;
        event.prepare();

        EventDispatcher.getInstance().dispatch(owner.outer.requester.wrapper.appContext, event);
    }

    public void onADExposureFailed(int reason) {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onADExposureFailed " + reason);

    }

    public void onADStatusChanged() {
        // Status changes are ignored unless the wrapper finds the required app info on the
        // response.
        if (!owner.outer.requester.wrapper.hasRequiredAppInfo(owner.response)) {
            return;
        }
        int downloadStatus = owner.response.getDownloadStatus();
        Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status: " + downloadStatus);

        // Statuses 0 to 100 are treated as download progress. For example, a first status of 0
        // sends onDownloadStart and then onDownloadProgress(0), while a later 45 sends only
        // onDownloadProgress(45).
        if (downloadStatus >= 0 && downloadStatus <= 100) {
            if (!startReported) {
                Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status:  START");
                if (owner.outer.requester.wrapper.downloadCallback != null) {
                    owner.outer.requester.wrapper.downloadCallback.onDownloadStart(owner.adInfo);
                } else {
                    Logger.error(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, the mCallback is null");
                }
                startReported = true;
            }

            Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status:  ACTIVE");
            if (owner.outer.requester.wrapper.downloadCallback != null) {
                owner.outer.requester.wrapper.downloadCallback
                        .onDownloadProgress(owner.adInfo, downloadStatus);
            } else {
                Logger.error(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, the mCallback is null");
            }

        } else if (downloadStatus == 101) {
            // download complete
            Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status:  FINISHED");
            // Completion is reported by uuid, with null as the second argument.
            if (owner.outer.requester.wrapper.downloadCallback != null) {
                owner.outer.requester.wrapper.downloadCallback.onDownloadFinished(owner.adInfo.getUuid(), null);
            } else {
                Logger.error(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, the mCallback is null");
            }
        } else if (downloadStatus == 102) {
            // Only logged; no callback is made for a pause.
            Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status:  PAUSED");
            // download pause
        } else if (downloadStatus == 103) {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status:  INSTALLED");
            if (owner.outer.requester.wrapper.downloadCallback != null) {
                owner.outer.requester.wrapper.downloadCallback.onInstalled(owner.adInfo);
            } else {
                Logger.error(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, the mCallback is null");
            }
            // download installed
        } else if (downloadStatus == 104) {
            // Failure is reported by uuid, with null as the second argument.
            Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status:  FAILED");
            if (owner.outer.requester.wrapper.downloadCallback != null) {
                owner.outer.requester.wrapper.downloadCallback.onDownloadFailed(owner.adInfo.getUuid(), null);
            } else {
                Logger.error(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, the mCallback is null");
            }
            // download failed
        } else {
            // Any other status, such as -1 or 105, is logged as FAILED but does not notify the
            // download callback.
            Logger.debug(BaiduSDKWrapper.getLogTag(), "inflateNativeAdView onADStatusChanged, status:  FAILED");
        }
    }

    public void onAdClick() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onAdClick");
        // The click task is posted only when a client listener exists; the AdClickEvent is
        // dispatched either way, without the prepare() call the show event gets.
        if (owner.outer.listener != null) {
            MainThreadPoster.post(new NativeAdClickTask(this));
        } else {
            Logger.debug(BaiduSDKWrapper.getLogTag(), "listener is null, not reaper_callback onClicked. uuid: " + owner.adInfo.getUuid());
        }
        AdClickEvent event = new AdClickEvent();
        event.adInfo = owner.adInfo;
        event.type = 1;

        EventDispatcher.getInstance().dispatch(owner.outer.requester.wrapper.appContext, event);
    }

    public void onAdUnionClick() {
        Logger.debug(BaiduSDKWrapper.getLogTag(), "onAdUnionClick");
    }
}
