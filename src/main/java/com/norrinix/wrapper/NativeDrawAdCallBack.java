/*
 * Callback object for one draw-feed ad that builds the displayed view: the SDK's video view fills
 * a FrameLayout, and a layout supplied through the binder is laid over its bottom edge.
 * NativeViewBinder ids pick the title, description, button, icon and ad-source views inside that
 * layout. Text views that exist are filled and registered with the SDK as click or creative areas.
 * The DrawFeedAdLoadListener it holds supplies the app context, and through
 * NativeDrawInteractionListener it also supplies the listener and request used when events fire.
 */
package com.norrinix.wrapper;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.norrinix.AdInfo2;
import com.norrinix.ImageLoader;
import com.norrinix.Logger;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.norrinix.ScreenUtils;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeDrawFeedAdCallBack;
import com.norrinix.loader.listener.NativeVideo2TemplateVideoAdCallBack;
import com.norrinix.loader.view.AdSourceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 穿山甲Draw信息流的广告回调
 */
public class NativeDrawAdCallBack extends NativeVideo2TemplateVideoAdCallBack {
    /**
     * This is the NativeDrawFeedAdCallBack paired with this object at load time, and the
     * interaction tasks pass it to the listener.
     */
    final NativeDrawFeedAdCallBack callback;
    private final TTDrawFeedAd ad;
    final AdInfo2 adInfo;
    final DrawFeedAdLoadListener loadListener;

    public NativeDrawAdCallBack(DrawFeedAdLoadListener loadListener,
                                       TTDrawFeedAd ad, AdInfo2 adInfo,
                                       NativeDrawFeedAdCallBack callback) {
        this.ad = ad;
        this.adInfo = adInfo;
        this.loadListener = loadListener;
        this.callback = callback;
    }

    @Override
    public View getAdView(NativeViewBinder binder) {
        Logger.d(TTSDKWrapper.getLogTag(), "ttNativeExpressAd showAdView");
        FrameLayout container = new FrameLayout(loadListener.requester.
                wrapper.appContext);
        // The container fills its parent, and the SDK ad view, added first, sits beneath the
        // overlay added later.
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(ad.getAdView());

        // The layout is inflated with no parent, so its root's XML layout params are not applied;
        // the params built below are used instead.
        View customView = LayoutInflater.from(loadListener.requester.wrapper.appContext)
                .inflate(binder.getLayoutId(), null, false);
        TextView titleView = customView.findViewById(binder.getTitleTextView());
        TextView desView = customView.findViewById(binder.getDescTextView());
        TextView creativeBt = customView.findViewById(binder.getCreativeButton());
        // Title and description go into the click list and the button goes into the creative list;
        // a view missing from the layout is skipped and stays out of both lists.
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        if (null != titleView) {
            titleView.setText(ad.getTitle());
            clickViews.add(titleView);
        }
        if (null != desView) {
            desView.setText(ad.getDescription());
            clickViews.add(desView);
        }
        if (null != creativeBt) {
            creativeBt.setText(ad.getButtonText());
            creativeViews.add(creativeBt);
        }

        ImageView iconImageView = customView.findViewById(binder.getIconImageView());
        if (null != iconImageView) {
            loadAdIcon(iconImageView);
        }

        // The ad-source view is used without a null check, so the bound layout has to contain it;
        // it gets the SDK logo through adInfo before it is inflated.
        AdSourceView adSourceView = customView.findViewById(binder.getAdSourceView());
        adInfo.setAdLogo(ad.getAdLogo());
        adSourceView.inflate(adInfo);

        // 广告的布局在ad.getAdView()上面，因此用来放custom view的布局需要设定一下gravity
        FrameLayout.LayoutParams nativeViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // This anchors the overlay to the bottom-start of the container, over the lower part of
        // the video, with 8dp margins at the bottom and both sides converted to pixels.
        nativeViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
        nativeViewLayoutParams.bottomMargin = ScreenUtils.dp2px(
                loadListener.requester.wrapper.appContext, 8.0F);
        nativeViewLayoutParams.leftMargin = ScreenUtils.dp2px(
                loadListener.requester.wrapper.appContext, 8.0F);
        nativeViewLayoutParams.rightMargin = ScreenUtils.dp2px(
                loadListener.requester.wrapper.appContext, 8.0F);
        container.addView(customView, nativeViewLayoutParams);

        // Registration happens after the overlay is added, so the listed views are already inside
        // the parent that is passed.
        registerViews(container, clickViews, creativeViews);
        return container;
    }

    private void registerViews(@NonNull ViewGroup parent,
                               @NonNull List<View> clickViews,
                               @Nullable List<View> creativeViews) {
        // Each call registers a new NativeDrawInteractionListener tied to this object, which
        // routes SDK clicks and shows back through the load listener.
        ad.registerViewForInteraction(parent, clickViews, creativeViews,
                new NativeDrawInteractionListener(this));
    }

    private void loadAdIcon(ImageView iconImageView) {
        Logger.d(TTSDKWrapper.getLogTag(), "NativeDrawFeedAd loadAdIcon");
        TTImage icon = ad.getIcon();
        // When there is no icon or it has no URL, the SDK ad logo bitmap is shown; otherwise
        // ImageLoader fetches the URL into the view.
        if (null == icon || null == icon.getImageUrl()) {
            iconImageView.setImageBitmap(ad.getAdLogo());
        } else {
            ImageLoader.with(loadListener.requester.wrapper.appContext)
                    .load(icon.getImageUrl())
                    .into(iconImageView);
        }
    }
}
