// Stand-in for the image loader's disk-cache strategy (com.norrinix.thirdparty.glide, not
// served): the stand-in keeps no disk cache, so the strategy is accepted and ignored.
package com.norrinix.thirdparty.glide.load.engine;

public class DiskCacheStrategy {
    public static final DiskCacheStrategy d = new DiskCacheStrategy();
}
