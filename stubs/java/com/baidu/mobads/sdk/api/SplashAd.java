// Stand-in for the Baidu ad SDK (not served by any registry): only the members this project calls.
// show(container) puts a placeholder with a "Skip" label in the container; skip or 5 s dismiss it.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAd extends StandInAd {
    private final SplashInteractionListener listener;

    public SplashAd(Activity activity, String codeId, RequestParameters params,
                    SplashInteractionListener listener) {
        super(codeId);
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        present(container, "Skip", 5000, listener::onAdPresent, listener::onAdClick, listener::onAdDismissed);
    }

    @Override
    void loaded() {
        listener.onADLoaded();
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(msg);
    }
}
