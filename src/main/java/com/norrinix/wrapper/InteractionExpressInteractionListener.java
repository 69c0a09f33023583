/*
 * Receives the SDK's interaction callbacks for one express ad. Each callback posts a main-thread
 * task only when the load listener has a listener, and clicks, shows and renders also dispatch an
 * event to the requester's app context. Unlike the banner listener, it does not check the view for
 * null, stores no view, and sends no RewardShowEvent on show, because
 * InteractionExpressAdCallback.showInteractionAd sends that instead. A dismissal is forwarded but
 * produces no event.
 */
package com.norrinix.wrapper;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdRenderEvent;
import com.norrinix.AdShowEvent;
import com.norrinix.EventDispatcher;
import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

/**
 * 广告交互回调
 */
public class InteractionExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    /**
     * Provides the listener that the tasks call and, through adRequester, the app context and the
     * requester for the keyguard check.
     */
    public final NativeExpressLoadListener2 loader;
    public final InteractionExpressAdCallBack back;
    public final AdInfo2 info;
    public InteractionExpressInteractionListener(NativeExpressLoadListener2 loader,
                                                 InteractionExpressAdCallBack back, AdInfo2 info) {
        this.loader = loader;
        this.back = back;
        this.info = info;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onAdClicked type = " + type);
        // The click event and keyguard check below run whether or not a listener exists.
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionClickTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: " + info.getUuid());
        }
        AdClickEvent clickEvent = new AdClickEvent();
        clickEvent.adInfo = info;
        clickEvent.type = 1;
        EventDispatcher.getInstance().dispatch(loader.adRequester.wrapper.appContext, clickEvent);
        // Called on every click, after the click event has been dispatched.
        TTSDKWrapper.TTAdRequester.checkNeedUnlockKeyguard(loader.adRequester, info);
    }

    @Override
    public void onAdDismiss() {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onAdDismiss");
        // A dismissal is reported to the listener as onAdClosed, and no analytics event is
        // recorded for it.
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionDismissTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClosed. uuid: " + info.getUuid());
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onAdShow");
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionShowTask(this));
        } else {
            Logger.d(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: " + info.getUuid());
        }
        // Log show event.
        AdShowEvent showEvent = new AdShowEvent();
        showEvent.adInfo = info;
        showEvent.type = 1;
        showEvent.prepare();
        EventDispatcher.getInstance().dispatch(loader.adRequester.wrapper.appContext, showEvent);
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onRenderFail: " + message + " , " + code);
        // Without a listener, the failure is only logged and recorded as an event.
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionRenderFailTask(this, message, code));
        }

        // Log render failed event.
        AdRenderEvent renderEvent = new AdRenderEvent(back.getStartRenderTime(), info);
        // The int code is stored as a string, so a code of 40006 becomes "40006".
        renderEvent.markFailure(message, String.valueOf(code));
        EventDispatcher.getInstance().dispatch(loader.adRequester.wrapper.appContext, renderEvent);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.d(TTSDKWrapper.getLogTag(), "requestInteractionExpressAd onRenderSuccess");
        if (null != loader.listener) {
            // Unlike the banner path, the rendered view is not passed on; the listener receives
            // only the callback object.
            MainThreadPoster.post(new InteractionRenderSuccessTask(this));
        }

        // Log render success event.
        AdRenderEvent renderEvent = new AdRenderEvent(back.getStartRenderTime(), info);
        renderEvent.markSuccess();
        EventDispatcher.getInstance().dispatch(loader.adRequester.wrapper.appContext, renderEvent);
    }

}
