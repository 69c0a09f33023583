// Stand-in for the iQIYI ad SDK (not served by any registry): only the members this project calls.
package com.mcto.sspsdk;

import android.content.Context;
import android.view.View;

import java.util.function.Consumer;

public class IQySplash {
    private final View view;
    private IAdInteractionListener listener;
    private boolean ended;

    public interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }

    /** The skip child reports a skip; 5 s after it is shown the splash reports its time over. */
    IQySplash(Context context, QyAdSlot slot) {
        view = IQYNative.view(context, "Ad " + slot.codeId + " #1", "Skip",
                () -> end(IAdInteractionListener::onAdSkip));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        IQYNative.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
            view.postDelayed(() -> end(IAdInteractionListener::onAdTimeOver), 5000);
        });
    }

    private void end(Consumer<IAdInteractionListener> event) {
        if (!ended && listener != null) {
            ended = true;
            event.accept(listener);
        }
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }
}
