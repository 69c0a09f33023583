/*
 * Builds the view binder for template banners. It fixes the size, wires the ids of the SDK's own
 * banner layout to each ad element, and places the network logo in the top-left corner. Each call
 * sets everything on one new binder, which the caller then owns.
 */
package com.norrinix.loader.factory;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norrinix.BannerConfig;
import com.norrinix.Logger;
import com.norrinix.ScreenUtils;
import com.norrinix.StatusBarUtils;
import com.norrinix.loader.BannerPositionViewBinder;
import com.norrinix.loader.R;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.policy.BannerPositionPolicy;

public class NativeViewBinderFactory {
    public static final String TAG = "NativeViewBinderFactory";

    /**
     * A banner binder of width x height dp; without a height, the size's proportions give it.
     */
    public static BannerPositionViewBinder createBannerPositionViewBinder(Context context,
            BannerConfig bannerConf, BannerPositionPolicy.AdSize adSize, int width, int height,
            boolean showCloseView, NativeAdCallBack callBack) {
        // callBack must not be null, because its ad info is read here for logging.
        Logger.debug(TAG, "createBannerPositionViewBinder. adSize: " + adSize + ", " + callBack.getAdInfo());
        // A height of 0 or less falls back to the size's own proportion: with height 0 and width
        // 300, the height becomes adSize.getHeight(300).
        BannerPositionViewBinder binder = new BannerPositionViewBinder()
                .setWidth(width)
                .setHeight(height > 0 ? height : adSize.getHeight(width))
                .setShowCloseView(showCloseView)
                .setBannerConf(bannerConf);
        // The close view id is set even when showCloseView is false, because the flag is held
        // separately on the binder.
        binder.setAdCloseView(R.id.iv_close);
        binder.setLayoutId(R.layout.reaper_banner_layout)
                .setMainImageView(R.id.clean_adv_image)
                .setGroupImageView1(R.id.image1)
                .setGroupImageView2(R.id.image2)
                .setGroupImageView3(R.id.image3)
                .setVideoView(R.id.video_view)
                .setIconImageView(R.id.app_icon)
                .setTitleTextView(R.id.clean_adv_title)
                .setDescTextView(R.id.clean_adv_desc)
                .setCreativeButton(R.id.reaper_download_download_btn)
                .setAdSourceView(R.id.ad_flag_source_layout);
        FrameLayout.LayoutParams logoParams = StatusBarUtils.createLogoLayoutParams(context);
        logoParams.gravity = Gravity.TOP | Gravity.LEFT;
        logoParams.topMargin = ScreenUtils.dp2px(context, 4);
        logoParams.leftMargin = ScreenUtils.dp2px(context, 4);
        binder.setGdtAdLogoParams(logoParams);
        return binder;
    }
}
