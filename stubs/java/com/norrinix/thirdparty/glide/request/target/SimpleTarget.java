// Stand-in for the image loader's simple target (com.norrinix.thirdparty.glide, not served):
// subclasses only implement onResourceReady.
package com.norrinix.thirdparty.glide.request.target;

public abstract class SimpleTarget<Z> implements Target<Z> {
}
