/*
 * Main-thread task posted when the custom skip view's countdown ends; it tells the app's splash
 * listener the ad was dismissed, then logs that ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.MainThreadPoster;

public class CountDownDismissCallback implements MainThreadPoster.Task {

    public final CountDownOverHandler handler;

    public CountDownDismissCallback(CountDownOverHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.display.loadListener.listener.onSplashAdDismiss();
        Logger.info(TTSDKWrapper.getLogTag(), "reaper_callback onSplashAdDismiss. uuid: " + handler.display.adInfo.getUuid());
    }
}
