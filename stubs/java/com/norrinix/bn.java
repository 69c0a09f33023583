// Stand-in for the image loader's obfuscated request options (com.norrinix.thirdparty.glide, not
// served): the override size and the transformation are honoured, priority is ignored.
package com.norrinix;

import com.norrinix.thirdparty.glide.Priority;
import com.norrinix.thirdparty.glide.load.resource.bitmap.BitmapTransformation;

public class bn {
    public int width;
    public int height;
    public BitmapTransformation transformation;

    // bitmapTransform(transformation)
    public static bn c(BitmapTransformation transformation) {
        bn options = new bn();
        options.transformation = transformation;
        return options;
    }

    // An option whose meaning the calls do not show: accepted and ignored.
    public bn j() {
        return this;
    }

    public bn priority(Priority priority) {
        return this;
    }

    public bn override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
