// Stand-in for the image loader's bitmap transformation (com.norrinix.thirdparty.glide, not served):
// applied to the decoded bitmap on the loading thread.
package com.norrinix.thirdparty.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapTransformation {
    public abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);
}
