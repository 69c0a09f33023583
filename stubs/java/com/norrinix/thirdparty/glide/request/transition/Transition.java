// Stand-in for the image loader's transition (com.norrinix.thirdparty.glide, not served):
// the stand-in shows images without animation, so none is ever made.
package com.norrinix.thirdparty.glide.request.transition;

public interface Transition<R> {
}
