// Stand-in for the image loader's request options (com.norrinix.thirdparty.glide, not
// served): the override size and the transformation are honoured, priority is ignored.
package com.norrinix.thirdparty.glide.request;

import com.norrinix.thirdparty.glide.Priority;
import com.norrinix.thirdparty.glide.load.resource.bitmap.BitmapTransformation;

public class RequestOptions {
    public int width;
    public int height;
    public BitmapTransformation transformation;

    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        RequestOptions options = new RequestOptions();
        options.transformation = transformation;
        return options;
    }

    // An option whose meaning the calls do not show: accepted and ignored.
    public RequestOptions j() {
        return this;
    }

    public RequestOptions priority(Priority priority) {
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
