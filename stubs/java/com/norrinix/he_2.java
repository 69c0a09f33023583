// Stand-in for the image loader's obfuscated entry class (com.norrinix.thirdparty.glide, not served):
// f(context) is with(context) and b(context) is get(context).
package com.norrinix;

import android.content.Context;

import com.norrinix.thirdparty.glide.RequestBuilder;

public class he_2 {
    private final Context context;

    private he_2(Context context) {
        this.context = context;
    }

    public static he_2 f(Context context) {
        return new he_2(context);
    }

    public static he_2 b(Context context) {
        return new he_2(context);
    }

    // A URL (http/https), a file path or file:// URI, file:///android_asset/..., or a File.
    public RequestBuilder load(Object model) {
        return new RequestBuilder(context, model);
    }

    // No images are kept in memory, so there is nothing to clear.
    public void clearMemory() {
    }
}
