package com.norrinix;

import com.norrinix.thirdparty.glide.request.RequestListener;

/**
 * Hears how an image load ends. Returning true from a callback keeps the loader off the target.
 */
public interface ImageLoadListener<R> extends RequestListener<R> {
}
