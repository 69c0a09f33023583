// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * This stub returns fixed content built from the slot's code id and ad number: one image with an
 * empty URL, no icon and image mode 3. The real SDK returns the material it loaded from its
 * server.
 */
public class TTNativeAd extends TTAdBase {
    TTNativeAd(Context context, AdSlot slot, int n) {
        super(context, slot, n);
    }

    public String getTitle() { return "Ad " + slot.codeId + " #" + n; }
    public String getDescription() { return "Description of ad " + slot.codeId + " #" + n; }
    public String getSource() { return "TT"; }
    public String getButtonText() { return "Open"; }
    public int getImageMode() { return 3; }
    public TTImage getIcon() { return null; }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(slot.imageWidth, slot.imageHeight, ""));
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(48, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public View getAdView() {
        return view(null, null);
    }

    /** Clicks on the container and the click views report onAdClicked, on creative views onAdCreativeClick. */
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        View.OnClickListener click = v -> listener.onAdClicked(v, this);
        container.setOnClickListener(click);
        if (clickViews != null) for (View v : clickViews) v.setOnClickListener(click);
        if (creativeViews != null) for (View v : creativeViews) v.setOnClickListener(c -> listener.onAdCreativeClick(c, this));
        onShown(container, () -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }
}
