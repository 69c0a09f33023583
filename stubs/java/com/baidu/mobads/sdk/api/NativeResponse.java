// Stand-in for the Baidu ad SDK (not served by any registry): only the members this project calls.
// One feed ad: a title from its code id, no images, no app download. The registered views report
// exposure once attached to a window and a click when clicked.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeResponse {
    private final String title;

    NativeResponse(String codeId, int n) {
        title = "Ad " + codeId + " #" + n;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title + " description";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    public int getMainPicWidth() {
        return 0;
    }

    public int getMainPicHeight() {
        return 0;
    }

    public String getAdLogoUrl() {
        return "";
    }

    public String getBaiduLogoUrl() {
        return "";
    }

    public String getBrandName() {
        return "";
    }

    public String getAppPackage() {
        return "";
    }

    public long getAppSize() {
        return 0;
    }

    public String getAppVersion() {
        return "";
    }

    public String getPublisher() {
        return "";
    }

    public String getAppPermissionLink() {
        return "";
    }

    public String getAppPrivacyLink() {
        return "";
    }

    public String getECPMLevel() {
        return "0";
    }

    // No ad server to tell the auction result to.
    public void biddingSuccess(String secondPrice) {
    }

    public void biddingFail(String reason) {
    }

    public boolean isAdAvailable(Context context) {
        return true;
    }

    /** Not an app download, so never a progress (0-100) or download state (101-104). */
    public int getDownloadStatus() {
        return -1;
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdClick());
            }
        }
        if (container == null) {
            return;
        }
        if (container.isAttachedToWindow()) {
            StandInAd.post(listener::onADExposed);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onADExposed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
