// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;
import android.widget.TextView;

import com.jd.ad.sdk.R;
import com.jd.ad.sdk.imp.JadBaseAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadSplash extends JadBaseAd {
    public JadSplash(Activity activity, JadPlacementParams params, JadListener listener) {
        super(activity, params, listener);
    }

    @Override
    protected TextView closeView() {
        TextView skip = new TextView(context);
        skip.setText("Skip");
        skip.setId(R.id.jad_splash_skip_btn);
        return skip;
    }

    /** Dismisses itself after the skip time (5 s when none is set). */
    @Override
    protected void onShown() {
        super.onShown();
        int seconds = params.getSkipTime() > 0 ? params.getSkipTime() : 5;
        view.postDelayed(this::close, seconds * 1000L);
    }
}
