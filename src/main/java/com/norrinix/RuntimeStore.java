package com.norrinix;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

/**
 * One table of RuntimeContentProvider, reached through the ContentResolver so that every
 * process of the app shares it.
 */
public abstract class RuntimeStore {
    public final ContentResolver resolver;
    public final android.net.Uri uri;

    public RuntimeStore(Context context, String table) {
        resolver = context.getContentResolver();
        uri = ProviderUris.uri(context, table);
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    public void insert(ContentValues values) {
        resolver.insert(uri, values);
    }

    public void clear() {
        resolver.delete(uri, null, null);
    }
}
