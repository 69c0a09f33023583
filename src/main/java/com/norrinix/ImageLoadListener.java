package com.norrinix;

/**
 * Hears how an image load ends. Returning true from a callback keeps the loader off the target.
 */
public interface ImageLoadListener<R> extends an<R> {
}
