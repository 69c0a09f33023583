package com.norrinix;

import android.content.Context;

import com.norrinix.thirdparty.glide.Glide;

/**
 * Entry of the image loader: with(context).load(url or file).listener(...).into(imageView).
 */
public class ImageLoader {
    public static Glide with(Context context) {
        return Glide.with(context);
    }
}
