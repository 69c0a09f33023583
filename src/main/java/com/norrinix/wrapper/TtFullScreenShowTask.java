/*
 * Task that shows the full-screen video ad of a FullScreenCallBack in the given activity when
 * MainThreadPoster runs it.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.MainThreadPoster;

public class TtFullScreenShowTask implements MainThreadPoster.Task {
    public final FullScreenCallBack callBack;
    public final Activity activity;

    public TtFullScreenShowTask(FullScreenCallBack callBack, Activity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    @Override
    public void run() {
        callBack.ad.showFullScreenVideoAd(activity);
    }
}
