package com.norrinix;

import android.content.Context;

/**
 * Entry of the image loader: with(context).load(url or file).listener(...).into(imageView).
 */
public class ImageLoader {
    public static he_2 with(Context context) {
        return he_2.f(context);
    }
}
