package com.norrinix.wrapper;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.norrinix.AdInfo2;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeDrawFeedAdCallBack;
import com.norrinix.loader.listener.NativeVideo2TemplateVideoAdCallBack;

/**
 * What the host gets for one TT draw feed ad. Its tag is the NativeDrawAdCallBack that builds the
 * ad's view.
 */
public class NativeDrawFeedAdCallback extends NativeDrawFeedAdCallBack {
    public NativeDrawFeedAdCallback(DrawFeedAdLoadListener loadListener, AdInfoBase adInfo,
                                    TTDrawFeedAd ad, AdInfo2 info) {
        setAdInfo(adInfo);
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
        return true;
    }

    @Override
    public void releaseAd() {
    }

    @Override
    public void resumeVideo() {
    }
}
