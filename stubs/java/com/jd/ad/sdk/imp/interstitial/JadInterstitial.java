// Stand-in for the JD (JadYun) ad SDK (not served by any registry): only the members this project calls.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.jd.ad.sdk.imp.JadBaseAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial extends JadBaseAd {
    private Dialog dialog;

    public JadInterstitial(Context context, JadPlacementParams params, JadListener listener) {
        super(context, params, listener);
    }

    /** Shows the rendered view in a dialog; closing the dialog reports the dismissal. */
    public void showInterstitialAd(Activity activity) {
        if (view == null || dialog != null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> super.close());
        dialog.show();
    }

    @Override
    protected void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            super.close();
        }
    }
}
