package com.norrinix;

import android.content.ContentResolver;
import android.content.Context;

/** The ad reporting data kept in the runtime store: the adinfo and ad_trace tables. */
public class AdReporter {

    public static void clearQdasInfo(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ProviderUris.uri(context, "adinfo"), null, null);
        resolver.delete(ProviderUris.uri(context, "ad_trace"), null, null);
    }
}
