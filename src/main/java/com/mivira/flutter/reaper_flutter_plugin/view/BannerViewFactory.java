package com.mivira.flutter.reaper_flutter_plugin.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.mivira.flutter.reaper_flutter_plugin.admanager.BannerAdManager;
import com.mivira.flutter.reaper_flutter_plugin.admanager.BannerAdParametersBean;
import com.mivira.flutter.reaper_flutter_plugin.utils.DemoLog;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory of the "com.mivira/banner_platform_view" platform view. Its creation args are a
 * BannerAdParametersBean JSON string; each view loads its banner through its own BannerAdManager,
 * shows the rendered ad view and sends the events, tagged with the view id, to the event sink.
 * The banners are kept until the view is disposed or the banner page is closed.
 */
public class BannerViewFactory extends PlatformViewFactory {
    private static final String TAG = "BannerViewFactory";
    private final Map<Integer, BannerView> bannerCache = new HashMap<>();
    private Activity activity;
    private EventChannel.EventSink eventSink;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEventSink(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        BannerView view = new BannerView(viewId, new FrameLayout(activity != null ? activity : context));
        bannerCache.put(viewId, view);
        try {
            BannerAdParametersBean bean = JSON.parseObject((String) args, BannerAdParametersBean.class);
            view.manager.requestBannerAd(viewId, bean, eventSink);
        } catch (Throwable t) {
            DemoLog.e(TAG, "banner view " + viewId + " bad parameters: " + t);
        }
        return view;
    }

    /**
     * Destroys every banner still held (the Dart side calls this when the banner page closes).
     */
    public void releaseBannerViewCache() {
        DemoLog.i(TAG, "releaseBannerViewCache " + bannerCache.size());
        for (BannerView view : bannerCache.values()) {
            view.release();
        }
        bannerCache.clear();
    }

    /** One embedded banner: its container, which shows the rendered ad view, and its manager. */
    private class BannerView implements PlatformView, BannerAdManager.BannerAdListener {
        final int viewId;
        final FrameLayout container;
        final BannerAdManager manager = new BannerAdManager(activity);

        BannerView(int viewId, FrameLayout container) {
            this.viewId = viewId;
            this.container = container;
            manager.setBannerAdListener(this);
        }

        void release() {
            manager.destroy();
            container.removeAllViews();
        }

        @Override
        public View getView() {
            return container;
        }

        @Override
        public void dispose() {
            release();
            bannerCache.remove(viewId);
        }

        @Override
        public void bannerAdLoadSuccess(View view) {
            container.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }

        @Override
        public void bannerAdLoadFail(String msg) {
            container.removeAllViews();
        }

        @Override
        public void bannerAdDislike() {
            container.removeAllViews();
        }
    }
}
