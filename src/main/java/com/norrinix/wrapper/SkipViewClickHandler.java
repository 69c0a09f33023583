/*
 * Click listener for the custom skip view. When an app splash listener exists, it posts a
 * SkipJumpCallback so the jump click is reported on the main thread.
 */
package com.norrinix.wrapper;

import com.norrinix.MainThreadPoster;
import com.norrinix.loader.view.SplashSkipViewGroup;

public class SkipViewClickHandler implements SplashSkipViewGroup.SkipViewClickListener {

    public final SplashAdDisplay display;

    public SkipViewClickHandler(SplashAdDisplay display) {
        this.display = display;
    }

    @Override
    public void onSkipViewClicked() {
        if (display.loadListener.listener != null) {
            MainThreadPoster.post(new SkipJumpCallback(this));
        }
    }
}
