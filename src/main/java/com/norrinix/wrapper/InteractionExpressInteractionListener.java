package com.norrinix.wrapper;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norrinix.AdClickEvent;
import com.norrinix.AdItem;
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

    public final InteractionExpressLoadListener loader;
    public final InteractionExpressAdCallBack back;
    public final AdItem info;
    public InteractionExpressInteractionListener(InteractionExpressLoadListener loader,
                                                 InteractionExpressAdCallBack back, AdItem info) {
        this.loader = loader;
        this.back = back;
        this.info = info;
    }

    /**
     * Unlike the banner listener, nothing here checks the view for null before forwarding or
     * logging.
     */
    @Override
    public void onAdClicked(View view, int type) {
        Logger.d(TTSDKWrapper.getTag(), "requestInteractionExpressAd onAdClicked type = " + type);
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionClickTask(this));
        } else {
            Logger.d(TTSDKWrapper.getTag(), "listener is null, not reaper_callback onAdClicked. uuid: " + info.getUuid());
        }
        AdClickEvent clickEvent = new AdClickEvent();
        clickEvent.info = info;
        clickEvent.type = 1;
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, clickEvent);
        // Runs after the click event is dispatched, whether or not a listener is set.
        TTSDKWrapper.TTAdRequester.recordClick(loader.owner, info);
    }

    @Override
    public void onAdDismiss() {
        Logger.d(TTSDKWrapper.getTag(), "requestInteractionExpressAd onAdDismiss");
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionDismissTask(this));
        } else {
            Logger.d(TTSDKWrapper.getTag(), "listener is null, not reaper_callback onAdClosed. uuid: " + info.getUuid());
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Logger.d(TTSDKWrapper.getTag(), "requestInteractionExpressAd onAdShow");
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionShowTask(this));
        } else {
            Logger.d(TTSDKWrapper.getTag(), "listener is null, not reaper_callback onAdShow. uuid: " + info.getUuid());
        }
        // Log show event.
        AdShowEvent showEvent = new AdShowEvent();
        showEvent.info = info;
        showEvent.type = 1;
        showEvent.markShown();
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, showEvent);
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        Logger.d(TTSDKWrapper.getTag(), "requestInteractionExpressAd onRenderFail: " + message + " , " + code);
        if (null != loader.listener) {
            MainThreadPoster.post(new InteractionRenderFailTask(this, message, code));
        }

        // Log render failed event.
        AdRenderEvent renderEvent = new AdRenderEvent(back.getStartRenderTime(), info);
        renderEvent.setFailure(message, String.valueOf(code));
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, renderEvent);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Logger.d(TTSDKWrapper.getTag(), "requestInteractionExpressAd onRenderSuccess");
        if (null != loader.listener) {
            // Only the callback is posted. The rendered view is neither stored nor passed on.
            MainThreadPoster.post(new InteractionRenderSuccessTask(this));
        }

        // Log render success event.
        AdRenderEvent renderEvent = new AdRenderEvent(back.getStartRenderTime(), info);
        renderEvent.markRendered();
        EventDispatcher.getInstance().dispatch(loader.owner.wrapper.appContext, renderEvent);
    }

}
