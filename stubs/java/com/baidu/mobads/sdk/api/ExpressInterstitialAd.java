// Stand-in for the Baidu ad SDK (not served by any registry): only the members this project calls.
// show(activity) covers the activity's content with a placeholder that has a "Close" label.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd extends StandInAd {
    private ExpressInterstitialListener listener;
    boolean dialogFrame;

    public ExpressInterstitialAd(Context context, String codeId) {
        super(codeId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    public void show(Activity activity) {
        present(content(activity), "Close", 0, listener::onADExposed, listener::onAdClick, listener::onAdClose);
    }

    @Override
    void loaded() {
        listener.onADLoaded();
    }

    @Override
    void failed(int code, String msg) {
        listener.onAdFailed(code, msg);
    }
}
