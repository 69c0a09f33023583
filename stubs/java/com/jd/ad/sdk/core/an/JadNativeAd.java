// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This stub holds one fixed material item with a placeholder title and no images, where the real
 * SDK carries the material it loaded. Visibility is reported once the container is attached to a
 * window, and destroy only silences later callbacks.
 */
public class JadNativeAd {
    private final List<JadMaterialData> dataList;
    private boolean destroyed;

    public JadNativeAd(String placementId) {
        dataList = Collections.singletonList(new JadMaterialData("Ad " + placementId + " #1"));
    }

    public List<JadMaterialData> getDataList() {
        return dataList;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Clicks on the given views report a click; the container's first time on screen reports it visible. */
    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews,
                                   List<View> creativeViews, JadNativeAdInteractionListener listener) {
        View.OnClickListener click = v -> {
            if (!destroyed) {
                listener.nativeAdDidClick(this, v);
            }
        };
        for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
            if (views != null) {
                for (View view : views) {
                    view.setOnClickListener(click);
                }
            }
        }
        Runnable visible = () -> {
            if (!destroyed) {
                listener.nativeAdBecomeVisible(this);
            }
        };
        if (container.isAttachedToWindow()) {
            container.post(visible);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                visible.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
