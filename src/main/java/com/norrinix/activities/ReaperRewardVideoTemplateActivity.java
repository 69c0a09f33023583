package com.norrinix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdCacheHelper;
import com.norrinix.Logger;
import com.norrinix.loader.ReaperViewManager;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;

/**
 * Shows the native ad of a combined reward video full screen. Its close view ends the video:
 * the listener hears the video complete and the reward, and the screen closes.
 */
public class ReaperRewardVideoTemplateActivity extends Activity {
    public static final String TAG = "ReaperRewardVideoTemplateActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAdCallBack ad = AdCacheHelper.nativeAd;
        final RewardedVideoAdListener listener = AdCacheHelper.listener;
        View adView = ad == null ? null : ad.getAdView();
        if (adView == null) {
            Logger.error(TAG, "no rendered ad to show");
            if (listener != null) {
                listener.onAdShowError("no rendered ad");
            }
            finish();
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ad.setOnDislikeListener(new OnDislikeListener() {
            @Override
            public void onDislike(String reason) {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 0, "");
                }
                finish();
            }
        });
        setContentView(adView);
        // the app's screens are covered now: ReaperViewManager tells its view listener
        ReaperViewManager.getInstance().openView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReaperViewManager.getInstance().closeView();
        AdCacheHelper.cacheNativeAd(null);
        AdCacheHelper.cacheListener(null);
    }
}
