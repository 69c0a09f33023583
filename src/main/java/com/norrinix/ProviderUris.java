/*
 * initUris resolves the authority lazily, once, and derives the base content URI and the
 * runtime_property URI from it. uri calls initUris first, so table URIs come out right even when
 * nothing set the class up earlier. The TYPE_ constants are the MIME types of the provider's
 * tables.
 */
package com.norrinix;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;

/**
 * Authority (as the manifest declares it, else "<package>.reaper.runtime"), table URIs and MIME
 * types of RuntimeContentProvider, and the runtime-info switch (1 on, anything else off) that
 * gates what RuntimeBaseInfoManager records.
 */
public class ProviderUris {
    public static final String TYPE_BASE_COMPONENT = "vnd.android.cursor.dir/base_component";
    public static final String TYPE_RUNTIME_INFO = "vnd.android.cursor.dir/runtime_info";
    public static final String TYPE_RUNTIME_PROPERTY = "vnd.android.cursor.dir/runtime_property";
    public static final String TYPE_ADINFO = "vnd.android.cursor.dir/adinfo";
    public static final String TYPE_AD_TRACE = "vnd.android.cursor.dir/ad_trace";

    public static String AUTHORITY;
    public static String BASE_URI;
    public static Uri runtimeSwitchUri;
    public static volatile int switchStatus;

    /**
     * Synchronized, with a null check, so concurrent first calls resolve the authority only once
     * and later calls return at once.
     */
    public static synchronized void initUris(Context context) {
        if (AUTHORITY == null) {
            try {
                // Looks the provider up by its class name; if the manifest does not declare it,
                // getProviderInfo throws and the package-based authority is used.
                AUTHORITY = context.getPackageManager().getProviderInfo(
                        new ComponentName(context,
                        "com.norrinix.config.db.runtime.RuntimeContentProvider"), 0).authority;
            } catch (Exception e) {
                AUTHORITY = context.getPackageName() + ".reaper.runtime";
            }
            BASE_URI = "content://" + AUTHORITY + "/";
            runtimeSwitchUri = Uri.parse(BASE_URI + "runtime_property");
        }
    }

    public static Uri uri(Context context, String table) {
        initUris(context);
        return Uri.parse(BASE_URI + table);
    }
}
