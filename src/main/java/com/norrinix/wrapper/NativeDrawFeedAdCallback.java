package com.norrinix.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.norrinix.AdInfo2;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeDrawFeedAdCallBack;
import com.norrinix.loader.listener.NativeVideo2TemplateVideoAdCallBack;

/**
 * What the host gets for one TT draw feed ad. Its tag is the NativeDrawAdCallBack that builds the
 * ad's view; the video settings go to the TT ad.
 */
public class NativeDrawFeedAdCallback extends NativeDrawFeedAdCallBack {
    private final TTDrawFeedAd ad;

    public NativeDrawFeedAdCallback(DrawFeedAdLoadListener loadListener, AdInfoBase adInfo,
                                    TTDrawFeedAd ad, AdInfo2 info) {
        this.ad = ad;
        setAdInfo(adInfo);
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        ad.setCanInterruptVideoPlay(canInterrupt);
    }

    @Override
    public void setPauseIcon(Bitmap icon, int size) {
        ad.setPauseIcon(icon, size);
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder binder, NativeAdRenderListener renderListener) {
        if (isDestroyed() || !(getTag() instanceof NativeVideo2TemplateVideoAdCallBack)) {
            return null;
        }
        mAdView = ((NativeVideo2TemplateVideoAdCallBack) getTag()).getAdView(binder);
        return mAdView;
    }

    @Override
    public boolean isNativeAdLoaded() {
        return ad != null;
    }

    @Override
    public void releaseAd() {
        // Release and resume only log; the TT ad is kept.
        Logger.d(TTSDKWrapper.getLogTag(), "releaseAd nothing");
    }

    @Override
    public void resumeVideo() {
        Logger.d(TTSDKWrapper.getLogTag(), "resumeVideo nothing");
    }
}
