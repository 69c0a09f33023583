// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

public class IQyBanner {
    private final View view;
    private IAdInteractionListener listener;
    private boolean destroyed;

    public interface IAdInteractionListener {
        void onRenderSuccess();

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdStart();

        void onAdStop();

        void onAdComplete();

        void onAdPlayError();
    }

    IQyBanner(Context context, QyAdSlot slot) {
        view = IQYNative.view(context, "Ad " + slot.codeId + " #1", "×",
                () -> fire(IAdInteractionListener::onAdClose));
        view.setOnClickListener(v -> fire(IAdInteractionListener::onAdClick));
        IQYNative.whenShown(view, () -> fire(IAdInteractionListener::onAdShow));
    }

    void render() {
        fire(IAdInteractionListener::onRenderSuccess);
    }

    private void fire(Consumer<IAdInteractionListener> event) {
        if (listener != null && !destroyed) {
            event.accept(listener);
        }
    }

    public void setBannerInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }

    public Map<String, Object> getAdExtra() {
        return Collections.singletonMap("coverUrl", "");
    }

    public String getRenderType() {
        return "image";
    }

    public void destroy() {
        destroyed = true;
    }
}
