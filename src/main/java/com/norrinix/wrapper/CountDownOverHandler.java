/*
 * Receives the end of the skip view's countdown. If an app splash listener is attached to the load
 * listener, it posts a CountDownDismissCallback so the dismissal is reported on the main thread.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.view.SplashSkipViewGroup;

public class CountDownOverHandler implements SplashSkipViewGroup.SkipCountDownListener {

    public final SplashAdDisplay display;

    public CountDownOverHandler(SplashAdDisplay display) {
        this.display = display;
    }

    @Override
    public void onAdTimeOver() {
        Logger.info(TTSDKWrapper.getLogTag(), "onAdTimeOver");
        if (display.loadListener.listener != null) {
            MainThreadPoster.post(new CountDownDismissCallback(this));
        }
    }
}
