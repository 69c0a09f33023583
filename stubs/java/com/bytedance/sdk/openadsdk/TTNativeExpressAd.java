// Stand-in for the TT (Pangle) ad SDK (not served by any registry): only the members this project calls.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * render() reports onRenderSuccess with the slot's express size; the view reports onAdShow once in a
 * window and onAdClicked on a click. Its "x" dismisses the interaction dialog, or else reports a dislike.
 */
public class TTNativeExpressAd extends TTAdBase {
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    TTNativeExpressAd(Context context, AdSlot slot, int n) {
        super(context, slot, n);
    }

    public int getImageMode() {
        return 3;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = view("×", () -> {
                if (dialog != null) {
                    dialog.dismiss();
                } else if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "Not interested", false);
                }
            });
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, getInteractionType());
            });
            onShown(view, () -> {
                if (listener != null) listener.onAdShow(view, getInteractionType());
            });
        }
        return view;
    }

    public void render() {
        MAIN.post(() -> {
            if (listener != null) listener.onRenderSuccess(getExpressAdView(), slot.expressWidth, slot.expressHeight);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        showDialog(activity, getExpressAdView(), false, () -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String message, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
