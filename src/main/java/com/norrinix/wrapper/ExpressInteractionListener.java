/*
 * Receives the SDK's interaction and render callbacks for one express ad and sends each one two
 * ways. The first goes to the host NativeExpressAdListener, through a runnable posted with
 * MainThreadPoster. The second is an event dispatched at once through EventDispatcher on the
 * calling thread. The host leg runs only when the owner's adListener is non-null, while the event
 * leg always runs. The posted runnables read the listener, callback and info fields back when they
 * run.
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
import com.norrinix.loader.listener.NativeExpressAdCallBack;

public class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final NativeExpressListener listener;
    /**
     * Handed to the host on render callbacks, and read for the render start time.
     */
    public final NativeExpressAdCallBack callback;
    public final AdInfo2 info;

    public ExpressInteractionListener(NativeExpressListener listener, NativeExpressAdCallBack callback, AdInfo2 info) {
        this.listener = listener;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onAdClicked(View view, int i) {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd onAdClicked type = " + i);
        if (listener.adListener != null) {
            // Skipping the post leaves the click event and the keyguard check below unaffected.
            MainThreadPoster.post(new TtClickRunnable(this));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: " + info.getUuid());
        }
        AdClickEvent event = new AdClickEvent();
        event.adInfo = info;
        event.type = 1;
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, event);
        // Runs after the click event is dispatched, with the owner's requester and this ad's info.
        TTSDKWrapper.TTAdRequester.checkNeedUnlockKeyguard(listener.requester, info);
    }

    @Override
    public void onAdShow(View view, int i) {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd onAdShow");
        if (listener.adListener != null) {
            MainThreadPoster.post(new TtShowRunnable(this));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: " + info.getUuid());
        }
        AdShowEvent event = new AdShowEvent();
        event.adInfo = info;
        event.type = 1;
        // The show event is prepared before dispatch; the click event above is dispatched without
        // this step.
        event.prepare();
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, event);
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd onRenderFail msg: " + s + " , code: " + i);
        if (listener.adListener != null) {
            MainThreadPoster.post(new RenderFailRunnable(this, s, i));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onRenderFail. uuid: " + info.getUuid());
        }
        // Both render outcomes build an AdRenderEvent from the callback's start render time, then
        // mark it failed or succeeded. The integer code goes in as text, so code 5 is recorded as
        // "5".
        AdRenderEvent event = new AdRenderEvent(callback.getStartRenderTime(), info);
        event.markFailure(s, String.valueOf(i));
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, event);
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        Logger.debug(TTSDKWrapper.getLogTag(), "requestExpressFeedAd onRenderSuccess");
        if (listener.adListener != null) {
            MainThreadPoster.post(new TtRenderSuccessRunnable(this));
        } else {
            Logger.debug(TTSDKWrapper.getLogTag(), "listener is null, not reaper_callback onRenderSuccess. uuid: " + info.getUuid());
        }
        AdRenderEvent event = new AdRenderEvent(callback.getStartRenderTime(), info);
        event.markSuccess();
        EventDispatcher.getInstance().dispatch(listener.requester.wrapper.appContext, event);
    }
}
