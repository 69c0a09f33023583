// Stand-in for the image loader's obfuscated disk-cache strategy (com.norrinix.thirdparty.glide, not
// served): the stand-in keeps no disk cache, so the strategy is accepted and ignored.
package com.norrinix;

public class pg_2 {
    public static final pg_2 d = new pg_2();
}
