/*
 * Static helper. A null list returns at once; otherwise every ad in the list is logged, whether or
 * not it has a callback.
 */
package com.norrinix;

import android.content.Context;

import com.norrinix.loader.listener.AdCallBack;

import java.util.List;

/** Drops ads the request no longer needs: their callbacks are marked discarded. */
public final class AdInfoDiscarder {
    public static final String TAG = "AdInfoDiscarder";

    private AdInfoDiscarder() {
    }

    public static void discard(Context context, List<AdInfo2> ads) {
        if (ads == null) {
            return;
        }
        for (AdInfo2 ad : ads) {
            AdCallBack callBack = ad.getAdCallBack();
            // Only ads that carry a callback are marked; the rest are just logged.
            if (callBack != null) {
                callBack.setDiscard();
            }
            Logger.debug(TAG, "discard " + ad);
        }
    }
}
