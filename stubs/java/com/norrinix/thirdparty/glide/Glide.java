// Stand-in for the image loader's entry class (com.norrinix.thirdparty.glide, not served).
package com.norrinix.thirdparty.glide;

import android.content.Context;

public class Glide {
    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public static Glide get(Context context) {
        return new Glide(context);
    }

    // A URL (http/https), a file path or file:// URI, file:///android_asset/..., or a File.
    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }

    // No images are kept in memory, so there is nothing to clear.
    public void clearMemory() {
    }
}
