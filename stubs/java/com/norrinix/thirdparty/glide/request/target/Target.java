// Stand-in for the image loader's load target (com.norrinix.thirdparty.glide, not served).
package com.norrinix.thirdparty.glide.request.target;

import android.graphics.drawable.Drawable;

import com.norrinix.thirdparty.glide.request.transition.Transition;

public interface Target<R> {
    // The stand-in never animates, so transition is always null.
    void onResourceReady(R resource, Transition<? super R> transition);

    default void onLoadFailed(Drawable errorDrawable) {
    }
}
