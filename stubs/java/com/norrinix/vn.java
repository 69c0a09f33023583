// Stand-in for the image loader's obfuscated transition (com.norrinix.thirdparty.glide, not served):
// the stand-in shows images without animation, so none is ever made.
package com.norrinix;

public interface vn<R> {
}
