/*
 * Handles the URL callback for one cached ad. A non-empty http or https URL opens an in-app web
 * view activity, which is given a binder listener built from this callback and the URL. If
 * starting the activity throws, or the URL has another scheme, the URL goes to UrlUtils.openUrl
 * instead. clear releases the ad only when it comes from the JX source.
 */
package com.norrinix.cache;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrinix.AdInfo2;
import com.norrinix.AdCallback;
import com.norrinix.BundleHelper;
import com.norrinix.Logger;
import com.norrinix.UrlUtils;
import com.norrinix.activities.ReaperWebViewActivity;
import com.norrinix.ad.SdkName;
import com.norrinix.loader.ReaperViewManager;

/**
 * 用来接收返回链接的回调
 */
public class WebUrlListener implements AdCallback {

    public final AdCacheManager adCacheManager;

    public final AdInfo2 adInfo;

    public WebUrlListener(AdCacheManager adCacheManager, AdInfo2 adInfo) {
        this.adCacheManager = adCacheManager;
        this.adInfo = adInfo;
    }

    @Override
    public void onRequestFailed(String errMsg) {
        // A failed request is only logged, and nothing is opened.
        Logger.e("AdCacheManager", "fail when request web url, reason: " + errMsg);
    }

    @Override
    public void onUrlReceived(String url) {
        // A null or empty URL is ignored.
        if(!TextUtils.isEmpty(url)){
            // The prefix test is case-sensitive, so a URL starting with "HTTPS:" takes the openUrl
            // branch.
            if (url.startsWith("https:") || url.startsWith("http:")) {
                try {
                    // 启动自定义的activity
                    Intent intent = new Intent(AdCacheManager.getAppContext(adCacheManager), ReaperWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    BundleHelper.putBinder(
                            bundle,
                            "binder_listener",
                            new WebUrlBinderListener(this, url)
                    );
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context,
                    // and CLEAR_TASK clears that task's existing activities first.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // openView below runs only if startActivity returns without throwing.
                    AdCacheManager.getAppContext(adCacheManager).startActivity(intent);

                    // 通知已打开页面
                    ReaperViewManager.getInstance().openView();
                } catch (Exception e) {
                    // 启动失败时直接打开链接
                    UrlUtils.openUrl(AdCacheManager.getAppContext(adCacheManager), url);
                    e.printStackTrace();
                }
            }else{
                UrlUtils.openUrl(AdCacheManager.getAppContext(adCacheManager), url);
            }
        }
    }

    @Override
    public void clear() {

        // Ads from other sources are left untouched; for JX, clear() runs before destroy().
        if(SdkName.JX.equals(adInfo.getSdkName())){
            adInfo.clear();
            adInfo.destroy();
        }
    }

}
