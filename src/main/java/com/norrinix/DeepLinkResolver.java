package com.norrinix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Whether an app on the device opens a deep link. */
public class DeepLinkResolver {
    public static boolean isResolvable(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
