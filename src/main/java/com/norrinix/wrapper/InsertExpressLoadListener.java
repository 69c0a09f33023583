/*
 * Turns SDK load results for an insert ad into calls on the requester and on AdLoadCallback. It
 * uses the same hasResponse and timeout handling as the full-screen loader. It also holds the
 * flags that decide when render success is reported: cached is set by the SDK cache callback,
 * rendered by InsertExpressCallBack.renderView, and notified ensures onRenderSuccess is posted at
 * most once. The success path stores an InsertExpressCallBack in callBack and attaches an
 * InsertInteractionListener to the ad.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;

/**
 * AdLoadListener for insert ad.
 */

public class InsertExpressLoadListener implements TTAdNative.FullScreenVideoAdListener {

    public final Activity activity;
    public final InteractionExpressAdListener listener;
    public final AdLoadHelper.AdLoadCallback callback;

    public final TTSDKWrapper.TTAdRequester requester;
    public InteractionExpressAdCallBack callBack;
    /**
     * Set by onFullScreenVideoCached, even when callBack is still null.
     */
    public boolean cached;
    /**
     * Set by InsertExpressCallBack.renderView.
     */
    public boolean rendered;
    /**
     * Once true, notifyRenderSuccess does nothing, even if the listener was null on the first
     * call.
     */
    public boolean notified;

    public InsertExpressLoadListener(TTSDKWrapper.TTAdRequester requester, Activity activity, final InteractionExpressAdListener listener, AdLoadHelper.AdLoadCallback callback) {
        this.requester = requester;
        this.activity = activity;
        this.listener = listener;
        this.callback = callback;

        cached = false;
        rendered = false;
        notified = false;
    }

    /**
     * Static entry point that lets InsertExpressCallBack reach the private notifyRenderSuccess.
     */
    public static void tryNotifyRenderSuccess(InsertExpressLoadListener loadListener) {
        loadListener.notifyRenderSuccess();
    }

    @Override
    public void onError(int code, String message) {
        Logger.e(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onError, code : " + code + " ,message : " + message);
        requester.hasResponse = true;
        // A late error goes only to handleExpiredFailure, and the normal failure callback is
        // skipped.
        if (requester.isTimedOut()) {
            requester.handleExpiredFailure();
            return;
        }
        requester.onAdLoadFailedCallback(activity, code, message);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onFullScreenVideoAdLoad");

        requester.hasResponse = true;

        // Read once, so the expired-success handling and the reporting branch below agree. A late
        // success is still wrapped and reported.
        boolean isTimedOut = requester.isTimedOut();
        if (isTimedOut) {
            requester.handleExpiredSuccess();
        }

        AdInfo2 adInfo = requester.request.createAdInfo();
        adInfo.setContentType(4);

        TTSDKWrapper.TTAdRequester.addMediaExtraInfo(requester, adInfo, ttFullScreenVideoAd.getMediaExtraInfo());

        // callBack is assigned before any cache check can pass, because onFullScreenVideoCached
        // ignores render success while it is null.
        this.callBack = new InsertExpressCallBack(this, adInfo, ttFullScreenVideoAd);

        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new InsertInteractionListener(this, adInfo));
        // Only download-type ads get action type 2 and a download listener.
        if (TTAdConstant.INTERACTION_TYPE_DOWNLOAD == ttFullScreenVideoAd.getInteractionType()) {
            adInfo.setActionType(2);
            TTSDKWrapper.TTAdRequester.bindDownloadListener(requester, adInfo, ttFullScreenVideoAd);
        }

        callBack.registerAdInfo(adInfo);
        callback.addAdInfo(adInfo);

        // If the requester has timed out, just report the result, or just notify listener
        if (isTimedOut) {
            requester.reportResult(callback);
        } else {
            callback.setSucceed(true);
            requester.listener.onAdLoaded(activity, callback.getResult());
        }
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onFullScreenVideoCached ttFullScreenVideoAd");
        // cached is recorded before the null check, so a cache event that comes before the load is
        // not lost: a later renderView still sees cached and notifies.
        cached = true;
        if (callBack == null) {
            Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress interactionExpressAdCallBack is null, ignore onRenderSuccess");
            return;
        }
        // If the view is not rendered yet, renderView will make the notify call later.
        if (rendered) {
            notifyRenderSuccess();
        }
    }

    /**
     * Example: renderView first sets rendered, then the cache event calls this and posts the task;
     * a second cache event returns at the notified check. notified is set before the listener is
     * checked, so a null listener means no later attempt either.
     */
    private void notifyRenderSuccess() {
        if (notified) {
            return;
        }
        notified = true;
        if (listener != null) {
            MainThreadPoster.post(new InsertRenderSuccessTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress listener is null, not reaper_callback onRenderSuccess.");
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        Logger.d(TTSDKWrapper.getLogTag(),  "requestNewInsertExpress onFullScreenVideoCached");
    }
}
